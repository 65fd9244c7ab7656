/*
 * Holds string helpers: a blank check and random password generation.
 */
package com.bradara.sdk.utils;

import java.security.SecureRandom;

/**
 * 字符串工具
 */
public class SDKTools {
    private static final String PASSWORD_CHARS = "abcdefghjkmnpqrstuvwxyz23456789";

    public static boolean isNullOrEmpty(String str) {
        // Whitespace-only text counts as empty, so "  " gives true.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 随机密码（小写字母与数字，去掉易混的 i l o 0 1）
     */
    public static String randomPassword(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly from the 31-character set by SecureRandom; length
            // 0 gives "".
            sb.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
        }
        return sb.toString();
    }
}
