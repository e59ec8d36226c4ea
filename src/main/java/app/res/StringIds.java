/*
 * String resource ids for the empty-list text and the footer's loading and no-more messages.
 */
package app.res;

import com.welsania.pglive.R;

public final class StringIds {


    public static final int emptyText = R.string.empty_text;

    public static final int loadingText = R.string.loading_text;

    public static final int noMoreText = R.string.no_more_text;
}
