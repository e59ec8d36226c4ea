/*
 * EventBus message holding one command string, such as "exit_back_video" from the video list.
 */
package com.syneno.p2p.model;

public class MessageEventP2P {

    public final String cmd;

    public MessageEventP2P(String cmd) {
        this.cmd = cmd;
    }
}
