/*
 * Adapter that reserves list index 0 as a null header slot and dispatches each position by view
 * type: 0 goes to the header callbacks, 2 to item binding plus a click listener, and 1 to a footer
 * hook that subclasses can fill. The constructor and setItems both keep the null at index 0, so
 * data item k sits at position k+1.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.holder.PlainHolder;

import java.util.List;

public abstract class PageableAdapter<T> extends app.adapter.BaseListAdapter<T> implements AdapterCallback<T> {

    public PageableAdapter(Context context){
        super(context);
        getItems().add(null);
    }

    @Override
    public void setItems(List<T> items) {
        getItems().clear();
        getItems().add(null);
        getItems().addAll(items);
        notifyDataSetChanged();
    }
    public RecyclerView.ViewHolder createFooterHolder(ViewGroup parent) {
        return PlainHolder.createPlainHolder(parent);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from the overridable getItemViewType; this class yields only 0 and 2, and
        // PagingAdapter adds 1 for the last slot.
        int type=getItemViewType(position);
        switch (type){
            case 0:
                bindHeader(holder);
                break;
            case 1:
                bindFooter(holder);
                break;
            case 2:
                final T object=getItem(position);
                bindItem(holder, position, object);
                // The listener captures the position and object from this bind; a later rebind
                // replaces it.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick(position, object);
                    }
                });
                break;
        }
    }
    public void bindFooter(RecyclerView.ViewHolder holder) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            // Unknown view types fall through to an item holder.
            default:
            case 2:
                return createItemHolder(parent);
            case 0:
                return createHeaderHolder(parent);
            case 1:
                return createFooterHolder(parent);
        }
    }
    @Override
    public int getItemViewType(int position) {
        if(position==0){
             return 0;
        }
        return 2;
    }

    public int getViewTypeCount() {
        return 1;
    }
}
