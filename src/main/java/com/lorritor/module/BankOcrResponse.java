package com.lorritor.module;

/**
 * Answer of the bank-card OCR.
 */
public class BankOcrResponse {
    public String ret_code;
    public String ret_msg;

    public boolean isSuccess() {
        // Any other code, null included, is a failure.
        return "000000".equals(ret_code);
    }
}
