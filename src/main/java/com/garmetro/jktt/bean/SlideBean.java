/*
 * One slide: an image address and the text shown with it.
 */
package com.garmetro.jktt.bean;

/**
 * 网页幻灯片的一张图及其说明
 */
public class SlideBean {
    private String img;
    private String intro;

    public String getImg() {
        return img;
    }

    public String getIntro() {
        return intro;
    }
}
