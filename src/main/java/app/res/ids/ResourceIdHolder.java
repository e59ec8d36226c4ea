package app.res.ids;

public final class ResourceIdHolder
{
    /**
     * This is a compile-time constant copied into each use, so changing it means recompiling every
     * class that uses it.
     */
    public static final int resourceId = 2131755008;
}
