package com.welsania.pglive;

/**
 * Menu resource ids. familyMenuRes is inflated as the family selection screen's options
 * menu.
 */
public final class MenuResIds {

     public static final int mainMenu = R.menu.main_menu;
     public static final int videoFileListMenu = R.menu.p2p_video_file_list;
    public static final int familyMenuRes = R.menu.family_menu;
}
