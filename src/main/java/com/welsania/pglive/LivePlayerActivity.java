package com.welsania.pglive;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syneno.p2p.LiveVideoFragment;

/**
 * The camera's live view, opened by MainActivity.openDevice: hosts LiveVideoFragment with the
 * device id and whether the device is shared to this account.
 */
public class LivePlayerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("deviceId", getIntent().getStringExtra("deviceId"));
            args.putBoolean("is_share", getIntent().getBooleanExtra("is_share", false));
            LiveVideoFragment fragment = new LiveVideoFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
