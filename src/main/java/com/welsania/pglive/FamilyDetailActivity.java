package com.welsania.pglive;

import android.os.Bundle;
import android.widget.TextView;

import com.welsania.pglive.api.response.XDefaultResponse;
import com.welsania.pglive.api.response.XFamily;
import com.welsania.pglive.network.ApiClient;
import com.welsania.pglive.util.JsonUtils;

import lib.core.base.AppBaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the family member passed as JSON under "data" and removes it. Ends with result 200 once
 * removed, so that the list reloads.
 */
public class FamilyDetailActivity extends AppBaseActivity {

    private XFamily family;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_layout);
        initToolbar(true, "家庭成员");
        family = JsonUtils.fromJson(getIntent().getStringExtra("data"), XFamily.class);
        ((TextView) findViewById(R.id.detailTitle)).setText(family.getName());
        ((TextView) findViewById(R.id.detailShareId)).setText(family.getPhone());
        findViewById(R.id.detailDelete).setOnClickListener(v -> deleteFamily());
    }

    private void deleteFamily() {
        ApiClient.getInstance().deleteFamilyMember(getToken(), family.getId()).enqueue(new Callback<XDefaultResponse>() {
            @Override
            public void onResponse(Call<XDefaultResponse> call, Response<XDefaultResponse> response) {
                XDefaultResponse body = response.body();
                if (body != null && body.getCode() == 200) {
                    setResult(200);
                    finish();
                } else {
                    showToast(body != null ? body.getMessage() : "删除失败");
                }
            }

            @Override
            public void onFailure(Call<XDefaultResponse> call, Throwable t) {
                t.printStackTrace();
                showToast("网络错误");
            }
        });
    }
}
