/*
 * Checks GameActivity from start to destruction: window flags, splash, engine view, the script
 * lines that carry channel, version and environment, channel SDK and ad start-up, replies for
 * login and pay, role reporting, shutdown and each lifecycle step. Each test starts the activity
 * through GameTestBase and drives it through JSBridge or the static notifiers. It then reads what
 * the script would receive from the engine log and checks other tags with logged.
 */
package com.dravitra.games.cjjlsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.beefunuc.Platform;
import com.beefunuc.notifier.SwitchAccountNotifier;
import com.beefunuc.entity.UserInfo;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.Arrays;

/**
 * The game's start-up, channel, SDK calls and lifecycle.
 */
public class GameActivityTest extends GameTestBase {
    /**
     * Left without its closing brace so reportUserData can append fields or close it, and ORDER
     * can add the payment fields.
     */
    static final String ROLE = "{\"userName\":\"小智\",\"userId\":\"u1\",\"userVipLevel\":\"2\",\"userBalance\":\"30\","
            + "\"userCreateTime\":\"1700000000\",\"userGender\":\"男\"";
    static final String ORDER = ROLE + ",\"payId\":\"order-7\",\"payName\":\"60钻石\",\"payCount\":1,\"payAmount\":6.0,"
            + "\"payIndex\":\"g1\",\"payDesc\":\"钻石\",\"payPrice\":6.0,\"payExtras\":\"x\"}";

