/*
 * Coupon record with ID, name and whole-number face value.
 */
package com.lantarel.entity;

public class Coupons {
    public String dbid;
    public String name;
    public int facevalue;

}
