/*
 * Hosts a preference screen for one camera device and turns the user's changes into commands on
 * the LiveDeviceController singleton. The activity supplies the toolbar and adds SettingsFragment
 * on first creation. The fragment reads the device id from the activity's intent in onAttach. In
 * onCreate it loads cached sync settings to learn whether an SD card and a motion sensor are
 * present, binds the three list preferences and the click listeners, and registers a
 * shared-preference listener. List changes flow through onPreferenceChange to applyListSetting,
 * and switch and checkbox clicks flow through onPreferenceClick to handleTwoStateClick. Replies to
 * time sync and SD card formatting arrive as EventBus messages that close the loading popup.
 */
package com.syneno.p2p;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.preference.TwoStatePreference;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.syneno.p2p.control.LiveDeviceController;
import com.syneno.p2p.model.MessageEventP2P;
import com.syneno.p2p.model.MessageSyncSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GeneralPreferActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityGeneralPrefer);

        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // first creation avoids two stacked settings fragments.
        if(savedInstanceState == null){
            getFragmentManager().beginTransaction()
                    .replace(Ids.settingsContainer, new SettingsFragment())
                    .commit();
        }

        Toolbar toolbar = findViewById(Ids.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("执行 onDestroy()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
            finish();

        // Returns true for every item, so all menu items count as handled here, not only the up
        // arrow.
        return true;
    }

    @TargetApi(11)
    public static class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
        private String TAG = this.getClass().getSimpleName();

        /**
         * Shown while a sync-time or format request is pending; a new popup replaces it for each
         * request, and onMessageEvent dismisses it.
         */
        private LoadingPopupView loadingDialog;
        private String deviceId = null;
        /**
         * Both flags start false and only loadSyncSettings sets them, so without cached settings
         * the record switch and the sensor options refuse to turn on.
         */
        private boolean sdCardInserted = false;
        private boolean sensorInstalled = false;

        /**
         * The sensor switch and its three zone checkboxes; applySensorSetting always sends all
         * four together.
         */
        private SwitchPreference switchRtPref;
        private CheckBoxPreference sensorLeftPref;
        private CheckBoxPreference sensorCenterPref;
        private CheckBoxPreference sensorRightPref;
        private ListPreference listRxPref;
        private ListPreference listRtPref;
        private ListPreference listRecordPref;

        @Override
        public void onAttach(Activity activity) {
            // onAttach runs before onCreate, so deviceId is set by the time onCreate reads the
            // cached settings.
            super.onAttach(activity);

            Bundle bundle = activity.getIntent().getExtras();
            if(bundle != null)
                this.deviceId = bundle.getString("deviceId");
        }

        private void bindPreference(Preference preference){
            // Set the listener to watch for value changes.
            preference.setOnPreferenceChangeListener(this);

            // Show the preference's current value as its summary.
            String value = PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), "");
            // With nothing stored, the empty string matches no list entry and the summary is
            // cleared.
            updateSummary(preference, value);
        }

        // 读取同步设置值，为了更新是否插入SD卡和传感器是否安装值
        private void loadSyncSettings(){
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String syncSettingsJson = sharedPrefs.getString("sync_setting_body_" + this.deviceId, null);
            // Missing or empty JSON leaves both flags unchanged.
            if(!TextUtils.isEmpty(syncSettingsJson)){
                com.google.gson.Gson gson = new com.google.gson.Gson();
                MessageSyncSettings syncSettings = gson.fromJson(syncSettingsJson, MessageSyncSettings.class);
                this.sdCardInserted = syncSettings.getRecord().isSdcard();
                this.sensorInstalled = syncSettings.getPir().isReady();
            }
        }

        // SharedPreferences holds its listeners weakly: this field keeps the screen's alive.
        private final SharedPreferences.OnSharedPreferenceChangeListener prefListener = this::onPrefKeyChanged;

        // 监听SharedPreference值改变
        private void registerPrefListener(){
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            sharedPrefs.registerOnSharedPreferenceChangeListener(prefListener);
        }

        private void onPrefKeyChanged(SharedPreferences sharedPreferences, String key){
            Log.d("SharedPreferenceChange", key + "key change");

            // A change to any device's settings key triggers a reload, but loadSyncSettings always
            // rereads this fragment's own device key.
            if(key.startsWith("sync_setting_body_")){
                Log.d("SharedPreferenceChange", "key:" + key + "->" + sharedPreferences.getString(key, "null"));
                loadSyncSettings();
            }else if(key.equals("switchRecord")){
                // Keeps the on-screen switch in step when "switchRecord" is written to preferences
                // from elsewhere.
                TwoStatePreference recordPref = (TwoStatePreference) findPreference("switchRecord");
                recordPref.setChecked(sharedPreferences.getBoolean(key, false));
            }else if(key.equals("sdcard")){
                boolean isInserted = sharedPreferences.getBoolean(key, false);
                // "sdcard" only produces a toast about insertion or removal; sdCardInserted itself
                // is refreshed from the sync settings key.
                showToast(isInserted ? "存储卡已插入" : "存储卡已拔出");
            }
        }

        /**
         * entryValue is the chosen list value as an integer. Changing a list sends it with its
         * switch's state; like its switch, the record list sends nothing without an SD card.
         */
        private void applyListSetting(String key, int entryValue){
            // Keys not listed here send nothing.
            switch(key){
                case "listRX":
                    LiveDeviceController.getInstance().setMirror(((TwoStatePreference) findPreference("switchRX")).isChecked(), entryValue);
                    break;
                case "listRT":
                    applySensorSetting(entryValue);
                    break;
                case "listRecord":
                    // Without an SD card the new value is only stored and shown in the summary; no
                    // command is sent.
                    if(this.sdCardInserted)
                        LiveDeviceController.getInstance().setRecordEnabled(((TwoStatePreference) findPreference("switchRecord")).isChecked(), entryValue);
                    break;
            }
        }

        /**
         * Sends the switch state, the list value and the left, center and right zone states, e.g.
         * switch on with only center checked and list value 2 sends true, 2, {false, true, false}.
         */
        private void applySensorSetting(int entryValue){
            boolean on = switchRtPref.isChecked();
            boolean[] values = new boolean[]{sensorLeftPref.isChecked(), sensorCenterPref.isChecked(), sensorRightPref.isChecked()};
            LiveDeviceController.getInstance().setPirEnabled(on, entryValue, values);
        }

        // 更新选项值
        private void updateSummary(Preference preference, String value){
            if(preference instanceof ListPreference){
                ListPreference listPreference = (ListPreference) preference;

                int index = listPreference.findIndexOfValue(value);
                // findIndexOfValue returns -1 for an unknown value, which clears the summary
                // instead of indexing out of range.
                preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
            }
        }

        // 绑定 switch(两状态切换) 时事件
        public void handleTwoStateClick(TwoStatePreference preference){
            // When reached from a click listener, the preference has already toggled, so on holds
            // the state just chosen.
            String key = preference.getKey();
            boolean on = preference.isChecked();
            switch (key){
                case "switchRX":
                    // List values are parsed with Integer.valueOf, so every entry value must be an
                    // integer string or a NumberFormatException is thrown.
                    LiveDeviceController.getInstance().setMirror(on, Integer.valueOf(listRxPref.getValue()));
                    break;
                case "switchRT":
                case "sensorLeft":
                case "sensorCenter":
                case "sensorRight":
                    // All four sensor keys share this branch, and any of them resends the full
                    // sensor state. Without a sensor, the clicked item is unchecked again and an
                    // alert is shown.
                    if(this.sensorInstalled){
                        applySensorSetting(Integer.valueOf(listRtPref.getValue()));
                    }else{
                        preference.setChecked(false);
                        showAlert("人体侦测传感器未安装");
                    }
                    break;
                case "switchRecord":
                    if(!this.sdCardInserted){
                        preference.setChecked(false);
                        showAlert("未插入sd卡");
                        // Returns early so nothing is sent after the switch is reverted.
                        return;
                    }
                    LiveDeviceController.getInstance().setRecordEnabled(on, Integer.valueOf(listRecordPref.getValue()));
                    break;
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(XmlIds.generalPreferences);
            setHasOptionsMenu(true);

            // Runs before the listeners are attached, so the SD card and sensor flags are known by
            // the first click.
            loadSyncSettings();

            listRxPref = (ListPreference) findPreference("listRX");
            listRtPref = (ListPreference) findPreference("listRT");
            listRecordPref = (ListPreference) findPreference("listRecord");

            bindPreference(listRxPref);
            bindPreference(listRtPref);
            bindPreference(listRecordPref);

            // "title" opens the device info screen, and "syncTime" and "cleanSdCard" send
            // commands; the remaining click listeners route to handleTwoStateClick through the
            // default branch of onPreferenceClick.
            findPreference("title").setOnPreferenceClickListener(this);
            findPreference("syncTime").setOnPreferenceClickListener(this);
            findPreference("cleanSdCard").setOnPreferenceClickListener(this);

            findPreference("switchRecord").setOnPreferenceClickListener(this);
            findPreference("switchRX").setOnPreferenceClickListener(this);

            switchRtPref = (SwitchPreference) findPreference("switchRT");
            sensorLeftPref = (CheckBoxPreference) findPreference("sensorLeft");
            sensorCenterPref = (CheckBoxPreference) findPreference("sensorCenter");
            sensorRightPref = (CheckBoxPreference) findPreference("sensorRight");
            switchRtPref.setOnPreferenceClickListener(this);
            sensorLeftPref.setOnPreferenceClickListener(this);
            sensorCenterPref.setOnPreferenceClickListener(this);
            sensorRightPref.setOnPreferenceClickListener(this);

            // Created here so onMessageEvent has a popup to dismiss even if an event arrives
            // before any request.
            loadingDialog = new XPopup.Builder(getActivity()).asLoading("请等待");

            // Paired with the unregister call in onDestroy.
            registerPrefListener();
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Returning true at the end lets the framework store newValue.
            String value = newValue.toString();
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                updateSummary(listPreference, value);
                // The summary is updated before the command is sent; the value must parse as an
                // integer.
                applyListSetting(listPreference.getKey(), Integer.valueOf(value));
            } else if(preference instanceof SwitchPreference){
                handleTwoStateClick((SwitchPreference) preference);
            } else{
                preference.setSummary(value);
            }

            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();

            switch (key){
                case "title":
                    Intent i = new Intent(getActivity(), DeviceInfoActivity.class);
                    i.putExtra("deviceId", this.deviceId);
                    startActivity(i);
                    break;
                case "syncTime":
                    // Replaces the current popup, so this one, with its own message, is the one
                    // dismissed when the "sync_time" reply arrives.
                    loadingDialog = new XPopup.Builder(getActivity()).asLoading("正在同步时间");
                    loadingDialog.show();
                    LiveDeviceController.getInstance().syncTime();
                    break;
                case "cleanSdCard":
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setTitle("警告");
                    dialog.setMessage("你将格式化摄像机的SD卡，录像数据将被清除");
                    // Formatting is sent only after the user confirms; the negative button just
                    // closes the dialog.
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadingDialog = new XPopup.Builder(getActivity()).asLoading("正在格式化SD卡");
                            loadingDialog.show();
                            LiveDeviceController.getInstance().cleanSdcard();
                        }
                    });
                    dialog.setNegativeButton("取消", null);
                    dialog.create().show();
                    break;
                default:{
                    if(preference instanceof SwitchPreference){
                        handleTwoStateClick((SwitchPreference) preference);
                    }else if(preference instanceof CheckBoxPreference){
                        handleTwoStateClick((CheckBoxPreference) preference);
                    }

                    break;
                }
            }

            return false;
        }

        @Override
        public void onStart() {
            super.onStart();

            // Registered in onStart and removed in onStop, so replies reach the fragment only
            // while it is started.
            EventBus.getDefault().register(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(prefListener);
        }

        @Override
        public void onStop() {
            EventBus.getDefault().unregister(this);
            super.onStop();
        }


        private void showToast(String text) {
            Toast t = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
            t.setText(text);
            t.show();
        }

        private void showAlert(String text){
            new XPopup.Builder(getActivity()).asConfirm("温馨提示", text, null).show();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(MessageEventP2P event) {
            // Any event closes the current loading popup; only "clean_sdcard" and "sync_time" show
            // a follow-up confirmation.
            loadingDialog.dismiss();

            switch(event.cmd){
                case "clean_sdcard":
                    new XPopup.Builder(getActivity()).asConfirm("温馨提示", "已清理SD卡", null).show();
                    break;
                case "sync_time":
                    new XPopup.Builder(getActivity()).asConfirm("温馨提示","已同步时间", null).show();
                    break;
            }
        }
    }
}