    @Test
    public void startUpMakesEngineSplashChannelAndServices() throws Exception {
        start();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(GameActivity.mSplashDialog.isShowing());
        assertTrue(logged("BPPROJ_LAYA", "开始进行版本更新清理"));
        assertSame(activity.mPlugin.game_plugin_get_view(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // The engine's first line is the load of the script, with localize off and the cache root
        // that RuntimeProxy gives.
        assertTrue(engineLog().get(0).startsWith("engine 5 loads http://stand.alone.version/code.js localize=false cache="
                + activity.getFilesDir().getParent()));
        // Next come exactly two RunJS lines: channel name and version code together, then the
        // environment from Env.ENV.
        assertEquals(Arrays.asList("RunJS window.$bp$native$android$channelName=\"taptap\";window.$bp$native$android$versionCode=1;",
                "RunJS window.$bp$native$android$env=\"dev\";"), engineLog().subList(1, 3));
        assertNotNull(activity.wxapi);
        assertNotNull(activity.mTencent);
        assertTrue(activity.adManager.isInited());
        assertEquals("taptap", CrashReport.getAppChannel());
        // The SDK waits for the permission answer, whatever it is.
        assertEquals(PackageManager.PERMISSION_DENIED, activity.checkSelfPermission("android.permission.READ_PHONE_STATE"));
        // Before the answer nothing has started; after a denial for request code 1 the start-up
        // log appears.
        assertFalse(logged("BPPROJ_LAYA", "QuickSDK初始化成功"));
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(logged("BPPROJ_LAYA", "QuickSDK初始化成功"));
        // Every sound path is loaded, on the loading thread.
        long end = System.currentTimeMillis() + 10000;
        // Sounds load off the main thread, so this polls for up to 10 seconds until all 86 paths
        // are in the map.
        while (JSBridge.soundUnitHashMap.size() < 86 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(86, JSBridge.soundUnitHashMap.size());
    }

    @Test
    public void grantedPermissionsInitSdkAtOnce() {
        grantSdkPermissions();
        start();
        assertTrue(logged("BPPROJ_LAYA", "QuickSDK初始化成功"));
        // With both permissions already granted no request is made at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void channelComesFromMetaData() {
        // official takes channel_id.txt, which ends with a newline as text files do.
        String[][] cases = {{"official", "taptap"}, {"quicksdk_channel", "local"}, {"hykb", "hykb"}};
        // Each case is a fresh start; destroying the activity and clearing the log keeps one
        // case's engine lines out of the next.
        for (String[] c : cases) {
            setChannel(c[0]);
            start();
            assertEquals(c[1], activity.channelName);
            assertTrue(engineLog().contains("RunJS window.$bp$native$android$channelName=\"" + c[1] + "\";window.$bp$native$android$versionCode=1;"));
            // The local test package runs without the ad system.
            assertEquals(!"local".equals(c[1]), activity.adManager.isInited());
            controller.pause().stop().destroy();
            ShadowLog.reset();
        }
        // Without the meta-data the name falls back to unknow and no channel line reaches the
        // script.
        setChannel(null);
        start();
        assertEquals("unknow", activity.channelName);
        assertFalse(engineLog().toString().contains("channelName"));
    }

    @Test
    public void loginRepliesWithUserOrReason() throws Exception {
        start();
        JSBridge.login();
        idle();
        // A first login succeeds with ret 0, a non-empty openid and token, and channel code 0.
        JSONObject ok = new JSONObject(reply("login"));
        assertEquals(0, ok.getInt("ret"));
        assertFalse(ok.getString("openid").isEmpty());
        assertFalse(ok.getString("token").isEmpty());
        assertEquals(0, ok.getInt("channel_code"));

        ShadowLog.reset();
        // The notifier stays in a static field, so the test calls it directly: cancel replies ret
        // -1, failure ret -2 with the code, not the text, as msg.
        GameActivity.loginNotifier.onCancel();
        assertEquals(-1, new JSONObject(reply("login")).getInt("ret"));
        ShadowLog.reset();
        GameActivity.loginNotifier.onFailed("E42", "网络错误");
        JSONObject failed = new JSONObject(reply("login"));
        assertEquals(-2, failed.getInt("ret"));
        assertEquals("E42", failed.getString("msg"));

        ShadowLog.reset();
        // On channel m233 a failed login sends no reply at all.
        activity.channelName = "m233";
        GameActivity.loginNotifier.onFailed("E42", "网络错误");
        assertTrue(replies("login").isEmpty());
    }

    @Test
    public void logoutAndAccountSwitchReloadTheGame() {
        start();
        JSBridge.logout();
        idle();
        assertEquals(1, engineLog().stream().filter("RunJS window.location.reload();"::equals).count());
        // The switch listener is read from the Platform singleton by reflection; logout gave one
        // reload, a switch gives a second.
        SwitchAccountNotifier switched = ReflectionHelpers.getField(Platform.getInstance(), "switchAccountNotifier");
        switched.onSuccess(new UserInfo("u2", "新号", "t2"));
        idle();
        assertEquals(2, engineLog().stream().filter("RunJS window.location.reload();"::equals).count());
    }

    @Test
    public void payBuildsOrderAndRepliesEachOutcome() throws Exception {
        start();
        JSBridge.pay(ORDER);
        idle();
        // pay passes id, name, price and role id to the channel SDK, and replies ret -2 with the
        // order id before any result arrives.
        assertTrue(logged("ChannelSdk", "pay order-7 60钻石 6.0 role=u1"));
        JSONObject unpaid = new JSONObject(reply("pay"));
        assertEquals(-2, unpaid.getInt("ret"));
        assertEquals("order-7", unpaid.getString("orderId"));

        ShadowLog.reset();
        // Results for the same order reply in the order they come: success ret 0, then cancel ret
        // -1.
        GameActivity.payNotifier.onSuccess("sdk-1", "order-7", "x");
        GameActivity.payNotifier.onCancel("order-7");
        assertEquals(0, new JSONObject(replies("pay").get(0)).getInt("ret"));
        assertEquals(-1, new JSONObject(replies("pay").get(1)).getInt("ret"));

        ShadowLog.reset();
        // An order without payPrice logs the missing key, never reaches the SDK and sends no
        // reply.
        JSBridge.pay(ORDER.replace("\"payPrice\":6.0,", ""));
        idle();
        assertTrue(logged("BPPROJ_LAYA", "payPrice"));
        assertFalse(logged("ChannelSdk", "pay "));
        assertTrue(replies("pay").isEmpty());
    }

    @Test
    public void reportUserDataRecordsRoleOnlyWithIsCreate() {
        start();
        // Without isCreate nothing is recorded: no user id and no role call to the SDK.
        JSBridge.reportUserData(ROLE + "}");
        idle();
        assertNull(JSBridge.userId);
        assertFalse(logged("ChannelSdk", "setGameRoleInfo"));

        JSBridge.reportUserData(ROLE + ",\"isCreate\":true}");
        idle();
        // With isCreate the id is kept by JSBridge and by CrashReport and passed to the SDK.
        assertEquals("u1", JSBridge.userId);
        assertEquals("u1", CrashReport.getUserId());
        assertTrue(logged("ChannelSdk", "setGameRoleInfo id=u1 name=小智 isCreate=true"));
    }

    @Test
    public void shutdownFinishesAndEndsTheProcess() {
        SecurityManager previous = System.getSecurityManager();
        // System.exit would end the test JVM, so exit checks throw a SecurityException carrying
        // the status, while every other check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Both shutdown modes end with exit status 0 and a finishing activity; only the
            // non-forced one logs the SDK's exit success.
            for (boolean force : new boolean[]{true, false}) {
                start();
                JSBridge.shutdown(force);
                try {
                    idle();
                    fail("the process should end");
                } catch (SecurityException expected) {
                    assertEquals("exit 0", expected.getMessage());
                }
                assertTrue(activity.isFinishing());
                assertEquals(!force, logged("BPPROJ_LAYA", "QuickSDK退出成功"));
                controller.pause().stop().destroy();
            }
        } finally {
            // Restored even when an assertion fails, so later tests run under the usual manager.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void lifecycleReachesEngineScriptSdkAndAds() {
        start();
        ShadowLog.reset();
        controller.pause().stop();
        // After the log reset, pause and stop give just two engine lines: the script's pause hook,
        // then the engine pause.
        assertEquals(Arrays.asList("RunJS window.onAppPause && window.onAppPause();", "engine pause"), engineLog());
        controller.restart().start().resume();
        assertEquals("RunJS window.onAppResume && window.onAppResume();", engineLog().get(3));
        activity.onNewIntent(new Intent("com.example.NEW"));
        activity.onActivityResult(7, -1, null);
        // Each lifecycle call, the new intent and the activity result are passed on to the channel
        // SDK.
        for (String call : new String[]{"onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent", "onActivityResult 7 -1"}) {
            assertTrue(call, logged("ChannelSdk", call));
        }
        assertTrue(logged("BPPROJ_LAYA", "广告系统暂停"));
        assertTrue(logged("BPPROJ_LAYA", "广告系统恢复"));

        // A web page marked open and a playing video give destroy state to clear.
        JSBridge.openingWeb = true;
        JSBridge.video("{\"a\":\"open\",\"x\":0,\"y\":0,\"w\":10,\"h\":10,\"l\":true,\"p\":\"file:///v.mp4\"}");
        idle();
        controller.pause().stop().destroy();
        // Destroy clears the static instance, stops the engine, the SDK and ads, and resets the
        // video and web state.
        assertNull(GameActivity.getInstance());
        assertTrue(engineLog().contains("engine destroy"));
        assertTrue(logged("ChannelSdk", "onDestroy"));
        assertFalse(activity.adManager.isInited());
        assertNull(JSBridge.mediaPlayer);
        assertFalse(JSBridge.openingWeb);
    }
}
