/*
 * Carries one payInfo string nested under data, reached as getData().getPayInfo(); data may be
 * null.
 */
package com.example.dell.xiaoyu.bean;

public class Json4Ali {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String payInfo;

        public String getPayInfo() {
            return payInfo;
        }
    }
}
