/*
 * Detail page for one share record passed in as JSON under the "data" extra. onCreate parses it
 * into share, initViews fills the phone, video and status views, and the delete button calls the
 * server. A successful delete sets the result code resultDeleted and closes the page; failures
 * only show a toast and leave the page open.
 */
package com.welsania.pglive;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welsania.pglive.api.response.XDefaultResponse;
import com.welsania.pglive.api.response.XMyShare;
import com.welsania.pglive.network.ApiClient;
import com.welsania.pglive.util.JsonUtils;
import com.welsania.pglive.util.LogUtil;

import lib.core.base.AppBaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareByDeviceDetailActivity extends AppBaseActivity {
    /**
     * Result code set only after the server confirms a delete, so a caller that started this
     * screen for a result can tell a deletion from a plain back press, which yields
     * RESULT_CANCELED.
     */
    public static int resultDeleted = 14;

    /**
     * Filled only when the "data" extra is a non-empty string; initViews and deleteShare both read
     * it.
     */
    XMyShare share;
    private TextView titleView;
    private TextView statusView;
    private TextView shareIdView;

    private void deleteShare() {
        // Uses the token from the base activity. A non-null body with code 200 is the only
        // success; every other response, including an HTTP error, shows the failure toast.
        ApiClient.getInstance().deleteShare(getToken(), share.getShareId()).enqueue(new Callback<XDefaultResponse>() {
            @Override
            public void onResponse(Call<XDefaultResponse> call, Response<XDefaultResponse> response) {
                XDefaultResponse body = response.body();
                if (body != null && body.getCode() == 200) {
                    showToast("删除成功");
                    setResult(resultDeleted);
                    finish();
                } else {
                    showToast("删除失败");
                }
            }

            @Override
            public void onFailure(Call<XDefaultResponse> call, Throwable t) {
                t.printStackTrace();
                showToast("网络错误");
            }
        });
    }

    private void onDeleteClick(View v) {
        deleteShare();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.detail_layout);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String data = extras.getString("data");
            LogUtil.print(data);
            if (!TextUtils.isEmpty(data)) {
                share = JsonUtils.fromJson(data, XMyShare.class);
                LogUtil.print(share.toString());
            }
        }
        initViews();
    }

    public void initViews() {
        initToolbar(true, "分享管理");

        titleView = findViewById(R.id.detailTitle);
        statusView = findViewById(R.id.detailStatus);
        shareIdView = findViewById(R.id.detailShareId);
        // The view named for the share id shows the share's phone, and the title view shows its
        // video field.
        shareIdView.setText(share.getPhone());
        titleView.setText(share.getVideo());
        // An active share shows "正常", and anything else shows "冻结".
        statusView.setText(share.isActive() ? "正常" : "冻结");
        findViewById(R.id.detailDelete).setOnClickListener(this::onDeleteClick);
    }

}
