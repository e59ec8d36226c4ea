/*
 * Shows a WebView page under a toolbar, taking the title and the URL from intent extras. launch
 * builds that intent, and openPrivacyPolicy points it at a bundled asset page. loadContent runs
 * from onCreate after the layout is set, and it does nothing when the intent carries no extras.
 */
package com.welsania.pglive;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import cn.welsania.blelight.activity.BaseActivity;

public class WebViewActivity extends BaseActivity {

    public static void openPrivacyPolicy(AppCompatActivity context) {
        launch(context, context.getString(StringIds.privacyPolicy),
                "file:///android_asset/ikong_privacy" +
                        ".htm");
    }

    public static void launch(AppCompatActivity context, String title,
                              String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ItemLayouts.webViewLayout);
        loadContent();
    }

    public void loadContent() {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            String title = args.getString("title");
            String url = args.getString("url");
            initToolbar(true, title);
            WebView webView = findViewById(ViewIds.webView);
            webView.loadUrl(url);
        }
    }
}
