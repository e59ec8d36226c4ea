/*
 * Lists the family members of the signed-in user and opens screens to add a member or view one.
 * The host must be FamilyActivity, whose token is read in onCreate and used by loadData to fetch
 * the members into FamilyAdapter, a pageable adapter with an "add" header row. Both the add screen
 * and the detail screen are started with request code 12, and onActivityResult reloads the list
 * when either returns result 200 or passes a 418 message to the activity.
 */
package com.welsania.pglive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsania.pglive.api.response.XFamily;
import com.welsania.pglive.api.response.XFamilyResponse;
import com.welsania.pglive.network.ApiClient;
import com.welsania.pglive.util.JsonUtils;
import com.welsania.pglive.util.LogUtil;

import app.adapter.BaseListAdapter;
import app.adapter.PageableAdapter;
import app.fragment.BaseListFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FamilyListFragment extends BaseListFragment {


    @Override
    public int getEmptyImageResId() {
        return DrawableRes.EMPTY_FAMILY;
    }

    @Override
    public String getEmptyText() {
        return "暂无家庭成员，点击我开始邀请！";
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        loadData();
    }

    @Override
    public BaseListAdapter createAdapter() {
        return new FamilyAdapter(getContext());
    }

    @Override
    public void onEmptyViewClick() {
        // The empty view and the header row both lead to the same add screen.
        openAddFamily();
    }

    public void openAddFamily() {
        // Request code 12 links this launch to the reload handling in onActivityResult.
        startActivityForResult(new Intent(activity, FamilyAddActivity.class), 12);
    }

    @Override
    protected void loadData() {
        ApiClient.getInstance().getFamilyMembers(token).enqueue(new Callback<XFamilyResponse>() {
            @Override
            public void onResponse(Call<XFamilyResponse> call, Response<XFamilyResponse> res) {
                final XFamilyResponse result = res.body();
                // Only a 200 replaces the items; other codes, a null body and failures leave the
                // current list.
                if (result != null && result.getCode() == 200) {
                    getFamilyAdapter().setItems(result.getData());
                }
            }

            @Override
            public void onFailure(Call<XFamilyResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
        // This runs right after enqueue rather than in a callback, so refreshing stops before the
        // response arrives.
        stopRefreshing();
    }

    public FamilyAdapter getFamilyAdapter() {
        return (FamilyAdapter) super.getAdapter();
    }

    class FamilyAdapter extends PageableAdapter<XFamily> {

        public void startAddFamily() {
            Intent x = new Intent(activity, FamilyAddActivity.class);
            startActivityForResult(x, 12);
        }

        public FamilyAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position, XFamily data) {
            FamilyViewHolder item = (FamilyViewHolder) holder;
            // Name and phone come from getItem(position) rather than the data argument.
            item.nameView.setText(getItem(position).getName());
            item.phoneView.setText(getItem(position).getPhone());
        }

        @Override
        public void onItemClick(int position, XFamily data) {
            LogUtil.i(position + "");
            openDetail(data);
        }

        public void openDetail(XFamily it) {
            if (it != null) {
                Bundle b = new Bundle();
                // The member is handed over as a JSON string under "data", so the detail screen
                // must parse it back.
                b.putString("data", JsonUtils.toJson(it));
                Intent x = new Intent(activity, FamilyDetailActivity.class);
                x.putExtras(b);
                startActivityForResult(x, 12);
            }
        }

        @Override
        public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
            return new RecyclerView.ViewHolder(
                    LayoutInflater.from(context)
                            .inflate(ItemLayouts.FAMILY_HEADER, parent, false)) {
            };
        }

        @Override
        public void bindHeader(RecyclerView.ViewHolder holder) {
            // The whole header row acts as the add-member button.
            holder.itemView.setOnClickListener((view) -> onAddClick(view));
        }

        private void onAddClick(View view) {
            startAddFamily();
        }

        @Override
        public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
            return new FamilyViewHolder(
                    LayoutInflater.from(context)
                            .inflate(ItemLayouts.FAMILY_ITEM, parent, false));
        }
    }


    class FamilyViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView phoneView;

        public FamilyViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ViewIds.FAMILY_NAME);
            phoneView = itemView.findViewById(ViewIds.FAMILY_PHONE);
        }
    }

    private String token;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("onActivityResult requestCode：" + requestCode);
        LogUtil.i("onActivityResult resultCode：" + resultCode);
        if (requestCode == 12) {
            // Result 200 from either the add or the detail screen refreshes the list from the
            // server.
            if (resultCode == 200) {
                loadData();
            } else if (resultCode == 418 && data != null) {
                String msg = data.getStringExtra("message");
                // An error message is only passed on when result 418 comes with an intent.
                activity.handleError(msg);
            }
        }
    }

    private FamilyActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws a ClassCastException for any other host; a null activity gets the
        // explicit exception below.
        activity = (FamilyActivity) getActivity();
        if (activity == null) {
            throw new RuntimeException("no inside FamilyActivity.");
        }
        token = activity.getToken();
        // loadData sends this token, so a missing or empty one is rejected here before any
        // request.
        if (TextUtils.isEmpty(token)) {
            throw new RuntimeException("token params is not null.");
        }
    }
}
