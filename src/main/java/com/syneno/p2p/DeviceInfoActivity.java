/*
 * Shows a read-only list of details about one device, taken from sync settings cached as JSON in
 * the default shared preferences under a key built from the device id in the launching intent.
 * onCreate sets up the toolbar, then loadSyncSettings parses the cached JSON into syncSettings.
 * The RecyclerView gets a DeviceInfoAdapter only when that object and both its storage and info
 * parts are present; otherwise the empty view is shown. The adapter reads syncSettings directly
 * for every row, so it relies on those three values being non-null.
 */
package com.syneno.p2p;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syneno.p2p.model.MessageSyncSettings;

public class DeviceInfoActivity extends AppCompatActivity {
    /**
     * Taken from the "deviceId" extra; it selects which cached settings entry is read.
     */
    private String deviceId;
    private MessageSyncSettings syncSettings = null;


    private class DeviceHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public TextView valueView;

        public DeviceHolder(View view) {
            super(view);
            this.titleView = view.findViewById(Ids.titleText);
            this.valueView = view.findViewById(Ids.valueText);
        }

        public void bind(String title, String value){
            this.titleView.setText(title);
            this.valueView.setText(value);
        }
    }

    /**
     * Adapter with a fixed eight rows, each position mapped to one title and one field of
     * syncSettings.
     */
    class DeviceInfoAdapter extends RecyclerView.Adapter<DeviceHolder>{

        @Override
        public void onBindViewHolder(DeviceHolder deviceHolder, int position) {
            // Case order fixes the row order on screen: storage, WiFi, IP, MAC, firmware,
            // hardware, model, type.
            switch (position){
                case 0:
                    String storage = "无SD卡";
                    try {
                        // A total size of zero is treated as having no SD card. Otherwise both
                        // sizes are printed with two decimals, e.g. free 3.456 and total 29.8
                        // become 3.46 and 29.80 GB.
                        if(syncSettings.getStorage().getTotalSize() == 0f){
                            storage = "无SD卡";
                        }else{
                            storage = String.format("可用 %.2f GB / 总量 %.2f GB", syncSettings.getStorage().getFreeSize(), syncSettings.getStorage().getTotalSize());
                        }
                        deviceHolder.bind("存储", storage);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    deviceHolder.bind("WiFi", syncSettings.getInfo().getWifi());
                    break;
                case 2:
                    deviceHolder.bind("IP地址", syncSettings.getInfo().getIp());
                    break;
                case 3:
                    // TextUtils.isEmpty covers both null and "", so a missing MAC shows as blank
                    // and toUpperCase is never called on null; the type row follows the same rule.
                    if(!TextUtils.isEmpty(syncSettings.getInfo().getMac()))
                        deviceHolder.bind("MAC", syncSettings.getInfo().getMac().toUpperCase());
                    else
                        deviceHolder.bind("MAC", "");
                    break;
                case 4:
                    deviceHolder.bind("固件版本", syncSettings.getInfo().getFirmwareVersion());
                    break;
                case 5:
                    deviceHolder.bind("硬件版本", syncSettings.getInfo().getHardwareVersion());
                    break;
                case 6:
                    deviceHolder.bind("型号", syncSettings.getInfo().getModel());
                    break;
                case 7:
                    if(!TextUtils.isEmpty(syncSettings.getInfo().getType()))
                        deviceHolder.bind("类型", syncSettings.getInfo().getType().toUpperCase());
                    else
                        deviceHolder.bind("类型", "");
                    break;
            }
        }

        @Override
        public DeviceHolder onCreateViewHolder(ViewGroup parent, int i) {
            return new DeviceHolder(LayoutInflater.from(parent.getContext()).inflate(Layouts.itemDeviceInfo, parent, false));
        }

        @Override
        public int getItemCount() {
            // Must match the eight cases in onBindViewHolder; adding a row means changing both.
            return 8;
        }
    }

    /**
     * Called only after onCreate has checked that syncSettings, its storage and its info are all
     * present.
     */
    private void setupRecyclerView(){
        RecyclerView recyclerView = findViewById(Ids.recyclerView);

        DeviceInfoAdapter adapter = new DeviceInfoAdapter();
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void loadSyncSettings(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
            this.deviceId = bundle.getString("deviceId");

        // The intent must carry a non-empty "deviceId" extra, or the activity fails at creation.
        if(TextUtils.isEmpty(this.deviceId))
            throw new RuntimeException("deviceId is NULL");

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // For example, device id "abc" reads the key "sync_setting_body_abc"; a missing key leaves
        // syncSettings null.
        String syncSettingsJson = sharedPrefs.getString("sync_setting_body_" + this.deviceId, null);
        if(syncSettingsJson != null){
            try {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                this.syncSettings = gson.fromJson(syncSettingsJson, MessageSyncSettings.class);
            }catch(Exception e){
                e.printStackTrace();
                // On a parse error the activity is asked to finish; syncSettings stays null, so
                // onCreate still goes on to show the empty view.
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityDeviceInfo);
        Toolbar toolbar = findViewById(Ids.toolbar);
        toolbar.setTitle("设备信息");
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        loadSyncSettings();
        // If any of the three is missing, no adapter is attached, so the adapter never
        // dereferences a null part.
        if(syncSettings == null || syncSettings.getStorage() == null || syncSettings.getInfo() == null)
            findViewById(Ids.emptyView).setVisibility(View.VISIBLE);
        else
            setupRecyclerView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }
}
