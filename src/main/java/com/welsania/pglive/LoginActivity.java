/*
 * Phone-and-code login screen built on LoginBaseActivity. onCreate first shows a blocking privacy
 * consent dialog, but only when consent is not already stored. The sendCode and login overrides
 * call the server through ApiClient asynchronously and report back through the base class hooks
 * and toasts. A successful login stores the phone and a combined authorization string through
 * DeviceIdHelper, then replaces this screen with MainActivity.
 */
package com.welsania.pglive;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.welsania.pglive.api.response.XDefaultResponse;
import com.welsania.pglive.api.response.XToken;
import com.welsania.pglive.api.response.XTokenResponse;
import com.welsania.pglive.network.ApiClient;
import com.welsania.pglive.util.CrashInitializer;
import com.welsania.pglive.util.LogUtil;
import com.welsania.pglive.util.PrivacyPreferences;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import lib.core.base.LoginBaseActivity;
import lib.core.base.user.DeviceIdHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends LoginBaseActivity {
    private final String logTag = getClass().getName();

    /**
     * Confirm action of the privacy dialog: it stores acceptance so the dialog is skipped on later
     * creations, then calls CrashInitializer.init with the application context.
     */
    private void onPrivacyAgreed(PrivacyPreferences prefs) {
        prefs.setPrivacyAccepted(this);
        Log.d("OK", "Yes");
        CrashInitializer.init(getApplicationContext());

    }

    /**
     * Cancel action: declining consent closes the login screen, so the screen cannot be used past
     * the dialog without agreeing.
     */
    private void onPrivacyRejected() {
        finish();
    }

    private void onPrivacyContentClick(View view) {
        WebViewActivity.openPrivacyPolicy(this);
    }

    private void showPrivacyDialog() {

        // Stored consent is checked on each creation; when it is already accepted, no dialog is
        // built at all.
        PrivacyPreferences prefs = new PrivacyPreferences();
        if (!prefs.isPrivacyAccepted(this)) {
            XPopup.Builder builder = new XPopup.Builder(this);
            // Back press and outside taps are disabled, so the dialog can only end through one of
            // its two buttons.
            builder.dismissOnBackPressed(false).dismissOnTouchOutside(false);
            final BasePopupView dialog = builder.asConfirm(
                    getString(R.string.privacyTitle),
                    getString(R.string.privacyMessage),
                    getString(R.string.disagreeButton),
                    getString(R.string.agreeButton),
                    () -> onPrivacyAgreed(prefs),
                    this::onPrivacyRejected,
                    false
            );

            // Tapping the message body opens the privacy policy page instead of dismissing the
            // dialog.
            dialog.getPopupContentView().setOnClickListener(this::onPrivacyContentClick);
            dialog.show();
        }
    }

    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.ic_privacy_background;
    }

    @Override
    public void sendCode(String phone) {
        // Requests a verification code with purpose "login". Only a non-null body with code 200
        // counts as sent. Any other code, a null body from an unsuccessful HTTP status, or a
        // network failure goes to onSendCodeFailed.
        ApiClient.getInstance().sendCode(phone, "login").enqueue(new Callback<XDefaultResponse>() {
            @Override
            public void onResponse(Call<XDefaultResponse> call, Response<XDefaultResponse> response) {
                XDefaultResponse body = response.body();
                if (body == null || body.getCode() != 200) {
                    onSendCodeFailed();
                } else {
                    onSendCodeSuccess();
                }
            }

            @Override
            public void onFailure(Call<XDefaultResponse> call, Throwable t) {
                onSendCodeFailed();
                t.printStackTrace();
            }
        });

    }

    @Override
    public void login(String phone, String code) {
        ApiClient.getInstance().login(phone, code).enqueue(new Callback<XTokenResponse>() {
            @Override
            public void onResponse(Call<XTokenResponse> call, Response<XTokenResponse> response) {
                // Loading is hidden first on every response path, and onFailure hides it too, so
                // the indicator is dismissed however the call ends.
                hideLoading();
                XTokenResponse body = response.body();
                if (body != null) {
                    XToken token = body.getData();
                    // Success needs all three conditions: code 200, a data object and a non-empty
                    // access token. Otherwise the server message is appended to the failure toast.
                    if (body.getCode() != 200 || token == null || TextUtils.isEmpty(token.getAccessToken())) {
                        showToast("登录失败," + body.getMessage());
                    } else {
                        LogUtil.info(logTag, "login success");
                        // Joins token type and token with one space; for example, type "Bearer"
                        // and token "abc" give "Bearer abc", and that whole string is what gets
                        // stored as the token.
                        String authorization = token.getTokenType() + " " + token.getAccessToken();
                        DeviceIdHelper.getInstance().savePhone(LoginActivity.this, phone);
                        DeviceIdHelper.getInstance().saveToken(LoginActivity.this, authorization);
                        // Phone and token are saved before MainActivity starts, because
                        // MainActivity reads both from DeviceIdHelper in onCreate. Finishing here
                        // keeps the login screen off the back stack.
                        openMain();
                    }
                } else {
                    // A null body comes from an unsuccessful HTTP status or an empty response, so
                    // there is no server message to append.
                    showToast("登录失败");
                }

            }

            @Override
            public void onFailure(Call<XTokenResponse> call, Throwable t) {
                showToast("登录失败，无法访问服务器");
                hideLoading();
                t.printStackTrace();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The consent dialog is requested on every creation, including recreation, for as long as
        // acceptance has not been stored.
        showPrivacyDialog();
    }
}
