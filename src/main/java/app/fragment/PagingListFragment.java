/*
 * List fragment that adds page-based loading: an EndlessScrollListener on the recycler view asks
 * loadPage for the next page while more data is flagged, and a refresh resets that listener and
 * reloads the first page. Subclasses report each response's end-of-data flag through
 * updateLoadMoreFlag, which also drives the adapter's loading or no-more footer.
 */
package app.fragment;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PagingAdapter;
import app.adapter.decor.InnerDividerDecoration;
import app.ui.endless.EndlessScrollListener;
import app.model.flags.FlagHolder;

public abstract class PagingListFragment extends BaseListFragment  {
    protected abstract int getPageSize();
    private EndlessScrollListener loadMoreHelper;


    private void cancelLoadMore() {
        if (loadMoreHelper != null) {
            loadMoreHelper.reset();
        }

    }

    protected abstract int getFirstPage();

    private void loadFirstPage() {

        updateLoadMore(true);
        loadMoreHelper.setPage(getFirstPage());
    }


    private void initLoadMore() {

        loadMoreHelper = new EndlessScrollListener(getLayoutManager(),
                getFirstPage(), getPageSize()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Log.i(tag, "onBottomLoadMore: "+page);
                // No further page is requested once hasMore is false.
                if(getHasMore()){
                    loadPage(page, getPageSize());
                }else{
                    Log.e(tag, "onLoadMore: 没有更多了");
                }

            }
        };

        getRecyclerView().addOnScrollListener(loadMoreHelper);
    }

    public abstract void loadPage(int page, int pageSize);

    private void updateLoadMore(boolean hasMore) {
        if (loadMoreHelper != null) {
            loadMoreHelper.setHasMore(hasMore);
        }
        cancelLoadMore();
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new InnerDividerDecoration(getContext());
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);

        // initLoadMore needs the layout manager and recycler view that super.initViews creates, so
        // it must run after that call.
        initLoadMore();


    }

    @Override
    protected void loadData() {
        loadPage(getFirstPage(), getPageSize());
    }

    public PagingAdapter getPagingAdapter() {
        // createAdapter must return a PagingAdapter for this cast to succeed.
        return (PagingAdapter) super.getAdapter();
    }
    public void updateLoadMoreFlag(FlagHolder flagHolder) {
        final PagingAdapter adapter = getPagingAdapter();
        // hasMore is true only for a non-null holder whose flag is false; a null holder ends
        // paging.
        boolean hasMore=flagHolder!=null&&!flagHolder.getFlag();
        updateLoadMore(hasMore);
        // This only sets the flag; the footer text changes on its next bind.
        adapter.setLoadMoreEnabled(hasMore);
        cancelLoadMore();
    }
    @Override
    public void onRefresh() {
        // Resets the scroll listener to the first page with hasMore turned on before that page is
        // requested.
        loadFirstPage();
        loadData();

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadMoreHelper != null) {
            loadMoreHelper.cancelLoad();
        }
    }

}
