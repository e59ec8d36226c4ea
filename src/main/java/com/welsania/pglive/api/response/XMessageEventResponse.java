/*
 * Message or cloud list reply: the envelope fields, with the requested page under data.
 */
package com.welsania.pglive.api.response;

import java.util.List;

public class XMessageEventResponse extends XDefaultResponse {
    private List<XMessageEvent> data;

    public List<XMessageEvent> getData() {
        return data;
    }
}
