package com.welsania.pglive.ap;

/**
 * What the camera is sent over TCP 10086 as one JSON line: the network to join and the account's
 * tokens, with which it binds itself on the server.
 */
public class APBody {

    private String ssid;
    private String password;
    private int securityType;
    private String accessToken;
    private String refreshToken;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSecurityType(int securityType) {
        this.securityType = securityType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
