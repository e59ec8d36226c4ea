/*
 * View holder for a list footer that holds a progress bar and message text and switches between a
 * loading state and a no-more state.
 */
package app.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

public class LoadingHolder extends RecyclerView.ViewHolder {

    private View rootView;
    public TextView messageText;
    public ProgressBar progressBar;

    public LoadingHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        progressBar = rootView.findViewById(ViewIds.progressBar);
        messageText = rootView.findViewById(ViewIds.messageText);
    }


    public static RecyclerView.ViewHolder createLoadingHolder(Context context, ViewGroup parent) {
        // Inflates with attachToRoot false because RecyclerView adds the view itself.
        return new LoadingHolder(LayoutInflater.from(context).
                inflate(LayoutIds.loadingLayout, parent, false));
    }


    public void showNoMore() {
        // Both states make the root visible and set the text from a string resource, so each call
        // fully overwrites the other's appearance.
        rootView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        messageText.setText(StringIds.noMoreText);
    }

    public void showLoading() {
        rootView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        messageText.setText(StringIds.loadingText);
    }
}
