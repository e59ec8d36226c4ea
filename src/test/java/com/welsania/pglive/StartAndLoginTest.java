/*
 * Tests the app's launch into LoginActivity and the SMS login. The first start shows a privacy
 * dialog: disagreeing finishes the screen, the message text opens WebViewActivity on a bundled
 * page, and agreeing stores consent and installs ActivityFinishingHandler. The login test enters
 * the code that AccountServer logged, after trying a wrong code. It then checks that a reply
 * without a token and an HTTP 500 also fail.
 */
package com.welsania.pglive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.welsania.pglive.crash.ActivityFinishingHandler;
import com.welsania.pglive.util.LogUtil;
import com.welsania.pglive.util.PrivacyPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import lib.core.base.user.DeviceIdHelper;

/** Jobs 1 and 2: privacy consent on first start, login with the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends ServerTestBase {

    private LoginActivity launch() {
        // Uses the package's launcher intent, so the assertion below also checks that the
        // manifest's launcher is LoginActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    @Test
    public void consentDisagreeClosesAgreeStoresAndTextOpensPrivacyPage() {
        LoginActivity login = launch();
        // button2 is the dialog's negative button.
        dialog().findViewById(android.R.id.button2).performClick();
        // Idles so that work posted by the click runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertFalse(new PrivacyPreferences().isPrivacyAccepted(app));

        // Nothing was stored, so the second launch shows the dialog again.
        launch();
        ArrayList<View> text = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the privacy message; the first
        // match is clicked.
        dialog().getWindow().getDecorView().findViewsWithText(text, app.getString(R.string.privacyMessage), View.FIND_VIEWS_WITH_TEXT);
        text.get(0).performClick();
        Intent page = nextStarted();
        assertEquals("file:///android_asset/ikong_privacy.htm", page.getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        dialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new PrivacyPreferences().isPrivacyAccepted(app));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ActivityFinishingHandler);
        assertTrue("a debuggable build logs and leaves Bugly off (no traffic off this machine)", LogUtil.enabled);

        // Clears the recorded dialogs, so the null check below sees only dialogs from the third
        // launch; consent is stored by then, so none appears.
        ShadowDialog.reset();
        launch();
        assertNull(dialog());
    }

    @Test
    public void loginWithCodeFromServerLogAndWrongCodeRefused() throws Exception {
        // This test runs no login beforehand, so it starts its own empty server.
        startServer("{}");
        // Consent is stored first so that no privacy dialog stands in front of the form.
        new PrivacyPreferences().setPrivacyAccepted(app);
        LoginActivity login = launch();
        ((EditText) login.findViewById(R.id.phoneEdit)).setText(A);
        login.findViewById(R.id.sendCodeButton).performClick();
        waitForToast("已发送验证码");
        String code = smsCode(A, "login");

        ((EditText) login.findViewById(R.id.codeEdit)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.loginButton).performClick();
        waitForToast("登录失败,验证码错误");
        // A refused login leaves no token stored.
        assertNull(DeviceIdHelper.getInstance().getToken(app));

        ((EditText) login.findViewById(R.id.codeEdit)).setText(code);
        login.findViewById(R.id.loginButton).performClick();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(A, DeviceIdHelper.getInstance().getPhone(app));
        assertTrue(DeviceIdHelper.getInstance().getToken(app).startsWith("Bearer "));
        assertTrue(server.data.accounts.contains(A));

        // A reply without a token and an HTTP error are failures too.
        answerEverythingWith(200, "{\"code\":200,\"message\":\"ok\"}");
        login.findViewById(R.id.loginButton).performClick();
        waitForToast("登录失败,ok");
        answerEverythingWith(500, "");
        login.findViewById(R.id.loginButton).performClick();
        // Uses equals, not waitForToast: the bare failure text is contained in the previous toast,
        // so a substring check would pass at once.
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
