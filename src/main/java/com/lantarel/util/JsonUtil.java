package com.lantarel.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON helpers on fastjson.
 */
public class JsonUtil {

    /** The value of key as text (numbers too), or null when the key or the object is missing. */
    public static String getString(String json, String key) {
        try {
            JSONObject object = JSON.parseObject(json);
            // A null parsed object gives null.
            return object == null ? null : object.getString(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T jsonToBean(String json, Class<T> c) {
        // Unlike getString, parse errors here reach the caller.
        return JSON.parseObject(json, c);
    }

    public static <T> List<T> jsonToBeanList(String json, Class<T> c) {
        return JSON.parseArray(json, c);
    }

    public static Map<String, String> object2Map(Object object) {
        Map<String, String> map = new HashMap<>();
        // The cast fails when the object does not serialise to a JSON object. Nested values become
        // their JSON text.
        for (Map.Entry<String, Object> entry : ((JSONObject) JSON.toJSON(object)).entrySet()) {
            map.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return map;
    }
}
