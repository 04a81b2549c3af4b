/*
 * Checks strings against fixed formats with regular expressions; every check returns false for
 * null.
 */
package com.jaldetor.mybase.utils;

import java.util.regex.Pattern;

public class ValidatorUtils {

    /**
     * Eleven digits that start with 1 and have a second digit from 3 to 9, so 13812345678 passes
     * and 12812345678 fails.
     */
    private static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";
    /**
     * The domain must contain at least one dot and end in two or more letters.
     */
    private static final String REGEX_EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";
    private static final String REGEX_CODE = "^[A-Za-z0-9]+$";

    public static boolean isMobile(String mobile) {
        return mobile != null && Pattern.matches(REGEX_MOBILE, mobile);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches(REGEX_EMAIL, email);
    }

    /**
     * 编码：仅由字母和数字组成
     */
    public static boolean isCode(String code) {
        return code != null && Pattern.matches(REGEX_CODE, code);
    }

    /**
     * 密码长度8-20位，且须包含大写、小写、数字、特殊符号中的任意3种
     */
    public static boolean isPassword(String password) {
        if (password == null || password.length() < 8 || password.length() > 20) {
            return false;
        }
        int kinds = 0;
        // Counts how many of the four character classes appear. "abcdefg1!" has lowercase, a digit
        // and a symbol, so it has 3 kinds and passes, while "abcdefgh1" has only 2.
        if (Pattern.compile("[A-Z]").matcher(password).find()) kinds++;
        if (Pattern.compile("[a-z]").matcher(password).find()) kinds++;
        if (Pattern.compile("[0-9]").matcher(password).find()) kinds++;
        if (Pattern.compile("[^A-Za-z0-9]").matcher(password).find()) kinds++;
        return kinds >= 3;
    }
}
