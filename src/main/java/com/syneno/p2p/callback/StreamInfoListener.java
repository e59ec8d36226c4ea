package com.syneno.p2p.callback;

public interface StreamInfoListener {

    void onPeerInfo(String netInfo, String connectionType);

    /**
     * The status text, then the stream's bit rate, frame rate, played-frame and key-frame counts.
     */
    void onStatus(String status, int bitrate, int frmrate, int frmplay, int frmkeycount);
}
