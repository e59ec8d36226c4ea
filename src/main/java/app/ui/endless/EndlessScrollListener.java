/*
 * Requests more pages as a RecyclerView with a LinearLayoutManager nears its end: onScrolled
 * measures how many items remain past the visible ones and calls loadNextPage, which sets loading,
 * advances page and, while hasMore holds, posts onLoadMore one second later. Scroll checks stay
 * off until reset clears loading.
 */
package app.ui.endless;

import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends BaseEndlessScrollListener
{
    public final String tag = EndlessScrollListener.class.getSimpleName();
    private LinearLayoutManager layoutManager;
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 1;
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;

    /**
     * A no-argument Handler posts to the Looper of the thread that builds this listener.
     */
    private Handler handler = new Handler();
    private Runnable pendingLoad;

    public EndlessScrollListener(LinearLayoutManager layoutManager, int startPage, int pageSize)
    {
        this.layoutManager = layoutManager;
        page = startPage;
        this.pageSize = pageSize;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);

        if (!isLoading())
        {
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            if (!enabled)
            {
                return;
            }
            // Example with threshold 1: 30 items, 10 children on screen and first visible position
            // 19 give 30 - 10 = 20, at most 19 + 1, so a page is requested.
            if (!loading && totalItemCount > visibleItemCount
                    && totalItemCount - visibleItemCount <=
                    (firstVisibleItem + visibleThreshold))
            {
                loadNextPage();
            }
        }
    }

    public void cancelLoad()
    {
        if (handler != null)
        {
            // A null token clears every pending post; loading is left set.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void loadNextPage()
    {
        loading = true;
        // page advances even when hasMore is false; loading then stays true until reset, so later
        // scrolls request nothing.
        ++page;
        if (getHasMore())
        {
            pendingLoad = new Runnable()
            {
                @Override
                public void run()
                {
                    onLoadMore(page, pageSize);
                }
            };
            handler.postDelayed(pendingLoad, 1000L);
        }
    }

    public abstract void onLoadMore(int page, int pageSize);

}
