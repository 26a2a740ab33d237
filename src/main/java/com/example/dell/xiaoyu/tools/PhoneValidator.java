package com.example.dell.xiaoyu.tools;

import java.util.regex.Pattern;

/**
 * 手机号校验: a mainland mobile number, 11 digits starting 13 to 19.
 */
public class PhoneValidator {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String phone) {
        return MOBILE.matcher(phone).matches();
    }
}
