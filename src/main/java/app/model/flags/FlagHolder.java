/*
 * Serializable holder for a single boolean, read and set through plain accessors.
 */
package app.model.flags;

import java.io.Serializable;

public class FlagHolder implements Serializable
{
    private boolean flag;

    public boolean getFlag()
    {
        return flag;
    }

    public void setFlag(boolean flag)
    {
        this.flag = flag;
    }
}
