/*
 * Callbacks that ApSocketClient delivers through its Handler for replies, bad reply data, ping
 * success and socket errors.
 */
package com.welsania.pglive.ap;

public interface ApListener {
    /**
     * 收到配网回应
     */
    void onResponse(APResponse response);

    /**
     * 协议格式错误
     */
    void onFormatError(Exception e);

    /**
     * 心跳包成功的回调
     */
    void onPingSuccess();

    /**
     * Socket 异常
     */
    void onSocketError(Exception e);
}
