/*
 * Paging adapter whose header is an empty PlainHolder with nothing to bind, leaving subclasses to
 * supply item creation, item binding and click handling.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.holder.PlainHolder;

public abstract class PlainPagingAdapter<T> extends PagingAdapter<T> {

    public PlainPagingAdapter(Context context){
        super(context);
    }


    @Override
    public void bindHeader(RecyclerView.ViewHolder holder) {

    }
    @Override

    public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
        return PlainHolder.createPlainHolder(parent);
    }






}
