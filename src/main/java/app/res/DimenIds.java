package app.res;

/**
 * Dimension resource id, used for both the divider thickness and its side inset.
 */
public final class DimenIds {


    public static final int dividerSize = 2131165292;
}
