/*
 * Result of a login call: success flag, message and error code, plus signature and ticket strings.
 */
package com.lantarel.entity;

/**
 * 登录
 */

public class LoginEntity {
    public String message;
    public String errCode;
    public String __signature;
    public boolean isSuccess;
    public String __ticketId;

    @Override
    public String toString() {
        // The signature and ticket values appear verbatim in the output.
        return "LoginEntity{" +
                "message='" + message + '\'' +
                ", errCode='" + errCode + '\'' +
                ", __signature='" + __signature + '\'' +
                ", isSuccess=" + isSuccess +
                ", __ticketId='" + __ticketId + '\'' +
                '}';
    }
}
