package com.lorritor.module;

/**
 * Answer of the ID-card services; the recognise flow hands it to the caller as its result.
 */
public class IDResponse {
    /**
     * Plain holder with no logic; fields start null.
     */
    public String ret_code;
    public String ret_msg;
    public String token;
    public String oid_authorder;
    public String id_no;
    public String id_name;
    public String url_frontcard;
    public String url_backcard;
    public String branch_issued;
    public String start_card;
    public String mode;
}
