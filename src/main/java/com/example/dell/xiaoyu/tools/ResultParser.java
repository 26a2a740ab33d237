package com.example.dell.xiaoyu.tools;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 听写结果解析. A dictation result is {"sn":..,"ws":[{"cw":[{"w":"词"},..]},..]}: the text is the
 * first candidate word ("w" of cw[0]) of every "ws" entry, in order.
 */
public class ResultParser {

    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
