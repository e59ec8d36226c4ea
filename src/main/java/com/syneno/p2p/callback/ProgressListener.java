package com.syneno.p2p.callback;

public interface ProgressListener {

    void onPeerInfo(String cmd, String msg);

    /**
     * Sizes and percent are ints, and each event is keyed by its cmd string.
     */
    void onStatus(String cmd, int result, int totalsize, int percent, int eventid);
}
