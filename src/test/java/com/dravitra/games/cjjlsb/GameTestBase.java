package com.dravitra.games.cjjlsb;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import layaair.game.browser.ConchJNI;

/**
 * Starts GameActivity as Robolectric's host starts it and reads back what the game script would
 * receive, from the lines the engine stand-in logs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    @Before
    public void resetProcessState() {
        // These live for the whole process, as in the app; each test is a fresh start.
        GameActivity.loginNotifier = null;
        GameActivity.payNotifier = null;
        JSBridge.userId = null;
    }

    @After
    public void destroy() {
        if (controller != null && GameActivity.getInstance() == activity && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Sets the manifest's channel_name meta-data (null removes it) before the game starts. */
    protected static void setChannel(String channel) {
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData;
        if (channel == null) {
            meta.remove("channel_name");
        } else {
            meta.putString("channel_name", channel);
        }
    }

    protected static void grantSdkPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    protected GameActivity start() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every line the engine stand-in logged, in order. */
    protected static List<String> engineLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ConchJNI.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The replies the script got for a JSBridge method, in order. */
    protected static List<String> replies(String method) {
        String prefix = "CallBackToJS " + JSBridge.class.getName() + "." + method + " ";
        List<String> values = new ArrayList<>();
        for (String line : engineLog()) {
            if (line.startsWith(prefix)) {
                values.add(line.substring(prefix.length()));
            }
        }
        return values;
    }

    /** The one reply the script got for a method; fails when there is none or more than one. */
    protected static String reply(String method) {
        List<String> values = replies(method);
        if (values.size() != 1) {
            throw new AssertionError(method + " replies: " + values);
        }
        return values.get(0);
    }

    protected static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(message)) {
                return true;
            }
        }
        return false;
    }

    protected static AlertDialog clickOnLatestDialog(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }
}
