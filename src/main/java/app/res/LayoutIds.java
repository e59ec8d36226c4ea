/*
 * Layout resource ids for the plain holder, the loading footer and the list screen.
 */
package app.res;

import com.welsania.pglive.R;

public final class LayoutIds {


    public static final int plainItemLayout = R.layout.plain_item_layout;

    public static final int loadingLayout = R.layout.loading_layout;

    public static final int pagingLayout = R.layout.paging_layout;
}
