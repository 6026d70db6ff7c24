/*
 * Both lengths go through one shared check of the province code and birth date; 18-digit numbers
 * must also pass the weighted check digit.
 */
package com.lantarel.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验: the 15-digit (first generation) and 18-digit (GB 11643) numbers.
 */
public class IdcardValidator {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";
    /**
     * The surrounding commas make contains match only whole two-digit codes, never a pair
     * straddling two entries.
     */
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

    public static boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) return false;
        // A 15-digit number stores a six-digit birth date without a century, so "19" is prefixed
        // before the date check.
        if (idcard.length() == 15) return idcard.matches("\\d{15}") && isValid(idcard.substring(0, 2), "19" + idcard.substring(6, 12));
        if (idcard.length() != 18 || !idcard.matches("\\d{17}[\\dXx]")) return false;
        if (!isValid(idcard.substring(0, 2), idcard.substring(6, 14))) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        // The check character is CHECK_CODES at sum mod 11: a remainder of 0 needs '1', and a
        // remainder of 2 needs 'X' (lower-case 'x' is accepted too).
        return Character.toUpperCase(idcard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }

    private static boolean isValid(String province, String birthday) {
        if (!PROVINCES.contains("," + province + ",")) return false;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            // Strict parsing rejects impossible dates such as month 13, and the date must lie
            // after the end of 1899 and before now.
            return date.before(new Date()) && date.after(format.parse("18991231"));
        } catch (ParseException e) {
            return false;
        }
    }
}
