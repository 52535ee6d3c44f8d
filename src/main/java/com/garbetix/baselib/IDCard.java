package com.garbetix.baselib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * China's resident identity card numbers: 18 characters (17 digits and a check digit, 0-9 or X,
 * over the weights of GB 11643) or the older 15 digits; the first two digits name a province and
 * the birth date must be a real day between 1900 and today.
 */
public class IDCard {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

    public static boolean IDCardValidate(String idCard) {
        if (idCard == null) return false;
        // Spaces around the number and a lower-case x are accepted.
        String id = idCard.trim().toUpperCase(Locale.ROOT);
        String birth;
        if (id.matches("\\d{17}[\\dX]")) {
            // The birth date is characters 7 to 14, as yyyyMMdd. The 15-digit form has only
            // yyMMdd, which is read as 19yy.
            birth = id.substring(6, 14);
        } else if (id.matches("\\d{15}")) {
            birth = "19" + id.substring(6, 12);
        } else {
            return false;
        }
        // Example: 11 passes and 10 does not. The commas keep a pair from matching across two
        // neighbouring codes.
        if (!PROVINCES.contains("," + id.substring(0, 2) + ",")) return false;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        // Strict parsing rejects a date like 19990230 instead of rolling it into March.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            if (date.after(new Date()) || date.before(format.parse("19000101"))) return false;
        } catch (ParseException e) {
            return false;
        }
        // The 15-digit form has no check digit.
        if (id.length() == 15) return true;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 101 gives 101 % 11 = 2, so the check character must be X.
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }
}
