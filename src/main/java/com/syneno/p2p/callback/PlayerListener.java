/*
 * Callbacks for a player connection: connect, each received command with its JSON payload, and
 * disconnect.
 */
package com.syneno.p2p.callback;

import org.json.JSONException;
import org.json.JSONObject;

public interface PlayerListener {

    void onConnected();

    void onCommand(String cmd, JSONObject jsonObject) throws JSONException;

    void onDisconnected();
}
