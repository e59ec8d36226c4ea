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

import app.adapter.b;
import app.fragment.a;

import j.d_2;
import j.f_2;
import j.t;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the members a device is shared with. It must be hosted by ShareByDeviceActivity, which
 * supplies a "deviceId" argument and a token; l0 throws if either is missing.
 */
public class ShareFragment extends a {

    private ShareByDeviceActivity activity;
    /**
     * Replaced on every successful load. openInvite reads it, so before the first load it passes
     * an empty account array.
     */
    private List<XMyShare> shares = new ArrayList<>();
    private String token;
    private String deviceId;

    @Override
    public f.a.a.f.a Q1() {
        return new ShareAdapter(y());
    }

    @Override
    public int I1() {
        return DrawableId.shareEmpty;
    }

    @Override
    public void P1(View view) {
        super.P1(view);
        S1();
    }

    @Override
    public void R1() {
        getAdapter().openInvite();
    }

    @Override
    protected void S1() {

        // Only a body with code 200 updates the list. Other codes and network failures are
        // printed, and the rows shown stay as they were.
        ApiClient.getInstance().getMyShares(token, deviceId).E(new f_2<XMyShareResponse>() {
            @Override
            public void i(d_2<XMyShareResponse> call, t<XMyShareResponse> response) {
                XMyShareResponse body = response.a();
                if(body != null && body.getCode() == 200){
                    // The field and the adapter get the same items, so the accounts sent to the
                    // invite screen match the rows on screen.
                    shares = body.getItems();
                    getAdapter().J(body.getItems());
                }
            }

            @Override
            public void l(d_2<XMyShareResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });

        G1();

    }

    public ShareAdapter getAdapter() {
        // The cast holds because Q1 always creates a ShareAdapter.
        return (ShareAdapter) super.O1();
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
    public String K1() {
        return "暂无家庭成员，点击我开始邀请！";
    }

    class ShareAdapter extends b<XMyShare> {

        public ShareAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder a(ViewGroup parent) {
            // Header row. Its click opens the invite screen, the same as R1.
            return new RecyclerView.ViewHolder(
                    LayoutInflater.from(d).inflate(ItemLayoutId.shareHeader, parent, false)) {
            };
        }

        @Override
        public void d(RecyclerView.ViewHolder holder) {
            holder.itemView.setOnClickListener(this::onAddClick);
        }

        private void onAddClick(View view) {
            openInvite();
        }

        @Override
        public RecyclerView.ViewHolder e(ViewGroup parent) {
            return new ShareViewHolder(
                    LayoutInflater.from(d).inflate(ItemLayoutId.shareItem, parent, false));
        }

        @Override
        public void c(RecyclerView.ViewHolder holder, int position, XMyShare share) {
            ShareFragment.ShareViewHolder vHolder = (ShareFragment.ShareViewHolder) holder;
            vHolder.titleView.setText(((XMyShare) F(position)).getName());
            vHolder.subtitleView.setText(((XMyShare) F(position)).getAccount());
        }

        @Override
        public void b(int position, XMyShare item) {
            LogUtil.log("" + position);
            // Null items are ignored.
            if(item != null){
                openDetail(item);
            }
        }

        public void openDetail(XMyShare share){
            Intent intent = new Intent(activity, ShareByDeviceDetailActivity.class);
            // The share goes to the detail screen as JSON under "data". Its result returns with
            // request code 17 and is handled in g0.
            intent.putExtra("data", JsonUtils.toJson(share));
            ShareFragment.this.D1(intent, 17);
        }

        /**
         * 打开分享
         */
        public void openInvite() {
            // The current member accounts go under "data". The chosen names come back with request
            // code 16 and are handled in g0.
            String[] strings = new String[shares.size()];
            for (int i = 0; i < shares.size(); i++) {
                strings[i] = shares.get(i).getAccount();
            }

            Intent intent = new Intent(activity, FamilySelectActivity.class);
            intent.putExtra("data", strings);
            ShareFragment.this.D1(intent, 16);
        }
    }

    @Override
    public void l0(Bundle savedInstanceState) {
        super.l0(savedInstanceState);
        // Must run while attached to a ShareByDeviceActivity. A null host stops here, and a
        // different host type fails the cast.
        activity = (ShareByDeviceActivity) r();
        if (activity == null) {
            throw new RuntimeException("no inside ShareByDeviceActivity.");
        }

        Bundle arguments = activity.getParams();
        if (arguments != null) {
            deviceId = arguments.getString("deviceId");
        }

        token = activity.getToken();

        // Checked after both reads, so a missing arguments bundle also fails here.
        if (TextUtils.isEmpty(deviceId)) {
            throw new RuntimeException("deviceId params is not null.");
        }
        if (TextUtils.isEmpty(token)) {
            throw new RuntimeException("token params is not null.");
        }
    }

    private void inviteMembers(String[] names,String deviceId){
        ApiClient.getInstance().addShares(token,names,deviceId).E(new f_2<XDefaultResponse>() {
            @Override
            public void i(d_2<XDefaultResponse> call, t<XDefaultResponse> response) {
                XDefaultResponse body = response.a();
                // A successful add reloads the list. Another code shows the server message. A null
                // body or a network failure shows nothing.
                if(body != null && body.getCode() == 200){
                    S1();
                }else if(body != null){
                    activity.showMessage(body.getMessage());
                }
            }

            @Override
            public void l(d_2<XDefaultResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public void g0(int requestCode, int resultCode, Intent data) {
        super.g0(requestCode, resultCode, data);

        LogUtil.log("onActivityResult requestCode：" + requestCode);
        LogUtil.log("onActivityResult resultCode：" + resultCode);

        switch (requestCode){
            case 16:
                // Only result code 110 with data carries the selected names, as a string array
                // under "data".
                if(resultCode == 110){
                    if(data != null){
                        String[] names = data.getStringArrayExtra("data");
                        for(int i=0;i<names.length;i++){
                            LogUtil.log("收:" + names[i]);
                        }

                        inviteMembers(names,deviceId);

                    }
                }
                break;
            case 17:
                // The list is reloaded only when the detail screen reports a deletion.
                if(resultCode == ShareByDeviceDetailActivity.resultDeleted){
                    S1();
                }
                break;

            default:
                break;
        }
    }
}
