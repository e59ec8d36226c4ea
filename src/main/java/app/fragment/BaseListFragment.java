/*
 * Fragment that inflates a list screen once and wires up pull-to-refresh, an empty view and a
 * vertical layout manager, then installs the adapter and the divider that subclasses supply. A
 * pull calls onRefresh, which runs the subclass's loadData; subclasses call stopRefreshing when
 * loading ends. The root view is kept across view recreation, so initViews runs once per fragment
 * instance.
 */
package app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.pageable.view.EmptyRecyclerView;
import com.github.pageable.view.LinearLayoutWrapManager;

import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.adapter.BaseListAdapter;
import app.adapter.decor.DividerDecoration;

public abstract class BaseListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout refreshLayout;
    private BaseListAdapter adapter;

    private EmptyRecyclerView recyclerView;

    private LinearLayoutWrapManager layoutManager;

    private View rootView;


    /**
     * Needs initViews to have run, since refreshLayout is assigned there.
     */
    public void stopRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

    }


    protected abstract  void loadData();





    public RecyclerView.ItemDecoration createItemDecoration() {
        return new DividerDecoration(getContext());
    }

    public int getEmptyTextResId() {
        return StringIds.emptyText;
    }

    public int getLayoutResId() {
        return LayoutIds.pagingLayout;
    }

    public LinearLayoutWrapManager getLayoutManager() {
        return layoutManager;
    }

    public EmptyRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public BaseListAdapter getAdapter() {
        return adapter;
    }

    /**
     * refreshLayout, recyclerView and emptyView must exist in the inflated layout; emptyImage and
     * emptyTextView are optional and skipped when absent.
     */
    public void initViews(View rootView) {
        this.refreshLayout = rootView.findViewById(ViewIds.refreshLayout);
        refreshLayout.setColorSchemeResources(ColorIds.refreshColor);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // Scales the spinner in and lets it travel from offset 0 to a resting offset of 100
        // pixels.
        refreshLayout.setProgressViewOffset(true, 0, 100);
        refreshLayout.setOnRefreshListener(this);

        this.recyclerView = rootView.findViewById(ViewIds.recyclerView);
        final View emptyView = rootView.findViewById(ViewIds.emptyView);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEmptyViewClick();
            }
        });
        final ImageView emptyImage = rootView.findViewById(ViewIds.emptyImage);
        if (emptyImage != null) {
            emptyImage.setImageResource(getEmptyImageResId());
        }
        final TextView emptyTextView = rootView.findViewById(ViewIds.emptyTextView);
        if (emptyTextView != null) {
            // A non-empty string from getEmptyText takes precedence over the resource from
            // getEmptyTextResId.
            if (!TextUtils.isEmpty(getEmptyText())) {
                emptyTextView.setText(getEmptyText());
            } else {
                emptyTextView.setText(getEmptyTextResId());
            }
        }
        this.layoutManager = new LinearLayoutWrapManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(emptyView);
        // createItemDecoration is called twice, so an override must return null or non-null the
        // same way each time; the decoration that gets added is the second instance.
        if (createItemDecoration() != null) {
            recyclerView.addItemDecoration(createItemDecoration());
        }
        // createAdapter is called once here, and getAdapter returns its result from then on.
        this.adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public abstract int getEmptyImageResId();

    public abstract String getEmptyText();


    /**
     * The default only logs; override it to react to taps on the empty view.
     */
    public void onEmptyViewClick() {
        Log.d("AA","onEmptyViewClick");
    }


    public abstract BaseListAdapter createAdapter();

    @Override
    public void onRefresh() {
        // The default refresh simply reloads through loadData.
        loadData();
    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and initialises only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            initViews(rootView);
        }
        //缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;



    }
}
