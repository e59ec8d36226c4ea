package com.welsania.pglive;

import android.os.Bundle;

import lib.core.base.AppBaseActivity;

/**
 * Hosts the family member list.
 */
public class FamilyActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentFrame, new FamilyListFragment()).commit();
        }
        initToolbar(true, "家庭成员");
    }

    /**
     * Shows the message that a member screen returned with its refusal.
     */
    public void handleError(String msg) {
        showMessage(msg);
    }
}
