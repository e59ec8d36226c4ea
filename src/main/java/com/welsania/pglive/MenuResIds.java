package com.welsania.pglive;

/**
 * Fixed menu resource ids. familyMenuRes is inflated as the family selection screen's options
 * menu.
 */
public final class MenuResIds {

     public static final int firstMenuRes = R.menu.main_menu;
     public static final int secondMenuRes = R.menu.p2p_video_file_list;
    public static final int familyMenuRes = R.menu.family_menu;
}
