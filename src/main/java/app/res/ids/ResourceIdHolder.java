/*
 * Exposes one style resource id from R as a public constant.
 */
package app.res.ids;

import com.welsania.pglive.R;

public final class ResourceIdHolder
{
    public static final int resourceId = R.style.Permission;
}
