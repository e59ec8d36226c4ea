/*
 * Adapter that keeps a null header at index 0 and a null footer at the last index, and shows a
 * loading or no-more footer according to loadMoreEnabled. addPage and setItems insert rows between
 * the two placeholders; for example, items [a, b] give [null, a, b, null] with a count of 4, type
 * 0 at 0, type 1 at 3 and type 2 at 1 and 2.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.holder.LoadingHolder;

import java.util.List;

public abstract class PagingAdapter<T> extends PageableAdapter<T> {
    private boolean loadMoreEnabled=true;
    private int page=0;

    public PagingAdapter(Context context){
        super(context);
        onInit();
    }

    /**
     * Runs from the constructor, before subclass field initializers have run.
     */
    public void onInit() {

    }

    private boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    @Override
    public void bindFooter(RecyclerView.ViewHolder holder) {
        // The cast needs the footer holder to be the LoadingHolder from createFooterHolder.
        LoadingHolder loadingHolder=(LoadingHolder)holder;
        if(isLoadMoreEnabled()){
            loadingHolder.showLoading();
        }else{
            loadingHolder.showNoMore();
        }
    }

    @Override
    public RecyclerView.ViewHolder createFooterHolder(ViewGroup parent) {
        return LoadingHolder.createLoadingHolder(context, parent);
    }
    /**
     * Sends no notification; the caller must notify.
     */
    public void clearToEmpty() {
        getItems().clear();
        getItems().add(null);
        getItems().add(null);
    }
    /**
     * Replaces the rows, keeping the header and footer placeholders.
     */
    @Override
    public void setItems(List<T> items) {
        addPage(getPage(), items);
    }
    public int getPage() {
        return page;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void addPage(int page, List<T> items) {
        // The page field starts at 0 and no method here changes it, so a call with the current
        // page resets the list before the new rows go in.
        if(page==getPage()){
            clearToEmpty();
        }
        if(items!=null){
            // Inserting at size-1 places the rows just before the footer placeholder.
            int lastIndex=getItems().size()-1;
            getItems().addAll(lastIndex, items);
        }
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return 0;
        }else if(position==getItemCount()-1){
            return 1;
        }
        return 2;
    }
    public int getViewTypeCount() {
        return 2;
    }
}
