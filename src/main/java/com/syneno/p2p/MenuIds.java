package com.syneno.p2p;

/**
 * Resource id that the activity passes to the menu inflater.
 */
public final class MenuIds {
    public static final int videoFileList = R.menu.p2p_video_file_list;
}
