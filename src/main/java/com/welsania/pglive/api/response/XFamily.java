package com.welsania.pglive.api.response;

/**
 * A family member; the id is the member's account, which shares name (XMyShare.getAccount).
 */
public class XFamily {
    private String id;
    private String name;
    private String phone;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
