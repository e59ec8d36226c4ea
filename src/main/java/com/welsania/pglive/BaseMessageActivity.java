/*
 * Shows a full-screen image for a message event that arrives as JSON in the "json" intent extra.
 * onCreate parses that extra into an XMessageEvent, finds the image view, then loads the event's
 * image URL with Glide. The request carries the device token as an Authorization header.
 * Subclasses read the parsed event through getMessageEvent and can hide the image or show and
 * dismiss a loading popup.
 */
package com.welsania.pglive;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.welsania.pglive.api.response.XMessageEvent;
import com.welsania.pglive.util.JsonUtils;
import com.welsania.pglive.util.LogUtil;

import lib.core.base.user.DeviceIdHelper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

/**
 * 图片查看页
 */
public abstract class BaseMessageActivity extends AppCompatActivity {

    private final String tag = getClass().getSimpleName();

    private XMessageEvent messageEvent;
    private ImageView imageView;
    private String token;

    private LoadingPopupView loadingDialog;

    public XMessageEvent getMessageEvent() {
        return messageEvent;
    }

    public String getToken() {
        // The token is fetched from DeviceIdHelper on the first call, or again while it is empty,
        // then kept in the field for later calls.
        if(TextUtils.isEmpty(token)){
            this.token = DeviceIdHelper.getInstance().getToken(this);
        }
        return token;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ItemLayoutId.messageActivity);
        // Both the window flag and the decor view flag are set so the status bar is hidden.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            String json = extras.getString("json");
            messageEvent = JsonUtils.fromJson(json, XMessageEvent.class);
            // When the JSON cannot be turned into an XMessageEvent, the activity logs and throws
            // instead of going on with no event.
            if(messageEvent == null){
                LogUtil.error(tag,"extras data is null.");
                throw new IllegalArgumentException("extras not XMessageEvent.class JSON String.");
            }
        }

        // The view must be found before loadImage, which loads into this field.
        imageView = findViewById(ViewIds.image);
        loadImage(getToken(), messageEvent.getImageUrl());
    }

    /**
     * 隐藏图片
     */
    protected void hideImage() {
        imageView.setVisibility(View.GONE);
    }

    protected void dismissLoadingOnUi() {
        // dismissLoading touches the popup view, so it is posted to the UI thread and this method
        // can be called from any thread.
        runOnUiThread(this::dismissLoading);
    }

    protected void showLoading() {
        // The popup is built once and reused; the isShow check keeps a second call from showing it
        // twice.
        if (loadingDialog == null) {
            loadingDialog = new XPopup.Builder(this)
                    .asLoading("努力加载中...");
        }
        if (!loadingDialog.isShow()) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 读取图片
     *
     * @param token
     * @param url
     */
    private void loadImage(String token, String url) {
        RequestManager requestManager = Glide.with(this);
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        // The token is sent as the raw header value with no scheme prefix, and the headers travel
        // with the GlideUrl so Glide attaches them to the request.
        builder.addHeader("Authorization", token);
        LazyHeaders build = builder.build();
        requestManager.load(new GlideUrl(url, build)).into(imageView);
    }
}
