/*
 * Hosts VipVerifyFragment to verify a device id and phone pair, then reports the outcome to the
 * caller. onCreate requires non-empty device_id and phone extras. It adds the fragment only on a
 * fresh start, so a recreated activity keeps the fragment it restores, and then sets the toolbar.
 * On success the verified phone goes back with RESULT_OK. Cancelling opens the help screen and
 * leaves this activity open.
 */
package com.welsania.pglive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import cn.welsania.blelight.activity.LeHelpActivity;

import com.welsania.pglive.util.ToastUtils;

import app.ble.bind.ui.VipVerifyFragment;

import cn.welsania.blelight.activity.BaseActivity;
import lib.core.base.user.DeviceIdHelper;

public class VipVerifyActivity extends BaseActivity
        implements VipVerifyFragment.VipCallback {
    @Override
    public void onVerified(String phone, String msg) {
        ToastUtils.showToast(this, "恭喜您已解锁开关功能");
        Intent data = getIntent();
        // The result reuses getIntent(), so the original device_id and phone extras go back
        // alongside the vip_vode key.
        data.putExtra("vip_vode", phone);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onCancel() {
        Intent intent = new Intent(this, LeHelpActivity.class);
        startActivity(intent);
    }

    public void setupTitle() {
        initToolbar(true, "验证");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ItemLayouts.c);
        Bundle args = getIntent().getExtras();
        String deviceId = "", phone = "";
        if (args != null) {
            deviceId = args.getString("device_id");
            phone = args.getString("phone");
        }

        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(phone))
            throw new RuntimeException("VipVerifyActivity需要参数");
        // A restored state already contains the fragment, and adding it again would stack a second
        // copy.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(ViewIds.j,
                    VipVerifyFragment.newInstance("vip", deviceId, phone,
                            DeviceIdHelper.getInstance().getDeviceId(this)));
            ft.commit();
        }
        setupTitle();
    }
}
