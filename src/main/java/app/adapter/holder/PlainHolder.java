/*
 * Holder for a plain inflated layout with no bound views, used where a header or footer needs a
 * view but no data.
 */
package app.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;

public class PlainHolder extends RecyclerView.ViewHolder {



    public PlainHolder(View view) {
        super(view);
    }



    public static RecyclerView.ViewHolder createPlainHolder(ViewGroup parent) {
        return new PlainHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.plainItemLayout, parent, false));
    }

}
