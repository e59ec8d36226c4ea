package com.syneno.p2p.callback;

public interface ProgressListener {

    void onEvent(String cmd, String msg);

    /**
     * Sizes and percent are ints, and each event is keyed by its cmd string.
     */
    void onProgress(String cmd, int result, int totalsize, int percent, int eventid);
}
