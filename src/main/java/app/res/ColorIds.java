/*
 * Color resource ids for the divider paint and the refresh spinner.
 */
package app.res;

import com.welsania.pglive.R;

public final class ColorIds {


    public static final int dividerColor = R.color.divider_color;

    public static final int refreshColor = R.color.refresh_color;
}
