/*
 * Token pair and token type returned by login and device/token, filled by field name and exposed
 * only through getters.
 */
package com.welsania.pglive.api.response;

public class XToken {
    private String accessToken;
    private String refreshToken;
    private String tokenType;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }
}
