package com.welsania.pglive;

import android.os.Bundle;

import lib.core.base.AppBaseActivity;

/**
 * Hosts the Wi-Fi provisioning of a camera. The fragment reads the "ids" extra itself.
 */
public class APConfActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentFrame, new WifiConfigFragment()).commit();
        }
        initToolbar(true, "配置网络");
    }
}
