/*
 * Hooks the paging adapters call to create and bind header and item holders, and to report an item
 * row's click with its position.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface AdapterCallback<T> {
    RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent);
    void bindHeader(RecyclerView.ViewHolder holder);
    RecyclerView.ViewHolder createItemHolder(ViewGroup parent);
    void bindItem(RecyclerView.ViewHolder holder, int position, T object);
    void onItemClick(int position, T object);
}
