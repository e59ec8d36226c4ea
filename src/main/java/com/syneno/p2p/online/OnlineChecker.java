/*
 * Checks whether a set of P2P devices is reachable by driving a P2P engine. start() initializes
 * the engine once, then queues checks for every device whose isLe() is false, plus an engine
 * update, on a three-thread pool. The engine reports back through onEvent, which turns events into
 * the abstract onOnline, onOffline and onLoginFailed callbacks and then drops each reported
 * connection on the pool. The copy-on-write device list is shared by start, the checks, login
 * failure handling and release. release() queues engine cleanup on a separate single-thread
 * executor and stops the pool.
 */
package com.syneno.p2p.online;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.syneno.p2p.control.LiveDeviceController;
import com.syneno.p2p.model.P2PDevices;

import p2p.engine.sdk.api.EngineLoader;
import p2p.engine.sdk.api.P2PEngine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description: P2P设备在线检测工具
 */
public abstract class OnlineChecker {

    private Context context;
    private ExecutorService pool;
    /**
     * Separate executor, so engine cleanup still runs after the pool is stopped with shutdownNow.
     */
    private ExecutorService singleExecutor;
    // P2P SDK
    private P2PEngine sdk;
    // 监听的设备
    private final List<P2PDevices> devices = new CopyOnWriteArrayList<>();

    public OnlineChecker(Context context) {
        this.context = context;
        pool = Executors.newFixedThreadPool(3);
        singleExecutor = Executors.newSingleThreadExecutor();
        // The native engine is loaded at most once per process, before any P2PEngine is
        // constructed.
        if (!EngineLoader.isLoaded()) {
            EngineLoader.load(context);
        }
        sdk = new P2PEngine();
        sdk.setEventListener((event, value, id) -> onEvent(event, value, id));
    }

    public abstract void onOnline(String deviceId);

    public abstract void onLoginFailed(String deviceId);

    public abstract void onOffline(String deviceId);

    //异步断开P2P连接
    private void disconnectAsync(final String deviceId) {
        // Skipped once the pool is shut down, so events arriving after release() are not handed to
        // a stopped executor.
        if (!pool.isShutdown()) pool.execute(() -> disconnect(deviceId));
    }

    /**
     * Keeps only the last four characters for logs: "ABCDEFGH" becomes "****EFGH", IDs of four or
     * fewer characters are logged whole, and null becomes "".
     */
    private String maskId(String deviceId) {
        if (deviceId == null) return "";
        if (deviceId.length() < 5) return deviceId;
        return "****" + deviceId.substring(deviceId.length() - 4);
    }

    private void disconnect(String deviceId) {
        sdk.disconnect(deviceId);
    }

    private void onEvent(String event, String value, String id) {
        switch (event) {
            case "LanScanResult": {
                // For LAN scans the device ID is carried inside the value parameters rather than
                // in the id argument.
                String deviceId = LiveDeviceController.parseParams(value).get("id");
                Log.i("OnlineCheckerAsync", "Online LAN " + maskId(deviceId));
                onOnline(deviceId);
                disconnectAsync(deviceId);
                break;
            }
            case "Notify":
            case "Reject":
            // Notify, Reject and Connect all count as proof the device is reachable; the
            // connection is then closed asynchronously.
            case "Connect": {
                Log.i("OnlineCheckerAsync", "Online P2P " + maskId(id));
                onOnline(id);
                disconnectAsync(id);
                break;
            }
            case "Login": {
                // "0" means login success; any other value marks every non-isLe device as failed,
                // leaving isLe devices alone as the checks do.
                if ("0".equals(value)) {
                    Log.i("OnlineCheckerAsync", "login success");
                } else {
                    Log.e("OnlineCheckerAsync", "login err:" + value);
                    // 认为全部掉线
                    for (P2PDevices device : devices) {
                        if (!device.isLe()) {
                            onLoginFailed(device.getDeviceId());
                        }
                    }
                }
                break;
            }
            case "Offline": {
                Log.e("OnlineCheckerAsync", "Offline capID=" + maskId(id));
                onOffline(id);
                disconnectAsync(id);
                break;
            }
        }
    }

    private void releaseSdk() {
        // Disconnects exactly the non-isLe devices that checkDevices queries, then clears the
        // engine.
        for (P2PDevices device : devices) {
            if (!device.isLe()) {
                sdk.disconnect(device.getDeviceId());
                Log.v("OnlineCheckerAsync", "release disconnect ->" + maskId(device.getDeviceId()));
            }
        }
        Log.w("OnlineCheckerAsync", "release sdk clean");
        sdk.clean();
    }

    private void updateSdk() {
        sdk.update();
    }

    private void checkDevices() {
        for (P2PDevices device : devices) {
            if (!device.isLe()) {
                // The return code is only logged; reachability is reported later through engine
                // events.
                int res = sdk.check(device.getDeviceId());
                Log.d("OnlineCheckerAsync", "Check ->" + maskId(device.getDeviceId()) + ", result=" + res);
            }
        }
    }

    private void checkDevicesAsync() {
        pool.execute(this::checkDevices);
    }

    public void release() {
        // Cleanup is submitted before shutdown so it still runs; shutdown lets it finish, while
        // shutdownNow interrupts any running checks on the pool.
        singleExecutor.submit(this::releaseSdk);
        singleExecutor.shutdown();
        if (pool != null) {
            Log.w("OnlineCheckerAsync", "release executor shutdown now");
            pool.shutdownNow();
        }
    }

    public void start(List<P2PDevices> devices) {
        if (devices == null || devices.isEmpty()) {
            Log.w("OnlineCheckerAsync", "devices is empty");
            return;
        }

        // The new list replaces the previous one rather than merging with it.
        this.devices.clear();
        this.devices.addAll(devices);
        // 初始化P2P
        if (!sdk.isInitialized()) {
            String password = "";
            String strHost = "connect.peergine.com:7781";
            String strConfigPath = "";
            // The first device's ID is the login name; because initialization happens only once,
            // later start calls keep that login.
            String userName = devices.get(0).getDeviceId();
            String userType = "(Debug){0}";
            int res = sdk.initialize(userName, password, strHost, strConfigPath, 3690, userType, context);
            // A non-zero result shows a toast, but the checks below are still queued.
            if (res != 0) {
                Toast.makeText(context, "登录服务器失败", Toast.LENGTH_LONG).show();
            }
            Log.d("OnlineCheckerAsync", "Initialize result:" + res);
        } else {
            Log.d("OnlineCheckerAsync", "Initialized");
        }
        // Check and update go to the same three-thread pool, so they may run concurrently with no
        // guaranteed order.
        checkDevicesAsync();
        pool.execute(this::updateSdk);
    }
}
