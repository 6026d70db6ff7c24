/*
 * Holds the settings for one task item: display text, a parser, the request URL, parameters,
 * headers and body, the content type and charset, and validation and timeout values.
 */
package com.ralvetec.client.model;

import java.util.HashMap;

public class TaskPageItems implements Cloneable {
    private int itemIndex = 0;
    private int bufferSize = 1024;
    private String itemName = "";
    private  String itemValue = "";
    private  String itemLabel = "";
    private String itemHint = "";
    private String itemGroup = "";

    private TaskItemParser itemParser = null;

    private String itemUrl = "";
    private String itemKey = "";
    private HashMap<String, String> itemRequestParams = null;

    private HashMap<String, String> itemHeaders = null;
    private String itemBody = "";

    private String contentType = "text";
    private String charset = "utf-8";

    private boolean itemRequired = false;
    /**
     * The length and timeout limits are kept as strings, "0" and "400" by default, so any numeric
     * use has to parse them first.
     */
    private String itemMinLength = "0";
    private String itemTimeout = "400";

}
