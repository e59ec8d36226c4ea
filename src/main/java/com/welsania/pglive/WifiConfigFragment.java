/*
 * Guides the user through putting a device onto home Wi-Fi and binding it to this phone's id.
 * First a token fetch checks internet access, stores the tokens in apBody and records the current
 * network id. The user then joins the device, pings it through ApSocketClient and submits an SSID
 * and password, which are sent as apBody. When the device answers in onResponse, the recorded
 * network is re-enabled and a timer polls the bind endpoint until it gets a final code, hits the
 * timeout or the view is destroyed. The tokens reach apBody only through that first check.
 */
package com.welsania.pglive;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.welsania.pglive.ap.APBody;
import com.welsania.pglive.ap.APResponse;
import com.welsania.pglive.ap.ApListener;
import com.welsania.pglive.ap.ApSocketClient;
import com.welsania.pglive.ap.SecurityTypeUtil;
import com.welsania.pglive.api.response.XDefaultResponse;
import com.welsania.pglive.api.response.XDevices;
import com.welsania.pglive.api.response.XToken;
import com.welsania.pglive.api.response.XTokenResponse;
import com.welsania.pglive.devices.DevicesWrapper;
import com.welsania.pglive.network.ApiClient;
import com.welsania.pglive.util.LogUtil;
import com.welsania.pglive.util.ToastUtils;

