package com.syneno.p2p.callback;

/**
 * Combines player, pause/resume and stream info callbacks so one subclass implements all three.
 */
public abstract class AbstractCallback implements PlayerListener, StateListener, StreamInfoListener{
}
