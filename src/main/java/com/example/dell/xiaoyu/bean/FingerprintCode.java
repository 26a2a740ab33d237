/*
 * A fingerprint's numeric id and name, each with a plain getter and setter; id is 0 and the name
 * null until set.
 */
package com.example.dell.xiaoyu.bean;

public class FingerprintCode {
    private int id;
    private String fingerprint_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFingerprint_name() {
        return fingerprint_name;
    }

    public void setFingerprint_name(String fingerprint_name) {
        this.fingerprint_name = fingerprint_name;
    }
}
