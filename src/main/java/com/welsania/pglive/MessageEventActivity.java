/*
 * Hosts MessageEventFragment in the contentFrame of list_layout, under a back-enabled toolbar
 * titled for messages.
 */
package com.welsania.pglive;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import lib.core.base.AppBaseActivity;

public  class MessageEventActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.list_layout);

        // The fragment is added only on a fresh start, since the fragment manager restores it
        // after recreation; the toolbar title is set on every creation.
        if (savedInstanceState == null) {
            //创建消息列表Fragment
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.contentFrame, new MessageEventFragment());
            transaction.commit();
        }
        initMessageTitle();
    }

    public void initMessageTitle() {
        initToolbar(true, "我的消息");
    }
}
