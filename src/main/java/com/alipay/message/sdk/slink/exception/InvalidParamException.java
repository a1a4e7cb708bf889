/*
 * Unchecked exception whose message gets the prefix "InvalidParamException:" before the given
 * text.
 */
package com.alipay.message.sdk.slink.exception;

public class InvalidParamException extends RuntimeException{

    public InvalidParamException(String message) {
        super("InvalidParamException:"+message);
    }
}
