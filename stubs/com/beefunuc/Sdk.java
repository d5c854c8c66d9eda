/*
 * Stand-in for the channel login/pay SDK (not served by any registry): init and exit succeed at once
 * (there is no exit dialog here); the lifecycle calls it is given are only logged.
 */
package com.beefunuc;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Sdk {
    static final String TAG = "ChannelSdk";
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String productCode, String productKey) {
        Log.d(TAG, "init " + productCode);
        Platform.getInstance().getInitNotifier().onSuccess();
    }

    public void exit(Activity activity) {
        Log.d(TAG, "exit");
        Platform.getInstance().getExitNotifier().onSuccess();
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
