package com.lorritor.util;

/**
 * Addresses of the identity service: the service's address followed by the action name.
 */
public class UrlConfig {

    /** No address is given for the service; the setting lorritor.server names it. */
    private static final String SERVER = "https://idauth.example.com/";

    public static String getUrl(String key) {
        // The system property, when set, replaces SERVER. key is appended with no separator, so
        // the base must end in "/".
        return System.getProperty("lorritor.server", SERVER) + key;
    }
}
