/*
 * Holds the paging state a RecyclerView scroll listener checks between loads; subclasses read the
 * protected fields directly, while callers clear loading with reset and update page and hasMore
 * through the setters.
 */
package app.ui.endless;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseEndlessScrollListener extends RecyclerView.OnScrollListener
{
    protected boolean loading = false;
    protected boolean enabled = true;
    protected int pageSize = 15;
    protected int page = 1;
    private boolean hasMore = true;

    public boolean getHasMore()
    {
        return hasMore;
    }

    public synchronized boolean isLoading()
    {
        return loading;
    }

    public void reset()
    {
        // Clears only loading; page and hasMore keep their values.
        loading = false;
    }

    public void setHasMore(boolean value)
    {
        hasMore = value;
    }

    public void setPage(int value)
    {
        page = value;
    }
}
