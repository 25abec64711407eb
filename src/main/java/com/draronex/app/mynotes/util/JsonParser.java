package com.draronex.app.mynotes.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the recogniser's JSON results.
 */
public class JsonParser {

    /**
     * Joins, in order, the first candidate word of each "ws" entry of one result. Unreadable JSON
     * gives the words read so far.
     */
    public static String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONObject joResult = new JSONObject(json);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
