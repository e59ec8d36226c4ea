package app.res;

/**
 * String resource ids for the empty-list text and the footer status messages.
 */
public final class StringIds {


    public static final int emptyText = 2131886180;

    public static final int loadingText = 2131886229;

    public static final int noMoreText = 2131886230;
}
