package com.galdarix.hfapp;

/**
 * The sign-in methods the login screens offer each other.
 */
public enum LoginType {
    PASSWORD_LOGIN,
    VERIFICATION_CODE_LOGIN,
    WECHAT_LOGIN
}
