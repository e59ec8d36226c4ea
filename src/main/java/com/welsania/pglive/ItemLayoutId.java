package com.welsania.pglive;

/**
 * Layouts of the message viewer and the share list.
 */
public final class ItemLayoutId {

    public static final int messageActivity = R.layout.message_activity;
    public static final int shareHeader = R.layout.share_header;
    public static final int shareItem = R.layout.share_item;
}
