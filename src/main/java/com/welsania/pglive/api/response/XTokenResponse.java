/*
 * Token reply: the envelope fields, with the token under data.
 */
package com.welsania.pglive.api.response;

public class XTokenResponse extends XDefaultResponse {
    private XToken data;

    public XToken getData() {
        return data;
    }
}
