/*
 * Drives JSBridge as the game script does and checks both the Android side and the replies the
 * script gets: splash settings, alert dialogs, the video overlay, sharing, video ads, opening a
 * web page, reload, clipboard, sound playback and the update address. Most bridge calls post their
 * work to the main looper, so each test idles it before checking. Replies come from GameTestBase,
 * which reads the engine log lines for a method, and dialogs are answered through
 * clickOnLatestDialog.
 */
package com.dravitra.games.cjjlsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * What the game script asks of JSBridge, and the replies it gets.
 */
public class JSBridgeTest extends GameTestBase {
    @Test
    public void splashChangesAsAskedAndHides() throws Exception {
        start();
        SplashDialog splash = GameActivity.mSplashDialog;
        // The splash content is the layout built by SplashDialog, tip first and percent second.
        LinearLayout root = (LinearLayout) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        TextView tip = (TextView) root.getChildAt(0);
        TextView percent = (TextView) root.getChildAt(1);
        JSBridge.setFontColor("#112233");
        JSBridge.bgColor("#445566");
        JSBridge.setTips(new JSONArray("[\"提示一\",\"提示二\"]"));
        JSBridge.loading(45);
        JSBridge.showTextInfo(false);
        // The setters post to the main thread, so nothing changes until the looper runs.
        idle();
        assertEquals(Color.parseColor("#112233"), tip.getCurrentTextColor());
        assertEquals(Color.parseColor("#112233"), percent.getCurrentTextColor());
        assertEquals(Color.parseColor("#445566"), ((ColorDrawable) root.getBackground()).getColor());
        assertEquals("提示一", tip.getText().toString());
        assertEquals("45%", percent.getText().toString());
        assertEquals(View.INVISIBLE, tip.getVisibility());
        assertEquals(View.INVISIBLE, percent.getVisibility());
        JSBridge.showTextInfo(true);
        // One interval moves to the second tip and the next one wraps: with two tips the index
        // goes (1 + 1) % 2 = 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashDialog.TIP_INTERVAL_MS));
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("提示二", tip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashDialog.TIP_INTERVAL_MS));
        assertEquals("提示一", tip.getText().toString());

