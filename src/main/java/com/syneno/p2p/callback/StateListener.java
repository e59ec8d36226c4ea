/*
 * Two no-argument callbacks, one for a stall and one for a resume.
 */
package com.syneno.p2p.callback;

public interface StateListener {
    void onStalled();
    void onResumed();
}
