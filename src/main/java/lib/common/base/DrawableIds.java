package lib.common.base;

import com.welsania.pglive.R;

/**
 * The eye icons of a password field.
 */
public final class DrawableIds {

    public static final int ic_eye_open = R.drawable.screens_eye_open;
    public static final int ic_eye_closed = R.drawable.screens_eye_closed;
}
