package com.ralvetec.client.fp.android.tool;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonMap {
  /**
   * A flat JSON object as a string map; null, empty or malformed text gives an empty map.
   */
  public static Map<String, String> toMap(String json) {
    Map<String, String> map = new HashMap<String, String>();
    // Null and empty text return the empty map without parsing.
    if (json == null || json.equals("")) {
      return map;
    }
    try {
      // Malformed text throws here, before any key is added, so the map comes back empty.
      JSONObject object = new JSONObject(json);
      for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
        String key = keys.next();
        // optString turns numbers and nested values into their string form.
        map.put(key, object.optString(key));
      }
    } catch (Exception e) {
      BSLog.warn("Source Json Malformed");
    }
    return map;
  }
}
