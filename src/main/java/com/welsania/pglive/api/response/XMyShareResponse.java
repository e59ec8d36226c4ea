/*
 * Share list reply: the envelope fields, with the shares under items rather than data.
 */
package com.welsania.pglive.api.response;

import java.util.List;

public class XMyShareResponse extends XDefaultResponse {
    private List<XMyShare> items;

    public List<XMyShare> getItems() {
        return items;
    }
}
