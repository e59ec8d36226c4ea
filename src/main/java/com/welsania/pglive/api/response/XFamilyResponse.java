/*
 * Family list reply: the envelope fields, with the members under data.
 */
package com.welsania.pglive.api.response;

import java.util.List;

public class XFamilyResponse extends XDefaultResponse {
    private List<XFamily> data;

    public List<XFamily> getData() {
        return data;
    }
}
