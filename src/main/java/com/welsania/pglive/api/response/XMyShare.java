package com.welsania.pglive.api.response;

/**
 * One share of an owned device: the member's account and name, and the shared device's name
 * (video).
 */
public class XMyShare {
    private String shareId;
    private String account;
    private String name;
    private String phone;
    private String video;
    private boolean active;

    public String getShareId() {
        return shareId;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getVideo() {
        return video;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        return "XMyShare{" + shareId + ", " + account + ", " + name + ", " + video + "}";
    }
}
