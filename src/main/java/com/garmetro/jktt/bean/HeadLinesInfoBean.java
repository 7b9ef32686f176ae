/*
 * One entry of the picture waterfall: CustomScrollView shows its title and viewdt and tags its
 * views with url, and intro holds the entry's images.
 */
package com.garmetro.jktt.bean;

import java.util.List;

/**
 * 图片头条的一条：标题、文章地址、时间和图片列表
 */
public class HeadLinesInfoBean {
    private String title;
    private String url;
    private String viewdt;
    private List<IntroBean> intro;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getViewdt() {
        return viewdt;
    }

    public List<IntroBean> getIntro() {
        return intro;
    }

    /**
     * One image of an entry, given only by its address.
     */
    public static class IntroBean {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
