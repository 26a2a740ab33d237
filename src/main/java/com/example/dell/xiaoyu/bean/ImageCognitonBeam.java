/*
 * One image recognition result: a keyword, a root and a score. Only keyword has a getter; root and
 * score can be set but not read back.
 */
package com.example.dell.xiaoyu.bean;

public class ImageCognitonBeam {
    private String keyword;
    private String root;
    private double score;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
