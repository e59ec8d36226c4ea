/*
 * Drives a phone-and-SMS-code login screen and leaves the server work to a subclass. Clicks on the
 * send-code and login buttons check the trimmed fields, then call the abstract sendCode or login.
 * The subclass answers with onSendCodeSuccess or onSendCodeFailed, and calls hideLoading once the
 * login ends. The send-code button stays disabled from the click until one of those answers
 * arrives, and after a success it stays disabled through a 60-second countdown.
 */
package lib.core.base;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welsania.pglive.R;

import lib.popup.core.DialogHelper;
import lib.popup.core.view.LoadingDialog;

/**
 * The maker's login form: phone, SMS code, send-code button (60 s countdown once sent), login
 * button over the subclass's background. The subclass talks to the server.
 */
public abstract class LoginBaseActivity extends AppBaseActivity {
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private LoadingDialog loadingDialog;
    private CountDownTimer countDown;

    /**
     * Drawable id shown behind the form; onCreate reads it once.
     */
    public abstract int getBackgroundRes();

    public abstract void sendCode(String phone);

    public abstract void login(String phone, String code);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        ((ImageView) findViewById(R.id.loginBackground)).setImageResource(getBackgroundRes());
        phoneEdit = findViewById(R.id.phoneEdit);
        codeEdit = findViewById(R.id.codeEdit);
        sendCodeButton = findViewById(R.id.sendCodeButton);
        sendCodeButton.setOnClickListener(v -> onSendCodeClick());
        findViewById(R.id.loginButton).setOnClickListener(v -> onLoginClick());
    }

    private void onSendCodeClick() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.phoneEmpty));
            return;
        }
        // The button is disabled before the request, so repeated taps cannot send several codes;
        // only onSendCodeFailed or the end of the countdown enables it again.
        sendCodeButton.setEnabled(false);
        sendCode(phone);
    }

    private void onLoginClick() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            showToast(getString(R.string.loginEmpty));
            return;
        }
        // The dialog cannot be cancelled by the user, so it stays up until the subclass calls
        // hideLoading or the screen is destroyed.
        loadingDialog = new DialogHelper.Builder(this).buildLoading(getString(R.string.loggingIn));
        loadingDialog.show();
        login(phone, code);
    }

    public void onSendCodeSuccess() {
        showToast(getString(R.string.codeSent));
        countDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long left) {
                // Shows the whole seconds left, truncated: with 45500 ms left the button reads
                // "45s".
                sendCodeButton.setText(left / 1000 + "s");
            }

            @Override
            public void onFinish() {
                sendCodeButton.setText(R.string.sendCode);
                sendCodeButton.setEnabled(true);
            }
        }.start();
    }

    public void onSendCodeFailed() {
        showToast(getString(R.string.codeFailed));
        sendCodeButton.setEnabled(true);
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any further onTick or onFinish, so the timer does not keep writing to
        // the button after the screen is gone.
        if (countDown != null) {
            countDown.cancel();
        }
        hideLoading();
        super.onDestroy();
    }
}
