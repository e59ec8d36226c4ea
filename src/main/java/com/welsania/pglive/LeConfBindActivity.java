package com.welsania.pglive;

import android.os.Bundle;

import com.welsania.pglive.api.response.XDefaultResponse;
import com.welsania.pglive.api.response.XDevices;
import com.welsania.pglive.devices.DevicesWrapper;
import com.welsania.pglive.network.ApiClient;

import org.greenrobot.eventbus.EventBus;

import app.ble.bind.ui.BleBindFragment;

import lib.core.base.AppBaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds a BLE controller: the scan, password and nickname steps of BleBindFragment, then the bind
 * on the server with the "token" extra.
 */
public class LeConfBindActivity extends AppBaseActivity {

    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
        token = getIntent().getStringExtra("token");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentFrame, new BindFragment()).commit();
        }
        initToolbar(true, "绑定蓝牙设备");
    }

    public static class BindFragment extends BleBindFragment {

        @Override
        public void startBinding(String id, String bleName, String nickName, String address, boolean isDefaultPwd) {
            String token = ((LeConfBindActivity) getActivity()).token;
            ApiClient.getInstance().bindLeDevice(token, id, nickName, bleName, address)
                    .enqueue(new Callback<XDefaultResponse>() {
                        @Override
                        public void onResponse(Call<XDefaultResponse> call, Response<XDefaultResponse> response) {
                            XDefaultResponse body = response.body();
                            if (body != null && body.getCode() == 200) {
                                // The device list reloads and shows the controller as a BLE row.
                                EventBus.getDefault().post(new DevicesWrapper(new XDevices(id, nickName)));
                                showStep4();
                            } else {
                                onBindFailed(body != null ? body.getMessage() : "绑定失败");
                            }
                        }

                        @Override
                        public void onFailure(Call<XDefaultResponse> call, Throwable t) {
                            onBindFailed("网络错误");
                        }
                    });
        }
    }
}
