/*
 * Declares one no-argument callback, onFileFinished, for a file-finished event.
 */
package com.syneno.p2p.callback;

public interface FileFinishListener {
    void onFileFinished();
}
