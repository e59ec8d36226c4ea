/*
 * Runs VipVerifyActivity against a LicenceServer on a free port, set as WebAPIClient's base URL.
 * The server refuses the entered code: the screen shows LicenceServer.REFUSAL in a dialog and sets
 * no result. Cancel then starts LeHelpActivity. The try-with-resources block closes the licence
 * server when the test ends.
 */
package com.welsania.pglive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.welsania.blelight.activity.LeHelpActivity;
import cn.welsania.blelight.net.WebAPIClient;
import licence.LicenceServer;

/**
 * Job 17: the VIP verify screen asks the licence server, which refuses; cancel opens the help.
 */
public class VipVerifyTest extends ScreensTestBase {

    @Test
    public void licenceServerRefusesTheCode() throws Exception {
        try (LicenceServer licence = new LicenceServer(0)) {
            WebAPIClient.setBaseUrl(licence.url());
            Intent intent = new Intent(app, VipVerifyActivity.class).putExtra("device_id", "1a2b3c4d").putExtra("phone", PHONE);
            VipVerifyActivity verify = Robolectric.buildActivity(VipVerifyActivity.class, intent).setup().get();
            assertEquals("验证", verify.getTitleText());
            // The action bar's own title is switched off; the screen shows its title through
            // getTitleText instead.
            assertEquals(0, verify.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);

            ((EditText) verify.findViewById(R.id.editTextCode)).setText("12345678");
            verify.findViewById(R.id.verifyButton).performClick();
            waitForDialog(LicenceServer.REFUSAL);
            // 0 equals Activity.RESULT_CANCELED, which is the code when no result has been set.
            assertEquals(0, shadowOf(verify).getResultCode());

            verify.findViewById(R.id.cancelButton).performClick();
            assertEquals(LeHelpActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
