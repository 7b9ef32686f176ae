/*
 * One row of the headline list; HeadlinesFragment reads its url and title to open the article. The
 * fields have no setters.
 */
package com.garmetro.jktt.bean;

/**
 * 头条列表的一条
 */
public class HeadLinesBean {
    private String title;
    private String tag;
    private String img;
    private String viewdt;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public String getImg() {
        return img;
    }

    public String getViewdt() {
        return viewdt;
    }

    public String getUrl() {
        return url;
    }
}
