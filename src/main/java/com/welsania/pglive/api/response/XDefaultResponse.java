package com.welsania.pglive.api.response;

/**
 * The envelope every server reply has: a code (200 is success) and a message.
 */
public class XDefaultResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
