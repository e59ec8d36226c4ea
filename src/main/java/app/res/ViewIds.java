package app.res;

import com.welsania.pglive.R;

/**
 * View ids looked up by the list fragment and the footer holder.
 */
public final class ViewIds {
    public static final int refreshLayout = R.id.refreshLayout;
    public static final int recyclerView = R.id.recyclerView;
    public static final int emptyView = R.id.emptyView;
    public static final int emptyImage = R.id.emptyImage;
    public static final int emptyTextView = R.id.emptyTextView;
    public static final int progressBar = R.id.progressBar;
    public static final int messageText = R.id.messageText;
}
