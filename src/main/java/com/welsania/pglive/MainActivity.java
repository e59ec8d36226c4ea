/*
 * Main screen after login. It hosts the device list fragment in contentFrame, a navigation drawer
 * for messages, family, privacy, logout and account deletion, and an options menu for device
 * configuration. The token and phone are read from DeviceIdHelper in onCreate, and the token again
 * in onResume; both flow into the screens it launches and into server calls. Account deletion is a
 * chain of callbacks: confirmDeleteAccount asks for confirmation, requestDeleteCode sends a code,
 * an input dialog passes the typed code to deleteAccount, and success ends in logout, which clears
 * stored credentials and returns to LoginActivity.
 */
package com.welsania.pglive;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.lxj.xpopup.XPopup;
import com.syneno.p2p.model.P2PDevices;
import com.welsania.pglive.api.response.XDefaultResponse;
import com.welsania.pglive.network.ApiClient;
import com.welsania.pglive.push.HmsPushUtils;
import com.welsania.pglive.push.JPushUtils;
import com.welsania.pglive.util.CrashInitializer;
import com.welsania.pglive.util.HmsChecker;
import com.welsania.pglive.util.LogUtil;
import com.welsania.pglive.util.ToastUtils;

import lib.core.base.user.DeviceIdHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, DeviceListFragment.OnDeviceListListener {
    private String logTag = getClass().getName();
    private TextView versionView;
    /**
     * Set only when the activity is created fresh; after recreation from saved state it stays
     * null. openApConfig then sends an empty id list, while refreshDevices still works because it
     * looks the fragment up in the container.
     */
    private DeviceListFragment deviceListFragment;
    /**
     * Cached copy of the stored authorization string, used by deleteAccount and returned by
     * getToken.
     */
    private String token;
    /**
     * Phone from DeviceIdHelper, set in loadUserInfo and used for share extras and for the
     * delete-account code request.
     */
    private String phone;

    /**
     * Skipped when no application context is available. It runs once per creation, through the
     * Handler posted at the end of onCreate.
     */
    private void delayedInit() {
        if (getApplicationContext() != null) {
            f.g.a.e_2.d(this, "YOUR_APP_ID");

        }
    }

    private void openMessages() {
        startActivity(new Intent(this, MessageEventActivity.class));
    }

    private void openFamily() {
        startActivity(new Intent(this, FamilyActivity.class));
    }

    @Override
    public void shareDevice(String deviceId, String macaddress, String vipCode, String vipCodeDate) {
        // Opens the control screen for one device, adding the logged-in phone to the device
        // details that the list fragment supplies.
        Intent intent = new Intent(this, LeMyControlActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("mac_address", macaddress);
        intent.putExtra("phone", phone);
        intent.putExtra("vip_code", vipCode);
        intent.putExtra("vip_code_date", vipCodeDate);
        startActivity(intent);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem i) {
        // Ids that match none of the branches do nothing, but the drawer is still closed and true
        // is returned, which marks the item as handled.
        int id = i.getItemId();

        if (id == R.id.menuVideoGallery) {
            openVideoGallery();

        } else if (id == R.id.menuFamily) {
            openFamily();
        } else if (id == R.id.menuLogout) {
            logout();
        } else if (id == R.id.menuDeleteAccount) {
            confirmDeleteAccount();
        } else if (id == R.id.menuMessages) {
            openMessages();
        } else if (id == R.id.menuPrivacy) {
            WebViewActivity.openPrivacyPolicy(this);
        }

        DrawerLayout drawer = findViewById(R.id.drawerLayout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void refreshDevices() {
        // Looks the fragment up in contentFrame instead of using the field, so a reload also works
        // after recreation; the cast assumes the container holds a DeviceListFragment.
        LogUtil.debug("MAIN", "onStartEmptyViewClick");
        ((DeviceListFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame)).loadData();
    }

    public String getVersionText() {
        // This fallback is returned when the package lookup throws. Otherwise, for example,
        // versionName 1.2 and versionCode 5 give "当前版本 V1.2 build 5".
        String text = "V0.0";
        try {
            PackageManager packageManager = this.getPackageManager();

            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(
                    this.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS
            );

            text = "当前版本 V" + packageInfo.versionName + " build " + packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }

    public void loadUserInfo() {
        token = DeviceIdHelper.getInstance().getToken(this);
        phone = DeviceIdHelper.getInstance().getPhone(this);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Every entry of the default preferences is serialized to JSON only for the debug log;
        // token and phone come from DeviceIdHelper, not from these preferences.
        Map<String, ?> maps = sp.getAll();

        com.google.gson.Gson gson = new com.google.gson.Gson();
        LogUtil.debug(logTag, "onCreate: " + gson.toJson(maps));
        // The default is the literal text "null", so a missing key still produces a readable log
        // line.
        String syncTime = sp.getString("syncTime", "null");
        LogUtil.debug(logTag, "syncSettingsSuccess syncTime: " + syncTime);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawerLayout);
        // Back first closes an open drawer and only otherwise falls through to the normal back
        // handling.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        //设置toolbar,处理好和DrawerLayout的关系
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // Runs on every creation of this screen, before the user data is loaded and before push
        // setup.
        CrashInitializer.init(getApplicationContext());

        //加载用户信息
        loadUserInfo();

        // Push channel setup and the initial fragment happen only on a fresh start; after
        // recreation the fragment manager restores the list fragment and push is not set up again.
        if (savedInstanceState == null) {
            LogUtil.info(logTag, "appId:" + getApplication().getPackageName());
            // HMS push is used when HmsChecker reports it available, otherwise JPush; exactly one
            // of the two is initialized.
            if (HmsChecker.isHmsAvailable()) {
                LogUtil.info(logTag, "HMS通道!");
                HmsPushUtils.init(getApplication());
            } else {
                LogUtil.info(logTag, "第三方通道!");
                JPushUtils.init(getApplication());
            }
            //创建列表Fragment,用以显示设备列表
            deviceListFragment = new DeviceListFragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.contentFrame, deviceListFragment);
            transaction.commit();
        }

        //添加抽屉效果
        DrawerLayout drawer = findViewById(R.id.drawerLayout);
        // The toggle ties the toolbar's navigation icon to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawerOpen, R.string.drawerClose);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);

        // Header index 0 is the navigation view's first header layout, which holds the version and
        // account views.
        View header = navigationView.getHeaderView(0);
        versionView = header.findViewById(R.id.versionView);
        versionView.setText(getVersionText());

        versionView.setOnClickListener(v -> {
        });

        //电话
        TextView userPhone = header.findViewById(R.id.accountView);
        // Reads the phone from DeviceIdHelper again rather than from the phone field; both come
        // from the same store.
        userPhone.setText("帐号：" + DeviceIdHelper.getInstance().getPhone(this));

        // The Handler binds to the main looper because onCreate runs on the main thread, so
        // delayedInit runs there about 2000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(this::delayedInit, 2000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends the whole task to the background instead of finishing this activity.
        // Returning false without calling super skips the default handling of this key-down event.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        moveTaskToBack(true);
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.warn(logTag, "onLowMemory 关闭App");
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem i) {
        int id = i.getItemId();
        // Both configuration items return true to consume the click; any other id goes to the
        // default handling.
        if (id == R.id.menuApConfig) {
            openApConfig();
            return true;
        } else if (id == R.id.menuBindConfig) {
            openBindConfig();
            return true;
        }
        return super.onOptionsItemSelected(i);
    }

    @Override
    protected void onResume() {
        // The stored token is re-read each time the screen returns, so getToken, openBindConfig
        // and deleteAccount use whatever is stored at that moment.
        super.onResume();
        //更新token
        token = DeviceIdHelper.getInstance().getToken(this);
    }

    public void logout() {
        //注销操作
        ApiClient.logout(DeviceIdHelper.getInstance().getToken(this));
        // The token was already read for ApiClient.logout before this clear wipes the stored
        // credentials. finish afterwards keeps the main screen off the back stack.
        DeviceIdHelper.getInstance().clear(this);
        Intent intent = new Intent(this, LoginActivity.class);

        startActivity(intent);
        finish();
    }

    /**
     * AP设备配置
     */
    public void openApConfig() {
        // The list stays empty when the list fragment or its adapter is missing; otherwise each
        // listed device adds its id, passed under the key "ids".
        ArrayList<CharSequence> deviceIdList = new ArrayList<CharSequence>();
        if (deviceListFragment != null && deviceListFragment.getDeviceAdapter() != null) {
            List<P2PDevices> list = deviceListFragment.getDeviceAdapter().getItems();
            for (P2PDevices item : list) {
                deviceIdList.add(item.getDeviceId());
            }
        }
        Intent intent = new Intent(this, APConfActivity.class);
        Bundle b = new Bundle();
        b.putCharSequenceArrayList("ids", deviceIdList);
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public String getToken() {
        return token;
    }

    public void openBindConfig() {
        Intent intent = new Intent(this, LeConfBindActivity.class);
        // Passes the cached token field under the key "token".
        intent.putExtra("token", getToken());
        startActivity(intent);
    }

    public void openVideoGallery() {
        // Implicit intent by MIME type only, so the system picks an installed app that handles a
        // video directory.
        Intent intent = new Intent(Intent.ACTION_VIEW).setType("vnd.android.cursor.dir/video");
        startActivity(intent);
    }

    public void deleteAccount(String code) {
        // Sends the token field and the typed verification code. A null body toasts an unknown
        // error and stops, and code 200 toasts success and logs out. Any other code shows the
        // server message twice: in a dialog that only its button closes, and in a toast.
        ApiClient.getInstance().deleteAccount(token, code).enqueue(new Callback<XDefaultResponse>() {
            @Override
            public void onResponse(Call<XDefaultResponse> call, Response<XDefaultResponse> response) {
                XDefaultResponse body = response.body();
                if (body == null) {
                    ToastUtils.showToast(MainActivity.this, "未知错误");
                    return;
                }

                if (body.getCode() == 200) {
                    ToastUtils.showToast(MainActivity.this, "删除账号成功");
                    logout();
                } else {
                    new XPopup.Builder(MainActivity.this).dismissOnBackPressed(false).dismissOnTouchOutside(false).asConfirm(
                            "删除账号失败",
                            body.getMessage(),
                            null
                    ).show();
                    ToastUtils.showToast(MainActivity.this, body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<XDefaultResponse> call, Throwable t) {
                ToastUtils.showToast(MainActivity.this, "无法访问服务");
                t.printStackTrace();
            }
        });
    }

    public void confirmDeleteAccount() {
        // Nothing reaches the server until the user confirms; the dialog cannot be dismissed by
        // back or by an outside tap.
        new XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).asConfirm(
                "删除账号",
                "删除账号后不能恢复，请确认删除吗？",
                this::requestDeleteCode
        ).show();
    }

    public void requestDeleteCode() {
        // Requests a code with purpose "delete" for the cached phone. On code 200 an input dialog
        // opens with the keyboard raised, and its confirm passes the entered text straight to
        // deleteAccount.
        ApiClient.getInstance().sendCode(phone, "delete").enqueue(new Callback<XDefaultResponse>() {
            @Override
            public void onResponse(Call<XDefaultResponse> call, Response<XDefaultResponse> response) {
                XDefaultResponse body = response.body();
                if (body == null) {
                    ToastUtils.showToast(MainActivity.this, "未知错误");
                    return;
                }

                if (body.getCode() == 200) {
                    ToastUtils.showToast(MainActivity.this, "已发送验证码");
                    new XPopup.Builder(MainActivity.this).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                            .autoOpenSoftInput(true)
                            .asInputConfirm(
                            "删除账号",
                            "请输入验证码后执行删除账号",
                            MainActivity.this::deleteAccount
                    ).show();
                } else {
                    ToastUtils.showToast(MainActivity.this, body.getMessage());
                }
            }

            @Override
            public void onFailure(Call<XDefaultResponse> call, Throwable t) {
                ToastUtils.showToast(MainActivity.this, "无法访问服务");
                t.printStackTrace();
            }
        });
    }

    @Override
    public void openDevice(String deviceId, boolean isShare, String vipCode, String vipCodeDate) {
        // Key names here differ from those in shareDevice, such as "deviceId" against "device_id",
        // so the two intents' extras are not interchangeable.
        Intent intent = new Intent(this, LivePlayerActivity.class);

        intent.putExtra("deviceId", deviceId);
        intent.putExtra("is_share", isShare);
        intent.putExtra("vip_vode", vipCode);
        intent.putExtra("vip_vode_date", vipCodeDate);
        startActivity(intent);
    }
}
