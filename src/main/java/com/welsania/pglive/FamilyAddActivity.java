package com.welsania.pglive;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.welsania.pglive.api.response.XDefaultResponse;
import com.welsania.pglive.network.ApiClient;

import lib.core.base.AppBaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a family member on the server. Ends with result 200 when added, or 418 with the server's
 * "message" when refused.
 */
public class FamilyAddActivity extends AppBaseActivity {

    private EditText nameEdit;
    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_add_layout);
        initToolbar(true, "添加家庭成员");
        nameEdit = findViewById(R.id.familyAddName);
        phoneEdit = findViewById(R.id.familyAddPhone);
        findViewById(R.id.familyAddButton).setOnClickListener(v -> addFamily());
    }

    private void addFamily() {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            showToast("请输入名称和手机号码");
            return;
        }
        ApiClient.getInstance().addFamilyMember(getToken(), phone, name).enqueue(new Callback<XDefaultResponse>() {
            @Override
            public void onResponse(Call<XDefaultResponse> call, Response<XDefaultResponse> response) {
                XDefaultResponse body = response.body();
                if (body != null && body.getCode() == 200) {
                    setResult(200);
                } else {
                    Intent data = new Intent();
                    data.putExtra("message", body != null ? body.getMessage() : "添加失败");
                    setResult(418, data);
                }
                finish();
            }

            @Override
            public void onFailure(Call<XDefaultResponse> call, Throwable t) {
                t.printStackTrace();
                showToast("网络错误");
            }
        });
    }
}
