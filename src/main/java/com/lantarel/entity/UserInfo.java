/*
 * Holder for a user's profile: marital status, degree, chsiCode and chsiPassword, job and company
 * contacts, address, emergency contact, school name, and an auth status with its time.
 */
package com.lantarel.entity;

public class UserInfo {
    public String infoId;
    public boolean isNecessary;
    public String marriageStatus;
    public String degree;
    public String chsiCode;
    public String chsiPassword;
    public String occupation;
    public String companyname;
    public String companyaddress;
    public String companyTeleNum;
    public String address;
    public String emergencyContactRelation;
    public String emergencyContactName;
    public String emergencyContactPhoneNum;
    public String schoolname;
    public String authStatus;//认证状态
    public String authCreateTime;

}
