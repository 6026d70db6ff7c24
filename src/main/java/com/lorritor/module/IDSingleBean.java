package com.lorritor.module;

/**
 * Request of the one-side ID-card OCR (idcardsingleocr).
 */
public class IDSingleBean {
    /**
     * Plain holder with no logic; fields start null.
     */
    public String photo_card;
    public String side_card;
    public String photo_get;
    public String oid_authorder;
    public String user_id;
    public String no_order;
}
