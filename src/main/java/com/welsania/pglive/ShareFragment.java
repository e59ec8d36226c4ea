/*
 * Lists the members a device is shared with and lets the user invite new ones or open one member's
 * details. onCreate takes deviceId and token from the host activity before initViews triggers the
 * first loadData. The header row and the empty view both open FamilySelectActivity with request
 * code 16; the returned names go to addShares, and a success reloads the list. Tapping a member
 * opens the detail screen with code 17, and a resultDeleted reply reloads the list. The shares
 * field mirrors the last loaded items so openInvite can pass the existing accounts.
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

import com.welsania.pglive.api.response.XDefaultResponse;
import com.welsania.pglive.api.response.XMyShare;
import com.welsania.pglive.api.response.XMyShareResponse;
import com.welsania.pglive.network.ApiClient;
import com.welsania.pglive.util.JsonUtils;
import com.welsania.pglive.util.LogUtil;

import app.adapter.BaseListAdapter;
import app.adapter.PageableAdapter;
import app.fragment.BaseListFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the members a device is shared with. It must be hosted by ShareByDeviceActivity, which
 * supplies a "deviceId" argument and a token; onCreate throws if either is missing.
 */
public class ShareFragment extends BaseListFragment {

    private ShareByDeviceActivity activity;
    /**
     * Starts empty, so openInvite works before the first load returns and then sends an empty
     * account array.
     */
    private List<XMyShare> shares = new ArrayList<>();
    private String token;
    private String deviceId;

    @Override
    public BaseListAdapter createAdapter() {
        return new ShareAdapter(getContext());
    }

    @Override
    public int getEmptyImageResId() {
        return DrawableId.shareEmpty;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // The first fetch runs once the views exist; token and deviceId were already checked in
        // onCreate.
        loadData();
    }

    @Override
    public void onEmptyViewClick() {
        getAdapter().openInvite();
    }

    @Override
    protected void loadData() {

        // The request is asynchronous. On a null body or a code other than 200, the list stays as
        // it was and nothing is shown to the user.
        ApiClient.getInstance().getMyShares(token, deviceId).enqueue(new Callback<XMyShareResponse>() {
            @Override
            public void onResponse(Call<XMyShareResponse> call, Response<XMyShareResponse> response) {
                XMyShareResponse body = response.body();
                if(body != null && body.getCode() == 200){
                    // Both the field and the adapter are updated, so the invite screen sees the
                    // same accounts the list shows.
                    shares = body.getItems();
                    getAdapter().setItems(body.getItems());
                }
            }

            @Override
            public void onFailure(Call<XMyShareResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });

        // This runs right after enqueueing, before the response arrives, so the refresh indicator
        // stops without waiting for the data.
        stopRefreshing();

    }

    public ShareAdapter getAdapter() {
        // The cast holds because createAdapter always creates a ShareAdapter.
        return (ShareAdapter) super.getAdapter();
    }


    class ShareViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView subtitleView;

        public ShareViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.title);
            subtitleView = itemView.findViewById(ViewIds.subtitle);
        }
    }

    @Override
    public String getEmptyText() {
        return "暂无家庭成员，点击我开始邀请！";
    }

    class ShareAdapter extends PageableAdapter<XMyShare> {

        public ShareAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
            // Header row. Its click opens the invite screen, the same as onEmptyViewClick.
            return new RecyclerView.ViewHolder(
                    LayoutInflater.from(context).inflate(ItemLayoutId.shareHeader, parent, false)) {
            };
        }

        @Override
        public void bindHeader(RecyclerView.ViewHolder holder) {
            holder.itemView.setOnClickListener(this::onAddClick);
        }

        private void onAddClick(View view) {
            openInvite();
        }

        @Override
        public RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
            return new ShareViewHolder(
                    LayoutInflater.from(context).inflate(ItemLayoutId.shareItem, parent, false));
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position, XMyShare share) {
            ShareFragment.ShareViewHolder vHolder = (ShareFragment.ShareViewHolder) holder;
            // The title shows the member's name and the subtitle the account, both read through
            // getItem(position).
            vHolder.titleView.setText(((XMyShare) getItem(position)).getName());
            vHolder.subtitleView.setText(((XMyShare) getItem(position)).getAccount());
        }

        @Override
        public void onItemClick(int position, XMyShare item) {
            LogUtil.log("" + position);
            // A null item is ignored, so no detail screen opens for it.
            if(item != null){
                openDetail(item);
            }
        }

        public void openDetail(XMyShare share){
            Intent intent = new Intent(activity, ShareByDeviceDetailActivity.class);
            // The share goes to the detail screen as JSON under "data". Its result returns with
            // request code 17 and is handled in onActivityResult.
            intent.putExtra("data", JsonUtils.toJson(share));
            ShareFragment.this.startActivityForResult(intent, 17);
        }

        /**
         * 打开分享
         */
        public void openInvite() {
            // The current member accounts go under "data". The chosen names come back with request
            // code 16 and are handled in onActivityResult.
            String[] strings = new String[shares.size()];
            // With two members loaded, for example, the array holds their two accounts in list
            // order.
            for (int i = 0; i < shares.size(); i++) {
                strings[i] = shares.get(i).getAccount();
            }

            Intent intent = new Intent(activity, FamilySelectActivity.class);
            intent.putExtra("data", strings);
            ShareFragment.this.startActivityForResult(intent, 16);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A host of any other activity type fails at this cast with a ClassCastException, before
        // the null check is reached.
        activity = (ShareByDeviceActivity) getActivity();
        if (activity == null) {
            throw new RuntimeException("no inside ShareByDeviceActivity.");
        }

        // If the host has no extra bundle, deviceId stays null and the check below throws.
        Bundle arguments = activity.getExtraBundle();
        if (arguments != null) {
            deviceId = arguments.getString("deviceId");
        }

        token = activity.getToken();

        if (TextUtils.isEmpty(deviceId)) {
            throw new RuntimeException("deviceId params is not null.");
        }
        if (TextUtils.isEmpty(token)) {
            throw new RuntimeException("token params is not null.");
        }
    }

    private void inviteMembers(String[] names,String deviceId){
        // Sends the chosen names with the device id. A 200 code reloads the list to show the new
        // members; any other code shows the server's message through the host; a network failure
        // is only printed.
        ApiClient.getInstance().addShares(token,names,deviceId).enqueue(new Callback<XDefaultResponse>() {
            @Override
            public void onResponse(Call<XDefaultResponse> call, Response<XDefaultResponse> response) {
                XDefaultResponse body = response.body();
                if(body != null && body.getCode() == 200){
                    loadData();
                }else if(body != null){
                    activity.showMessage(body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<XDefaultResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.log("onActivityResult requestCode：" + requestCode);
        LogUtil.log("onActivityResult resultCode：" + resultCode);

        switch (requestCode){
            case 16:
                // Only result code 110 starts an invite; any other result for request 16 is
                // ignored.
                if(resultCode == 110){
                    if(data != null){
                        // The names come back under the same "data" key that openInvite used to
                        // send the existing accounts.
                        String[] names = data.getStringArrayExtra("data");
                        for(int i=0;i<names.length;i++){
                            LogUtil.log("收:" + names[i]);
                        }

                        inviteMembers(names,deviceId);

                    }
                }
                break;
            case 17:
                // The list is reloaded only when the detail screen reports a deletion; other
                // results leave it as it is.
                if(resultCode == ShareByDeviceDetailActivity.resultDeleted){
                    loadData();
                }
                break;

            default:
                break;
        }
    }
}
