/*
 * Declares two private fields, an int userId and a boolean isCanUpdateToken, with no methods.
 */
package com.galdarix.hfapp.bean.login;

public class SaveIsCanUpdateToken {

    private int userId;
    private boolean isCanUpdateToken;
}