import lib.common.base.DrawableIds;
import lib.core.base.user.DeviceIdHelper;
import lib.common.base.util.WifiPasswordStore;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiConfigFragment extends Fragment implements ApListener {

    private final String tag = WifiConfigFragment.class.getName();
    /**
     * Stores a password per SSID, so picking a scanned network can refill the password last
     * submitted for it.
     */
    WifiPasswordStore apHelper = new WifiPasswordStore();
    /**
     * Both panels consume their own clicks. Their visibility marks the step: connectedView shows
     * until the device ping succeeds, and connectingView shows after a failed internet check.
     */
    private View rootView,
            connectingView,
            connectedView;
    private EditText ssidEdit, passwordEdit;
    private boolean passwordVisible;
    private Spinner wifiSpinner;
    private WifiManager wifiManager;
    private List<String> ssidList;
    private List<ScanResult> scanResults;
    private ImageView passwordToggle;
    private LoadingPopupView loadingDialog;
    /**
     * Carries the delayed network check and moves the polling timeout off the timer thread;
     * onDestroyView clears it.
     */
    private Handler handler = new Handler();
    private ApSocketClient apConnector;
    /**
     * Read from the launching intent's ids extra; this class only logs it.
     */
    private ArrayList<CharSequence> boundIds;
    private Timer retryTimer;

    /**
     * retryCount is never reset, so together with maxRetries 30 it caps the bind checks at 30 over
     * the fragment's life.
     */
    private int retryCount = 0;
    private int maxRetries = 30;

    /**
     * Device payload. checkNetwork fills the tokens, and submitWifi fills the SSID, password and
     * security type. checkBinding reads the SSID and password back from it.
     */
    private APBody apBody;

    private void onDialogDismiss(DialogInterface dialog, int which) {
        getActivity().finish();
    }

    private String getPasswordFor(String ssid) {
        return apHelper.getPassword(getContext(), ssid);
    }

    /**
     * The check goes through handler with a one-second delay, so onDestroyView can drop it if the
     * view is destroyed first.
     */
    private void startNetworkCheck() {
        showLoading("检测您网络环境...");
        handler.postDelayed(() -> checkNetwork(), 1000);
    }

    /**
     * Asks the server whether the device is now bound to this app's device id. Code 200 ends
     * polling with success and publishes the device on EventBus. Code 201 means not yet bound, so
     * the next tick asks again. Code 400 or higher with a message ends polling with that message.
     * Any other body, or a transport failure, is only logged, and polling continues.
     */
    private void checkBinding(final String deviceId) {
        String phone =
                DeviceIdHelper.getInstance().getDeviceId(getContext());
        Call<XDefaultResponse> call =
                ApiClient.getInstance().bindDevice(phone, deviceId,
                        apBody.getSsid(), apBody.getPassword());
        call.enqueue(new Callback<XDefaultResponse>() {
            @Override
            public void onResponse(Call<XDefaultResponse> call,
                          Response<XDefaultResponse> response) {
                XDefaultResponse result = response.body();
                if (result != null && result.getCode() == 200) {
                    // The name ends with the id's last four characters; an id of CAM00A1B2C3 gives
                    // a suffix of B2C3.
                    String deviceName = "摄像头" + deviceId.substring(deviceId.length() - 4);
                    EventBus.getDefault().post(
                            new DevicesWrapper(new XDevices(deviceId, deviceName)));
                    showBindSuccess();
                    stopPolling();
                } else if (result != null && result.getCode() == 201) {
                    LogUtil.info(tag, "等待被绑定");
                } else if (result != null && result.getCode() >= 400 &&
                        !TextUtils.isEmpty(result.getMessage())) {
                    showBindFailure(result.getMessage());
                    stopPolling();
                } else {
                    LogUtil.info(tag, "检测绑定，发生未知错误");
                }
            }

            @Override
            public void onFailure(Call<XDefaultResponse> call,
                          Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void saveWifiCredentials(String credentials, String password) {
        apHelper.savePassword(getContext(), credentials, password);
    }

    /**
     * Stays -1 until an internet check succeeds. enableNetwork re-enables this network, and with
     * true asks the system to prefer it over the others.
     */
    private int networkId = -1;

    private void saveNetworkId() {
        // Its only caller is the successful branch of checkNetwork, so this records the network
        // that just reached the server.
        networkId = getWifiManager().getConnectionInfo().getNetworkId();
    }

    private void showDialog(String message) {
        if (getActivity() != null) {
            DialogInterface.OnClickListener onClickListener =
                    (dialog, which) -> {
                        onDialogDismiss(dialog, which);
                    };
            AlertDialog.Builder alertBuilder =
                    new AlertDialog.Builder(getActivity());
            alertBuilder.setTitle("温馨提示");
            alertBuilder.setMessage(message);
            // The dialog cannot be cancelled, and both buttons finish getActivity(), so any bind result ends
            // the flow.
            alertBuilder.setCancelable(false);
            alertBuilder.setPositiveButton("确定", onClickListener);
            alertBuilder.setNegativeButton("取消", onClickListener);
            alertBuilder.show();
        }
    }

    /**
     * Each result dialog dismisses the loading popup first, and it finishes the activity whichever
     * button is pressed.
     */
    private void showBindFailure(String result) {
        dismissLoading();
        showDialog(result);
    }

    private void showBindSuccess() {
        dismissLoading();
        showDialog("您已成功绑定设备");
    }

    private void showError(String tile, String message) {
        showErrorDialog(tile, message, null);
    }

    /**
     * Every error path goes through here, so the loading popup is dismissed before the confirm
     * popup appears.
     */
    private void showErrorDialog(String title, String message, OnConfirmListener callback) {
        dismissLoading();
        new XPopup.Builder(getContext()).asConfirm(title, message,
                callback).show();
    }

    private void showConfigFailed() {
        showErrorDialog("配置失败", "请重新再试", null);
    }

    /**
     * Any earlier popup is dismissed first, so loadingDialog only ever tracks the latest loading
     * message.
     */
    private void showLoading(String content) {
        dismissLoading();
        loadingDialog = new XPopup.Builder(getContext()).asLoading(content);
        loadingDialog.show();
    }

    /**
     * The first check runs after 3 s and then one runs every second. Checks at 3 s through 32 s
     * use retryCount 0 to 29. At 33 s the count reaches 30, so the timeout dialog is posted
     * through handler, because TimerTask.run runs on the timer's own thread, and the timer is
     * cancelled.
     */
    private void startPolling(final APResponse apResponse) {
        // A fresh Timer is needed each time, because a cancelled java.util.Timer cannot schedule
        // new tasks.
        retryTimer = new Timer();
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (retryCount++ < maxRetries) {
                    checkBinding(apResponse.getDeviceId());
                } else {
                    // 轮询结束
                    handler.post(() -> showTimeoutError());
                    stopPolling();
                }
            }

            private void showTimeoutError() {
                showBindFailure("无法获取绑定的结果，请注意听设备提示音。");
            }
        }, 3000, 1000);
    }

    /**
     * Cancelling a Timer twice has no effect, so success, failure, timeout and onDestroyView can
     * all call this.
     */
    private void stopPolling() {
        if (retryTimer != null)
            retryTimer.cancel();
    }

    private void enableNetwork() {
        getWifiManager().enableNetwork(networkId, true);
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reached through onSocketError. It makes connectedView visible again, which returns to the
     * state from before the ping that onPingSuccess hides.
     */
    public void onApConnectFailed(Exception e) {
        dismissLoading();
        LogUtil.error(tag, "AP连接设备失败");
        ToastUtils.showToast(connectedView.getContext(),
                "连接设备失败！");
        connectedView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The spinner is rebuilt, with a fresh scan list, every time onResume runs.
        initSpinner(rootView);
    }

    /**
     * Converts the capabilities string of the first scan result whose SSID matches exactly. With
     * no scan results or no match, it returns 0.
     */
    private int getSecurityType(String wifiSSID) {
        if (scanResults == null || scanResults.isEmpty()) {
            return 0;
        }
        for (ScanResult scanResult : scanResults) {
            if (wifiSSID.equals(scanResult.SSID)) {
                return SecurityTypeUtil.fromCapabilities(scanResult.capabilities);
            }
        }
        return 0;
    }

    /**
     * Fetched lazily from the application context and then cached. The first call needs the
     * fragment to be attached, because getActivity() is dereferenced.
     */
    private WifiManager getWifiManager() {
        if (wifiManager == null) {
            wifiManager =
                    (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager;
    }

    private void openLocationSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        // Coming back from the settings screen triggers onResume, which rebuilds the spinner from
        // the current scan results.
        startActivityForResult(intent, 200);
    }

    private void onSpinnerClick(View v) {
        // Lets a separate button open the spinner's dropdown.
        wifiSpinner.performClick();
    }

    private void togglePasswordVisibility(View v) {
        // The flag is read before it flips. When false (masked), the text is shown plainly with the
        // open-eye icon; otherwise it is masked.
        if (!passwordVisible) {
            passwordToggle.setImageResource(DrawableIds.ic_eye_open);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordToggle.setImageResource(DrawableIds.ic_eye_closed);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordVisible = !passwordVisible;
        passwordEdit.requestFocus();
    }

    private void onConfigClick(View v) {
        submitWifi();
    }

    /**
     * The retry, skip and settings buttons all open the same system Wi-Fi settings screen.
     */
    private void onRetryClick(View v) {
        openWifiSettings();
    }

    private void onSkipClick(View v) {
        openWifiSettings();
    }

    private void onOpenSettingsClick(View v) {
        openWifiSettings();
    }

    private void onConnectClick(View v) {
        showLoading("正在连接");
        // The loading popup stays up until onPingSuccess or onSocketError dismisses it.
        apConnector.startPing();
    }

    private void onCheckNetworkClick(View v) {
        startNetworkCheck();
    }

    /**
     * Uses the token fetch as the internet probe. Code 200 stores the access and refresh tokens,
     * shows connectedView and records the network id. Any other body shows its message. A
     * transport failure shows connectingView with a Wi-Fi hint. A null body only dismisses
     * loading.
     */
    private void checkNetwork() {
        String phone =
                DeviceIdHelper.getInstance().getDeviceId(getContext());
        Call<XTokenResponse> call =
                ApiClient.getInstance().fetchToken(phone);
        call.enqueue(new Callback<XTokenResponse>() {
            @Override
            public void onResponse(Call<XTokenResponse> call,
                          Response<XTokenResponse> response) {
                XTokenResponse result = response.body();
                if (result != null && result.getCode() == 200) {
                    // Returns early when getContext() is null, so no toast or view is touched.
                    if (getContext() == null) {
                        LogUtil.warn("页面已退出");
                        return;
                    }
                    ToastUtils.showToast(getContext(), "网络正常！");
                    XToken token = result.getData();
                    apBody.setAccessToken(token.getAccessToken());
                    apBody.setRefreshToken(token.getRefreshToken());

                    connectingView.setVisibility(View.INVISIBLE);
                    connectedView.setVisibility(View.VISIBLE);

                    saveNetworkId();
                } else if (result != null) {
                    // 显示错误信息
                    showError("错误", result.getMessage());
                }
                dismissLoading();
            }

            @Override
            public void onFailure(Call<XTokenResponse> call,
                          Throwable t) {
                dismissLoading();
                // 显示连接WiFi页面
                connectingView.setVisibility(View.VISIBLE);
                connectedView.setVisibility(View.INVISIBLE);
                ToastUtils.showToast(getContext(), "无法访问互联网，请检查WiFi！");
                t.printStackTrace();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(ItemLayouts.wifiConfigLayout,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // boundIds is read only when the host intent has extras; otherwise it stays null.
        if (getActivity() != null &&
                getActivity().getIntent() != null &&
                getActivity().getIntent().getExtras() != null) {
            boundIds =
                    getActivity().getIntent().getExtras().getCharSequenceArrayList("ids");
            if (boundIds == null) {
                boundIds = new ArrayList<>();
            }
            LogUtil.info(tag, "已绑定的设备：" + boundIds.toString());
        }
        ssidEdit = view.findViewById(ViewIds.wifiSsidEdit);
        passwordEdit = view.findViewById(ViewIds.wifiPasswordEdit);

        passwordToggle = view.findViewById(ViewIds.wifiPasswordToggle);
        passwordToggle.setOnClickListener(this::togglePasswordVisibility);

        view.findViewById(ViewIds.wifiConfigButton).setOnClickListener(this::onConfigClick);

        view.findViewById(ViewIds.wifiRetryButton).setOnClickListener(this::onRetryClick);
        view.findViewById(ViewIds.wifiSkipButton).setOnClickListener(this::onSkipClick);
        view.findViewById(ViewIds.wifiSettingsButton).setOnClickListener(this::onOpenSettingsClick);
        view.findViewById(ViewIds.wifiConnectButton).setOnClickListener(this::onConnectClick);
        View btnCheckNetwork = view.findViewById(ViewIds.wifiCheckButton);
        btnCheckNetwork.setOnClickListener(this::onCheckNetworkClick);

        connectingView = view.findViewById(ViewIds.wifiConnectingView);
        connectingView.setOnClickListener(v -> {
            // 消耗点击事件
        });
        connectedView = view.findViewById(ViewIds.wifiConnectedView);
        connectedView.setOnClickListener(v -> {
            // 消耗点击事件
        });
        // Starts with connectedView shown, so checkNetwork changes these views only after a
        // transport failure.
        connectingView.setVisibility(View.INVISIBLE);
        connectedView.setVisibility(View.VISIBLE);

        // 检测网络
        startNetworkCheck();

        // startNetworkCheck only posts a delayed task, so apBody exists before checkNetwork's
        // callback writes tokens into it.
        apConnector = new ApSocketClient(this, getWifiManager());
        apBody = new APBody();
    }

    /**
     * Reads the form, fills apBody with the SSID, password and the security type from the latest
     * scan, and sends it to the device. The result comes back through onResponse or onFormatError.
     */
    public void submitWifi() {
        String ssid = ssidEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        saveWifiCredentials(ssid, password);
        if (TextUtils.isEmpty(ssid)) {
            showError("错误", "请输入您的WiFi信息");
            return;
        }

        apBody.setSsid(ssid);
        apBody.setPassword(password);
        apBody.setSecurityType(getSecurityType(ssid));

        if (TextUtils.isEmpty(apBody.getSsid())) {
            showError("错误", "未初始化成功，请重试。");
            // 显示连接WiFi页面
            connectingView.setVisibility(View.VISIBLE);
        } else {
            apConnector.sendConfig(apBody);
            showLoading("正在配置网络");
        }
    }

    public void openWifiSettings() {
        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * If the GPS provider is off, a warning offers to open location settings, and the scan results
     * are still read afterwards.
     */
    protected void initSpinner(View v) {

        LocationManager manager =
                (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showErrorDialog("警告", "扫描周边WiFi失败，请打开“位置信息”", this::openLocationSettings);
        }

        // getScanResults returns the system's most recent scan; no new scan is requested here.
        scanResults = getWifiManager().getScanResults();
        ssidList = new ArrayList<>();
        if (scanResults.isEmpty()) {
            LogUtil.error(tag, "mWifiManager.getScanResults() isEmpty .");
        }
        for (ScanResult result : scanResults) {
            // Networks with an empty SSID and those starting with the AKIPC_ prefix are left out
            // of the spinner, although they are still logged.
            if (!TextUtils.isEmpty(result.SSID) && !result.SSID.startsWith("AKIPC_")) {
                ssidList.add(result.SSID);
            }
            LogUtil.verbose(tag, "initSpinner: " + result.SSID +
                    "; capabilities :" + result.capabilities);
        }

        wifiSpinner = v.findViewById(ViewIds.wifiSpinner);
        ArrayAdapter wifiSpinnerAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item,
                ssidList);
        wifiSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        wifiSpinner.setAdapter(wifiSpinnerAdapter);
        wifiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int pos, long id) {
                // pos indexes ssidList. Choosing an entry fills the SSID field and any password
                // stored for that SSID.
                String wifi = ssidList.get(pos);
                LogUtil.verbose(tag, "onItemSelected SSID: " + wifi);
                ssidEdit.setText(wifi);
                String password = getPasswordFor(wifi);
                passwordEdit.setText(password);
                String wifiSecurity = scanResults.get(pos).capabilities;
                LogUtil.verbose(tag, "wifiSecurity: " + wifiSecurity);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        v.findViewById(ViewIds.wifiSpinnerButton).setOnClickListener(this::onSpinnerClick);
    }

    @Override
    public void onResponse(APResponse response) {
        // A missing response or a missing device id goes down the same path as a parse error and
        // shows the config failure.
        if (response == null || response.getDeviceId() == null) {
            onFormatError(null);
            return;
        }

        showLoading("正在为您绑定设备");
        // 启用Wifi
        enableNetwork();

        startPolling(response);
    }

    @Override
    public void onFormatError(Exception e) {
        showConfigFailed();
    }

    @Override
    public void onPingSuccess() {
        // 连通成功
        LogUtil.debug(tag, "ping ok.");
        dismissLoading();
        // Hides connectedView, the reverse of what onApConnectFailed shows.
        connectedView.setVisibility(View.INVISIBLE);
        ToastUtils.showToast(getContext(), "已连接设备！");
    }

    @Override
    public void onSocketError(Exception e) {
        onApConnectFailed(e);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending delayed check, stops the poll timer and releases the socket client,
        // so none of them starts new work after the view is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopPolling();
        if (apConnector != null) {
            apConnector.release();
        }
    }
}
