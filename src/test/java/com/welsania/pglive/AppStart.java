/*
 * Launches the app against local account and licence servers and saves its first screen as a PNG.
 * Native graphics mode lets views draw real pixels into a Bitmap. Both base URLs are set before
 * the launcher activity is built, so code that runs at start-up uses them.
 */
package com.welsania.pglive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.welsania.pglive.network.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.welsania.blelight.net.WebAPIClient;
import licence.LicenceServer;
import server.AccountServer;

/**
 * The start (not a test; README): starts the account server stand-in with -Ddata (a JSON file,
 * empty state without) and the licence server stand-in, each on a free loopback port, launches the app through the manifest's launcher intent and saves the
 * first screen as a PNG (-Dscreenshot, default target/first-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountServer server = new AccountServer(System.getProperty("data")).start(0);
        // commit() writes the URL synchronously before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ApiClient.BASE_URL_KEY, server.url()).commit();
        LicenceServer licence = new LicenceServer(0);
        WebAPIClient.setBaseUrl(licence.url());
        // The launcher intent comes from the manifest. Its class name is loaded by reflection, and
        // asSubclass throws if that class is not an Activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // Runs posted start-up work, such as a dialog being shown, before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View root = first.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        root.draw(canvas);
        // The most recently shown dialog, or null when none was shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            View popup = dialog.getWindow().getDecorView();
            // Dims the screen with black at alpha 0x80 (128 of 255), then centres the dialog: a
            // 400 px dialog on a 480 px screen starts 40 px in.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((root.getWidth() - popup.getWidth()) / 2f, (root.getHeight() - popup.getHeight()) / 2f);
            popup.draw(canvas);
        }
        File out = new File(System.getProperty("screenshot", "target/first-screen.png")).getAbsoluteFile();
        // Creates the missing parent directories, such as target/.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("First screen (" + first.getClass().getSimpleName() + "): " + out);
        // Servers stop only after a successful run; an exception above leaves them running until
        // the process ends.
        server.stop();
        licence.close();
    }
}
