package com.lorritor.module;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service answer: its JSON text and its ret_code / ret_msg ("000000" is success).
 */
public class BaseResponse {

    private final String json;
    private String ret_code;
    private String ret_msg;

    public BaseResponse(String json) {
        // The text is kept even when it does not parse, and toJson returns it unchanged.
        this.json = json;
        try {
            JSONObject object = new JSONObject(json);
            // A missing key gives null rather than an empty string.
            ret_code = object.optString("ret_code", null);
            ret_msg = object.optString("ret_msg", null);
        } catch (JSONException e) {
            // not JSON (e.g. an empty answer): no code, not a success
        }
    }

    /**
     * Builds a response from a JSON template whose %s takes the detail.
     */
    public static BaseResponse createResponse(String template, String detail) {
        // The template must hold one %s, and any other % must be written as %%. The detail is
        // inserted as is, not JSON-escaped; quotes in it can leave the text unparsable, so it has
        // no code.
        return new BaseResponse(String.format(template, detail));
    }

    public boolean isSuccess() {
        return "000000".equals(ret_code);
    }

    public String toJson() {
        return json;
    }

    public String getRet_code() {
        return ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }
}
