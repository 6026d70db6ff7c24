/*
 * Matches phone text against one precompiled pattern; null gives false rather than an exception.
 */
package com.lantarel.util;

import java.util.regex.Pattern;

public class PatternUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** A mainland mobile number: 11 digits starting 13-19. */
    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
