/*
 * Shows a full-screen, non-cancelable loading screen with a tip line above a percentage line at
 * its bottom, and rotates the tips on the main looper while it is showing. showSplash starts the
 * rotation and dismissSplash stops it before dismissing; the setters change colors, tips, percent
 * and text visibility at any time.
 */
package com.dravitra.games.cjjlsb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 启动加载页面，覆盖在游戏画面之上，直到游戏脚本调用hideSplash
 */
public class SplashDialog extends Dialog {
    /**
     * Each tip stays this long before the next one is shown.
     */
    static final long TIP_INTERVAL_MS = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LinearLayout mRoot;
    private final TextView mTipView;
    private final TextView mPercentView;
    private String[] mTips = new String[0];
    private int mTipIndex = 0;

    /**
     * Reschedules itself every interval while the dialog shows and stops once it does not; with
     * two tips the index goes 0, 1, 0, and with none only the rescheduling happens.
     */
    private final Runnable mNextTip = new Runnable() {
        @Override
        public void run() {
            if (!isShowing())
                return;
            if (mTips.length > 0) {
                mTipIndex = (mTipIndex + 1) % mTips.length;
                mTipView.setText(mTips[mTipIndex]);
            }
            mHandler.postDelayed(this, TIP_INTERVAL_MS);
        }
    };

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        setCancelable(false);

        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mRoot.setBackgroundColor(Color.WHITE);
        // 48 dp in pixels; at density 2 this is 96.
        int padding = Math.round(context.getResources().getDisplayMetrics().density * 48);
        mRoot.setPadding(padding, padding, padding, padding);

        mTipView = new TextView(context);
        mTipView.setGravity(Gravity.CENTER);
        mPercentView = new TextView(context);
        mPercentView.setGravity(Gravity.CENTER);
        mRoot.addView(mTipView);
        mRoot.addView(mPercentView);
        setFontColor(Color.DKGRAY);
        setContentView(mRoot);
    }

    public void showSplash() {
        show();
        // Removing first keeps a repeated showSplash from running two rotations at once.
        mHandler.removeCallbacks(mNextTip);
        mHandler.postDelayed(mNextTip, TIP_INTERVAL_MS);
    }

    public void dismissSplash() {
        mHandler.removeCallbacks(mNextTip);
        dismiss();
    }

    public void setFontColor(int color) {
        mTipView.setTextColor(color);
        mPercentView.setTextColor(color);
    }

    /**
     * Restarts at the first tip; tips must not be null since its length is read, and an empty
     * array clears the text.
     */
    public void setTips(String[] tips) {
        mTips = tips;
        mTipIndex = 0;
        mTipView.setText(tips.length > 0 ? tips[0] : "");
    }

    public void setBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }

    public void setPercent(int percent) {
        mPercentView.setText(percent + "%");
    }

    public void showTextInfo(boolean show) {
        // INVISIBLE rather than GONE keeps the two lines' space in the layout.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        mTipView.setVisibility(visibility);
        mPercentView.setVisibility(visibility);
    }
}
