/*
 * Dimension resource id used for both divider height and inset.
 */
package app.res;

import com.welsania.pglive.R;

public final class DimenIds {


    public static final int dividerSize = R.dimen.divider_size;
}
