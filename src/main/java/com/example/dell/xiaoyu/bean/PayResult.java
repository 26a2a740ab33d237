/*
 * Copies the resultStatus and result entries out of a string map at construction; a key that is
 * absent gives null.
 */
package com.example.dell.xiaoyu.bean;

import java.util.Map;

public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * A null map throws NullPointerException on the first get.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
