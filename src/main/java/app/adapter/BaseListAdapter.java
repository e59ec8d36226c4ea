/*
 * Base RecyclerView adapter that owns a private list of rows, hands it out by reference to
 * subclasses, and sends the matching change notifications after each edit. Positions are raw list
 * indices, so in subclasses they include any header or footer slots.
 */
package app.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {
    public final String className = getClass().getName();

    public Context context;
    private List items;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }

    public int indexOfItem(Object object) {
        return items.indexOf(object);
    }
    @SuppressWarnings("unchecked")
    public T getItem(int position) {
        return (T) items.get(position);
    }
    public List getItems() {
        return items;
    }

    /**
     * Out-of-range positions are ignored. The range change after the removal makes later rows
     * rebind, so values captured with old positions at bind time are refreshed.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            getItems().remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
        }
    }

    public void replaceItem(int position, Object item) {
        if (position >= 0 && position < getItemCount()) {
            getItems().set(position, item);
            notifyItemChanged(position);
        }
    }

    /**
     * Copies the given elements into the owned list, so later edits to the argument do not reach
     * the adapter.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getViewTypeCount() {
        return 0;
    }
}
