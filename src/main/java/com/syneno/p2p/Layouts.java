package com.syneno.p2p;

/** Layouts of the camera screens. */
public final class Layouts {
    public static final int fragmentLiveVideo = R.layout.p2p_fragment_live_video;
    public static final int popupDefinition = R.layout.p2p_popup_definition;
    public static final int activityDeviceInfo = R.layout.p2p_activity_device_info;
    public static final int itemDeviceInfo = R.layout.p2p_item_device_info;
    public static final int activityGeneralPrefer = R.layout.p2p_activity_general_prefer;
    public static final int activityVideoFileList = R.layout.p2p_activity_video_file_list;
    public static final int fragmentVideoFileList = R.layout.p2p_fragment_video_file_list;
    public static final int itemVideoFile = R.layout.p2p_item_video_file;
    public static final int activitySdcardVideoPlay = R.layout.p2p_activity_sdcard_video_play;
    public static final int dialogDatePicker = R.layout.p2p_dialog_date_picker;
}
