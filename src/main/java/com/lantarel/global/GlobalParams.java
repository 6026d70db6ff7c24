/*
 * Plain static fields that any class can read or write; each starts as false or null.
 */
package com.lantarel.global;

/**
 * State shared between screens.
 */
public class GlobalParams {
    public static boolean isLend;
    public static boolean showJump;
    public static String userId;
    public static String userName;
    public static boolean clickRenewal;
}
