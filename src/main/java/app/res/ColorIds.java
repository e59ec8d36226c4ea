package app.res;

/**
 * Color resource ids used by the divider decoration and the refresh indicator.
 */
public final class ColorIds {


    public static final int dividerColor = 2131099707;

    public static final int refreshColor = 2131099727;
}
