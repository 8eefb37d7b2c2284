/*
 * Shows a full-screen advert image for a short countdown, then closes itself. Link targets and the
 * image path arrive as intent extras, and the image loads through Glide. The countdown starts only
 * once the image is ready, or at once when there is no image, while a failed load closes the
 * screen straight away. A Handler ticks once a second to update the skip label until time runs
 * out, and tapping the image closes the screen and opens a web page.
 */
package com.solvolio.app.zwtlp.ui.activity.common;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.core.AppConfig;
import com.solvolio.app.zwtlp.core.BaseActivity;
import com.solvolio.app.zwtlp.tool.common.ActionRouter;
import com.solvolio.app.zwtlp.tool.util.Logger;

/**
 * 广告页面
 */

public class AdvActivity extends BaseActivity {

    private String h5Url;
    private String h5Title;
    private String url;
    private String imageUrl;
    private String type;
    private ImageView adImage;
    private TextView skipText;
    /**
     * Remaining time in milliseconds, lowered by 1000 per tick; starting from 3000 the label shows
     * 3, 2 and 1, and the fourth tick finishes the activity.
     */
    private int countdownMillis = 3000;
    private CountdownHandler countdownHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv_layout);

        h5Url = getIntent().getStringExtra("h5url");
        h5Title = getIntent().getStringExtra("h5title");
        url = getIntent().getStringExtra("url");
        imageUrl = getIntent().getStringExtra("img");
        type = getIntent().getStringExtra("type");
        adImage = (ImageView) findViewById(R.id.adv_image);
        skipText = (TextView) findViewById(R.id.cross_text);
        skipText.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(imageUrl)) {
            String url = this.imageUrl;
            // Relative paths get the configured resource root prefixed; values starting with http,
            // including https, are used as they are.
            if (!this.imageUrl.startsWith("http")) {
                url = AppConfig.AppSettings.resourceRoot + this.imageUrl;
            }
            Logger.infoWithCaller("图片地址：" + url);
            Glide.with(this).load(url).into(new GlideDrawableImageViewTarget(adImage) {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // A failed load closes the ad before any countdown or click handling has been
                    // set up.
                    finish();
                }

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                    super.onResourceReady(resource, transition);
                    startCountdown();
                }
            });
        } else {
            startCountdown();
        }
    }

    private void startCountdown() {
        // The click listener is attached only here, so the image does nothing when tapped until
        // the countdown has started.
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempType = type;
                finish();
                // Type "1" opens the url extra; any other value, null included, opens the h5url
                // extra, both titled with h5title.
                if ("1".equals(tempType)) {
                    ActionRouter.openWebViewWithTitle(AdvActivity.this, h5Title, url);
                } else {
                    ActionRouter.openWebViewWithTitle(AdvActivity.this, h5Title, h5Url);
                }
            }
        });

        countdownHandler = new CountdownHandler();
        countdownHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // 图片加载失败时倒计时尚未启动
        if (countdownHandler != null) {
            // Removing queued ticks stops the handler from updating the label or calling finish
            // again after the screen has closed.
            countdownHandler.removeMessages(0);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored without calling super, so the screen ends only by countdown, tap or load
        // failure.
        return;
    }

    /**
     * Inner Handler tied to the looper of the thread that creates it; it reads and changes the
     * activity's countdown fields.
     */
    class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Reaching zero ends the chain of ticks, because no further message is sent.
            if (countdownMillis <= 0) {
                finish();
            } else {
                skipText.setText(String.format("%s秒跳过", countdownMillis / 1000));
                skipText.setVisibility(View.VISIBLE);
                countdownMillis -= 1000;
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }
}
