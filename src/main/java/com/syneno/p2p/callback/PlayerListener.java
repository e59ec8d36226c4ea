package com.syneno.p2p.callback;

import org.json.JSONException;
import org.json.JSONObject;

public interface PlayerListener {

    void onStart();

    /**
     * May throw JSONException, so callers must handle malformed payloads.
     */
    void onData(String cmd, JSONObject jsonObject) throws JSONException;

    void onFinish();
}
