package app.res;

/**
 * Layout resource ids inflated by the holders and the list fragment.
 */
public final class LayoutIds {


    public static final int plainItemLayout = 2131558512;

    public static final int loadingLayout = 2131558513;

    public static final int pagingLayout = 2131558523;
}
