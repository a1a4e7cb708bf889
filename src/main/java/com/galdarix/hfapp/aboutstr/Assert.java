/*
 * Guards that throw IllegalArgumentException: notEmpty rejects null or zero-length text
 * (whitespace passes), and notNull rejects null with the caller's message.
 */
package com.galdarix.hfapp.aboutstr;

/**
 * 参数断言
 */
public class Assert {

    public static void notEmpty(CharSequence text) {
        if (text == null || text.length() == 0) {
            throw new IllegalArgumentException("[Assertion failed] - this String argument must have length; it must not be null or empty");
        }
    }

    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
