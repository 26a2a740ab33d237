package com.example.dell.xiaoyu.tools;

import java.util.regex.Pattern;

/**
 * 密码规则: 8 to 20 characters, letters and digits only, with at least one of each.
 */
public class PasswordChecker {
    private static final Pattern RULE = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{8,20}$");

    public static boolean isValid(String password) {
        return RULE.matcher(password).matches();
    }
}