        JSBridge.hideSplash();
        idle();
        assertFalse(splash.isShowing());
    }

    @Test
    public void alertsReplyFromTheirButtons() throws Exception {
        start();
        JSBridge.alertSingle("确认一下");
        idle();
        // The reply waits for the button; a single-button alert replies the string null.
        assertTrue(replies("alertSingle").isEmpty());
        assertEquals("确认一下", shadowOf(clickOnLatestDialog(DialogInterface.BUTTON_POSITIVE)).getMessage().toString());
        assertEquals("null", reply("alertSingle"));

        JSBridge.alertByMessage("{\"showCancel\":true,\"content\":\"继续吗\",\"cancelText\":\"不\"}");
        idle();
        // Cancel replies confirm false and OK replies confirm true, in the order the dialogs were
        // answered; the cancel button shows the given text.
        AlertDialog dialog = clickOnLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("不", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        JSBridge.alertByMessage("{\"showCancel\":false,\"content\":\"继续吗\"}");
        idle();
        clickOnLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("{\"confirm\":false}", replies("alertByMessage").get(0));
        assertEquals("{\"confirm\":true}", replies("alertByMessage").get(1));

        ShadowAlertDialog.reset();
        // With no content no dialog is shown.
        JSBridge.alertByMessage("{\"showCancel\":true}");
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void videoOverlaysTheEngineViewAndReplies() {
        start();
        AbsoluteLayout engineView = (AbsoluteLayout) activity.mPlugin.game_plugin_get_view();
        String open = "{\"a\":\"open\",\"x\":10,\"y\":20,\"w\":300,\"h\":200,\"l\":false,\"canSkip\":true,\"p\":\"file:///v.mp4\"}";
        JSBridge.video(open);
        // Opening twice still leaves two children, the player and the skip button, so a second
        // open does not add more views.
        JSBridge.video(open);
        idle();
        assertEquals(2, engineView.getChildCount());
        // x, y, w and h in the request become the player's absolute position and size.
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) JSBridge.mediaPlayer.getLayoutParams();
        assertEquals(10, params.x);
        assertEquals(20, params.y);
        assertEquals(300, params.width);
        assertEquals(200, params.height);
        assertSame(engineView, JSBridge.skipBtn.getParent());
        // hide and show apply to the player and the skip button together.
        JSBridge.video("{\"a\":\"hide\"}");
        idle();
        assertEquals(View.INVISIBLE, JSBridge.mediaPlayer.getVisibility());
        assertEquals(View.INVISIBLE, JSBridge.skipBtn.getVisibility());
        JSBridge.video("{\"a\":\"show\"}");
        idle();
        assertEquals(View.VISIBLE, JSBridge.skipBtn.getVisibility());

        // Skipping replies null and removes both views from the engine view.
        JSBridge.skipBtn.performClick();
        assertEquals("null", reply("video"));
        assertEquals(0, engineView.getChildCount());

        // Without canSkip there is no skip button; completing replies once, and a later close
        // removes the player without another reply.
        JSBridge.video(open.replace("\"canSkip\":true,", ""));
        idle();
        assertNull(JSBridge.skipBtn);
        shadowOf(JSBridge.mediaPlayer).getOnCompletionListener().onCompletion(null);
        assertEquals(2, replies("video").size());
        JSBridge.video("{\"a\":\"close\"}");
        idle();
        assertEquals(0, engineView.getChildCount());
        assertEquals(2, replies("video").size());
    }

    @Test
    public void qqShareRepliesOnceWithTheChannelImage() throws Exception {
        start();
        // Share type 3 replies at once with ret 0 and shareRes 0 and writes one image file into
        // bp_share_images; a return to the game adds no second reply.
        JSBridge.share("{\"type\":3}");
        idle();
        JSONObject res = new JSONObject(reply("share"));
        assertEquals(0, res.getInt("ret"));
        assertEquals(0, res.getInt("shareRes"));
        File[] images = new File(activity.getFilesDir(), "bp_share_images").listFiles();
        assertEquals(1, images.length);
        controller.pause().resume();
        assertEquals(1, replies("share").size());

        // Type 4 also replies success.
        JSBridge.share("{\"type\":4}");
        idle();
        assertEquals(0, new JSONObject(replies("share").get(1)).getInt("shareRes"));
    }

    @Test
    public void weChatShareRepliesCancelWhenBackInGame() throws Exception {
        start();
        // Type 1 logs the thumbnail size and waits: the reply, shareRes 1, comes on returning to
        // the game, and only once across two returns.
        JSBridge.share("{\"type\":1}");
        idle();
        assertTrue(logged("BPPROJ_LAYA", "msg.thumbData.length="));
        assertTrue(replies("share").isEmpty());
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(1, new JSONObject(reply("share")).getInt("shareRes"));
    }

    @Test
    public void shareImageSetFollowsTheChannel() {
        start();
        // Each row is a channel, the expected image for index 0 and the one for index 2; index 0
        // gives picture 1 and index 2 picture 3, and the last channel, having no set of its own,
        // gets the third row's set.
        String[][] sets = {
                {"hykb", "share_hykb_1_s", "share_hykb_3_s"},
                {"m4399", "share_4399_1_s", "share_4399_3_s"},
                {"taptap", "share_taptap_1_s", "share_taptap_3_s"},
                {"huawei", "share_taptap_1_s", "share_taptap_3_s"}};
        for (String[] set : sets) {
            activity.channelName = set[0];
            assertEquals(set[1], activity.getResources().getResourceEntryName(JSBridge.getShareImage(0)));
            assertEquals(set[2], activity.getResources().getResourceEntryName(JSBridge.getShareImage(2)));
        }
    }

    @Test
    public void videoAdReportsNoFillAfterTheTestDialog() throws Exception {
        start();
        // The ad first shows a test dialog; OK hands the request to AdManager, which replies
        // NO_FILL with its message.
        JSBridge.videoAd();
        idle();
        assertTrue(replies("videoAd").isEmpty());
        clickOnLatestDialog(DialogInterface.BUTTON_POSITIVE);
        JSONObject res = new JSONObject(reply("videoAd"));
        assertEquals(AdManager.NO_FILL, res.getInt("ret"));
        assertEquals("暂无可展示的广告", res.getString("msg"));
        // A late second result for the same request is dropped.
        JSBridge.onVideoDone(0, "ok");
        assertEquals(1, replies("videoAd").size());
    }

    @Test
    public void videoAdOnLocalChannelLetsTheTesterPick() throws Exception {
        // On the local test channel the dialog decides the result: OK replies ret 0, cancel ret
        // -1.
        setChannel("quicksdk_channel");
        start();
        JSBridge.videoAd();
        idle();
        clickOnLatestDialog(DialogInterface.BUTTON_POSITIVE);
        JSBridge.videoAd();
        idle();
        clickOnLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, new JSONObject(replies("videoAd").get(0)).getInt("ret"));
        assertEquals(-1, new JSONObject(replies("videoAd").get(1)).getInt("ret"));
    }

    @Test
    public void openwebRepliesOnceBackInGame() {
        start();
        JSBridge.openweb("https://example.com/news");
        // openweb starts an ACTION_VIEW intent for the address given.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/news", web.getDataString());
        // Two full trips away and back still give a single success reply.
        controller.pause().stop().restart().start().resume();
        controller.pause().stop().restart().start().resume();
        assertEquals("{\"ret\":0,\"msg\":\"ok\"}", reply("openweb"));
    }

    @Test
    public void reloadRunsFromTheMainThread() throws Exception {
        start();
        ShadowLog.reset();
        // Called from another thread, reload only posts to the main looper, so the engine sees
        // nothing until it idles.
        Thread caller = new Thread(JSBridge::reload);
        caller.start();
        caller.join();
        assertTrue(engineLog().isEmpty());
        idle();
        assertEquals("RunJS window.location.reload();", engineLog().get(0));
    }

    @Test
    public void clipboardRoundTrip() throws Exception {
        start();
        // A read before any write replies an empty content; the second read sees the text just
        // set.
        JSBridge.getClipboard();
        JSBridge.setClipboard("兑换码ABC");
        assertEquals("兑换码ABC", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        JSBridge.getClipboard();
        assertEquals("", new JSONObject(replies("getClipboard").get(0)).getString("content"));
        assertEquals("兑换码ABC", new JSONObject(replies("getClipboard").get(1)).getString("content"));
    }

    @Test
    public void playSoundRepliesByLoadState() throws Exception {
        start();
        // The loading thread is done once the last path is in both maps.
        SoundUnit unit = null;
        long end = System.currentTimeMillis() + 10000;
        // Polls up to 10 seconds, re-reading the unit each time since the loading thread fills the
        // maps.
        while ((unit == null || JSBridge.soundUnitIndexMap.get(unit.soundid) != unit) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            unit = JSBridge.soundUnitHashMap.get("sound/combat/_zhiliao.ogg");
        }
        // An unknown path replies ret -2; a known path whose sample has not loaded replies ret -1.
        JSBridge.playSound("{\"path\":\"sound/none.ogg\",\"volume\":1}");
        assertEquals("{\"ret\":-2}", reply("playSound"));
        String params = "{\"path\":\"" + unit.path + "\",\"volume\":0.5}";
        JSBridge.playSound(params);
        assertEquals(-1, new JSONObject(replies("playSound").get(1)).getInt("ret"));

        // The pool reports the sample: a failed load leaves it unplayable, a good one plays.
        SoundPool.OnLoadCompleteListener loaded = ReflectionHelpers.getField(shadowOf(JSBridge.mSoundPool), "listener");
        // The listener is read from the shadow pool by reflection; status 1 is the failed case and
        // 0 the good one.
        loaded.onLoadComplete(JSBridge.mSoundPool, unit.soundid, 1);
        assertFalse(unit.loaded);
        loaded.onLoadComplete(JSBridge.mSoundPool, unit.soundid, 0);
        JSBridge.playSound(params);
        // A played sound replies ret 0 with a stream id, which stopSound takes as a string.
        JSONObject played = new JSONObject(replies("playSound").get(2));
        assertEquals(0, played.getInt("ret"));
        JSBridge.stopSound(String.valueOf(played.getInt("streamId")));
    }

    @Test
    public void remoteUpdateUrlIsReplied() {
        start();
        JSBridge.getRemoteUpdateUrl();
        // The update address is replied as a bare string, not JSON.
        assertEquals("https://appres.example/app/release", reply("getRemoteUpdateUrl"));
    }
}
