package com.syneno.p2p;

/** Icons of the live view's controls and the preview placeholder. */
public final class DrawableIds {
    public static final int callOn = R.drawable.p2p_call_on;
    public static final int callOff = R.drawable.p2p_call_off;
    public static final int micOn = R.drawable.p2p_mic_on;
    public static final int micMuted = R.drawable.p2p_mic_muted;
    public static final int speakerOn = R.drawable.p2p_speaker_on;
    public static final int speakerMuted = R.drawable.p2p_speaker_muted;
    public static final int recordOn = R.drawable.p2p_record_on;
    public static final int recordOff = R.drawable.p2p_record_off;
    public static final int placeholder = R.drawable.p2p_placeholder;
}
