package com.welsania.pglive;

import android.os.Bundle;

import lib.core.base.AppBaseActivity;

/**
 * Hosts the family member picker. The caller's extras (the ids already invited under "data") are
 * handed to the fragment, which returns the checked ids with result 110.
 */
public class FamilySelectActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentFrame, new FamilySelectFragment()).commit();
        }
        initToolbar(true, "选择家庭成员");
    }
}
