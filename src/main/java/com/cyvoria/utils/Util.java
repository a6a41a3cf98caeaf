/*
 * Supplies fixed home-page banner data, each method building a new three-item list per call, so
 * callers may change their copy.
 */
package com.cyvoria.utils;

import java.util.ArrayList;
import java.util.List;

public class Util {
    /**
     * 首页展示图
     */
    public static final List<String> showListImgUrl() {
        List<String> list = new ArrayList<>();
        list.add("https://images.example/weixin/miniprogram/homeslide3.png");
        list.add("https://images.example/weixin/miniprogram/homeslide2.png");
        list.add("https://images.example/weixin/miniprogram/homeslide1.png");
        return list;
    }

    /**
     * 首页展览标题
     */
    public static final List<String> showListTitle() {
        List<String> list = new ArrayList<>();
        // The three captions are identical, one per image URL, keeping both lists the same length.
        list.add("云南大分类。服务全人类");
        list.add("云南大分类。服务全人类");
        list.add("云南大分类。服务全人类");
        return list;
    }
}
