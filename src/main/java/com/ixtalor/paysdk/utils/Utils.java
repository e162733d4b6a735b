/*
 * Format checks for an 18-character resident identity number and an 11-digit mobile number; both
 * return false on null.
 */
package com.ixtalor.paysdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 18 位居民身份证号：17 位数字、真实的出生日期和校验码
     */
    public static boolean isLegalId(String id) {
        // The pattern lets an X, in either case, appear only as the last character.
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects dates such as 20230230 instead of rolling them into March; a
        // birth date later than now is refused too.
        format.setLenient(false);
        try {
            // Characters 6 to 13 hold the birth date as yyyyMMdd.
            Date birthday = format.parse(id.substring(6, 14));
            if (birthday.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        // Each of the first 17 digits is multiplied by its weight, and the sum mod 11 picks the
        // expected last character from ID_CHECK_CODES: a remainder of 0 needs '1', 2 needs 'X', 10
        // needs '2'.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * 11 位大陆手机号
     */
    public static boolean isMobileNO(String mobile) {
        // matches needs the whole string: a 1, a digit from 3 to 9, then nine more digits.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
