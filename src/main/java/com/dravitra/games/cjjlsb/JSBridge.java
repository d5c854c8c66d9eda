/*
 * Exposes native Android features to the game engine's script layer as static methods, and sends
 * results back through ExportJavaFunction.CallBackToJS under this class's name and a method name.
 * Work that touches views or dialogs is posted to m_Handler so it runs on the main looper, while
 * login, payment, clipboard, ad, web and sound calls run on the caller's thread. Splash calls act
 * on GameActivity.mSplashDialog, and video calls share the mediaPlayer and skipBtn views. Share,
 * ad and web requests each set a pending flag, and their callbacks reply only while it is set,
 * clearing it as they reply. initSounds must run before playSound or stopSound do anything.
 */
package com.dravitra.games.cjjlsb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    /**
     * Bound to the main looper, so Runnables posted here touch views and dialogs on the UI thread
     * even when the caller is on another thread.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    public static Activity mMainActivity = null;

    /**
     * Log tag used by every log call in this class.
     */
    static String TAG = "BPPROJ_LAYA";
    static String userId = null;

    /**
     * Posts the dismissal, so it happens on a later turn of the main loop, not before this method
     * returns.
     */
    public static void hideSplash() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                GameActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    /**
     * The string is parsed inside the posted Runnable, so forms such as "#RRGGBB", "#AARRGGBB" or
     * "red" work. A malformed one such as "#12" throws IllegalArgumentException on the main thread
     * rather than in the caller.
     */
    public static void setFontColor(String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                GameActivity.mSplashDialog.setFontColor(Color.parseColor(color));
            }
        });
    }

    public static void setTips(JSONArray tips) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Copies the array into a String[] in order before handing it to the splash. If
                // any getString throws, the stack trace is printed and setTips is never reached,
                // so the splash keeps its previous tips.
                try {
                    String[] ss = new String[tips.length()];
                    for (int i = 0; i < tips.length(); i++) {
                        ss[i] = tips.getString(i);
                    }
                    GameActivity.mSplashDialog.setTips(ss);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same color parsing as setFontColor, applied to the splash background on the main thread.
     */
    public static void bgColor(String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                GameActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
            }
        });
    }

    /**
     * Forwards percent as is to the splash progress display on the main thread.
     */
    public static void loading(int percent) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                GameActivity.mSplashDialog.setPercent(percent);
            }
        });
    }

    /**
     * Replies at once with a fixed update base URL. Nothing is posted, so the reply goes out on
     * the caller's thread before this method returns.
     */
    public static void getRemoteUpdateUrl() {
        ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "getRemoteUpdateUrl", "https://appres.example/app/release");
    }

    public static void showTextInfo(boolean show) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                GameActivity.mSplashDialog.showTextInfo(show);
            }
        });
    }

    /**
     * force finishes the activity and then ends the process with System.exit(0). Otherwise how to
     * leave is up to GameActivity.exitSafely.
     */
    public static void shutdown(boolean force) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if (force) {
                    GameActivity.getInstance().finish();
                    System.exit(0);
                } else {
                    GameActivity.getInstance().exitSafely();
                }
            }
        });
    }

    /**
     * The dialog is non-cancelable and has only a confirm button, so the back key cannot close it.
     * The script gets its alertSingle reply, with a null value, only when that button is pressed.
     */
    public static void alertSingle(String content) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(GameActivity.getInstance())
                        .setTitle("提示")
                        .setIcon(R.mipmap.ic_launcher)
                        .setMessage(content)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "alertSingle", null);
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        });
    }

    /**
     * jsonParams must hold showCancel and content. title, cancelText and confirmText are optional
     * and fall back to fixed defaults. Example: {"showCancel":true,"content":"Quit?"} shows two
     * buttons and replies {"confirm":true} or {"confirm":false}. A missing required key or
     * malformed JSON is logged, and no dialog or reply appears.
     */
    public static void alertByMessage(String jsonParams) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jo = new JSONObject(jsonParams);
                    boolean showCancel = jo.getBoolean("showCancel");
                    String title = "提示";
                    if (jo.has("title"))
                        title = jo.getString("title");
                    String content = jo.getString("content");

                    String cancelText = "取消";
                    if (jo.has("cancelText"))
                        cancelText = jo.getString("cancelText");

                    String confirmText = "确认";
                    if (jo.has("confirmText"))
                        confirmText = jo.getString("confirmText");

                    // One result object serves both buttons. Either click closes the dialog, so it
                    // is filled once with that button's confirm value before being sent.
                    final JSONObject retObject = new JSONObject();

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(GameActivity.getInstance())
                            .setTitle(title)
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage(content)
                            .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                retObject.put("confirm", true);
                                ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "alertByMessage", retObject);
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage(), e);
                            }
                        }
                    });
                    // Without showCancel only the confirm button exists, and with
                    // setCancelable(false) below, {"confirm":true} is the only possible reply.
                    if (showCancel) {
                        alertDialog.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    retObject.put("confirm", false);
                                    ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "alertByMessage", retObject);
                                } catch (Exception e) {
                                    Log.e(TAG, e.getMessage(), e);
                                }
                            }
                        });
                    }
                    alertDialog.setCancelable(false).create().show();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Runs doLogin on the caller's thread, not posted, and does nothing when there is no
     * GameActivity instance.
     */
    public static void login() {
        if (GameActivity.getInstance() != null) {
            GameActivity.getInstance().doLogin();
        }
    }

    /**
     * Same null guard and threading as login.
     */
    public static void logout() {
        if (GameActivity.getInstance() != null) {
            GameActivity.getInstance().doLogout();
        }
    }

    /**
     * The single video view, or null when none is open. open creates it only while it is null, and
     * close, skip and onDestroy remove it from its parent and null it.
     */
    protected static VideoView mediaPlayer = null;
    /**
     * Overlay button, created only for a video opened with canSkip, and removed together with the
     * video.
     */
    protected static ImageButton skipBtn = null;

    /**
     * The action is in "a": open, close, show or hide, and any other value does nothing. open
     * reads the pixel position x and y, the size w and h, the loop flag l, the URI p and an
     * optional canSkip, which optBoolean defaults to false. Missing keys or bad JSON are logged
     * and leave the views unchanged.
     */
    public static void video(String jsonparams) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jb = new JSONObject(jsonparams);
                    String action = jb.getString("a");
                    switch (action) {
                        case "open": {
                            int x = jb.getInt("x");
                            int y = jb.getInt("y");
                            int w = jb.getInt("w");
                            int h = jb.getInt("h");
                            final boolean loop = jb.getBoolean("l");
                            boolean canSkip = jb.optBoolean("canSkip");
                            String url = jb.getString("p");
                            Log.d(TAG, "play video: " + url);
                            // An open while a video view exists does nothing: the existing view
                            // keeps its URI and size, and no new player starts.
                            if (mediaPlayer == null) {
                                mediaPlayer = new VideoView(GameActivity.getInstance());
                                // Playback starts only once the media is prepared, which is also
                                // the point where looping can be set on the underlying
                                // MediaPlayer.
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    public void onPrepared(MediaPlayer mp) {
                                        mp.setLooping(loop);
                                        mp.start();
                                    }
                                });
                                // Only a non-looping video reports its end to the script. A
                                // looping one never completes, so it ends only through close or
                                // skip.
                                if (!loop) {
                                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "video", null);
                                        }
                                    });
                                }
                                // The arguments are width, height, x, y, so the video covers the
                                // rectangle from (x, y) to (x+w, y+h) inside the engine's view.
                                AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(w, h, x, y);

                                ((ViewGroup)GameActivity.getInstance().mPlugin.game_plugin_get_view()).addView(mediaPlayer, layoutParams);
                                // Puts the video's surface above the window content, so it shows
                                // over the game view.
                                mediaPlayer.setZOrderOnTop(true);
                                mediaPlayer.setZOrderMediaOverlay(true);
                                // Setting the URI starts preparation, and the prepared listener
                                // above then starts playback.
                                mediaPlayer.setVideoURI(Uri.parse(url));

                                if (canSkip) {
                                    skipBtn = new ImageButton(GameActivity.getInstance());
                                    // The button side is 128 dp halved, that is 64 dp. At density
                                    // 3.0, 128*3 = 384 px, halved to 192, so bx = by = 192.
                                    float bw = GameActivity.getInstance().getResources().getDisplayMetrics().density * 128;
                                    float bh = GameActivity.getInstance().getResources().getDisplayMetrics().density * 128;
                                    bw /= 2;
                                    bh /= 2;
                                    int bx = Math.round(bw);
                                    int by = Math.round(bh);
                                    // Anchors the button to the video's bottom-right corner. With
                                    // x=0, y=0, w=1080, h=1920 and bx=by=192, it sits at (888,
                                    // 1728).
                                    layoutParams = new AbsoluteLayout.LayoutParams(bx, by, x + w - bx, y + h - by);
                                    skipBtn.setImageDrawable(GameActivity.getInstance().getResources().getDrawable(R.drawable.icon_tiaoguo));
                                    skipBtn.setBackgroundColor(Color.TRANSPARENT);
                                    skipBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    ((ViewGroup)GameActivity.getInstance().mPlugin.game_plugin_get_view()).addView(skipBtn, layoutParams);
                                    skipBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (mediaPlayer != null) {
                                                // The completion listener is dropped before
                                                // stopping, so the video reply sent below is the
                                                // only one this skip produces.
                                                mediaPlayer.setOnCompletionListener(null);
                                                mediaPlayer.stopPlayback();
                                                ((ViewGroup)mediaPlayer.getParent()).removeView(mediaPlayer);
                                                mediaPlayer = null;

                                                ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "video", null);
                                            }
                                            if (skipBtn != null) {
                                                ((ViewGroup)skipBtn.getParent()).removeView(skipBtn);
                                                skipBtn = null;
                                            }
                                        }
                                    });
                                }
                            }
                        } break;
                        // close removes both views without sending a video reply, unlike skip and
                        // natural completion.
                        case "close":
                        {
                            if (mediaPlayer != null) {
                                ((ViewGroup)mediaPlayer.getParent()).removeView(mediaPlayer);
                                mediaPlayer = null;
                            }
                            if (skipBtn != null) {
                                ((ViewGroup)skipBtn.getParent()).removeView(skipBtn);
                                skipBtn = null;
                            }
                        } break;
                        // show and hide only toggle the visibility of whichever views exist. With
                        // no open video they do nothing.
                        case "show":
                        {
                            if (mediaPlayer != null) {
                                mediaPlayer.setVisibility(View.VISIBLE);
                            }
                            if (skipBtn != null) {
                                skipBtn.setVisibility(View.VISIBLE);
                            }
                        } break;
                        case "hide":
                        {
                            if (mediaPlayer != null) {
                                mediaPlayer.setVisibility(View.INVISIBLE);
                            }
                            if (skipBtn != null) {
                                skipBtn.setVisibility(View.INVISIBLE);
                            }
                        } break;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Removes the video view and its skip button and resets the pending flags. Later share, ad or
     * web results then return early instead of replying to the script.
     */
    public static void onDestroy() {
        if (mediaPlayer != null) {
            // Each removal here is guarded by a parent check, so a view that has no parent is
            // simply dropped.
            if (mediaPlayer.getParent() != null)
                ((ViewGroup)mediaPlayer.getParent()).removeView(mediaPlayer);
            mediaPlayer = null;
        }
        if (skipBtn != null) {
            if (skipBtn.getParent() != null)
                ((ViewGroup)skipBtn.getParent()).removeView(skipBtn);
            skipBtn = null;
        }

        shareing = false;
        videoAding = false;
        openingWeb = false;
    }

    /**
     * type 1 and 2 both go to shareToWx, which sends 1 to a chat session and 2 to the timeline. 3
     * and 4 go to the QQ and QZone paths, and other values start no share.
     */
    public static void share(final String shareParamsStr) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Raised before the JSON is parsed. share_callback replies only while this
                    // flag is set, and it clears the flag as it replies.
                    shareing = true;
                    JSONObject jo = new JSONObject(shareParamsStr);
                    int type = jo.getInt("type");
                    switch (type) {
                        case 1:
                        case 2: {
                            // 微信分享
                            shareToWx(jo);
                        } break;
                        case 3: {
                            // QQ好友分享
                            shareToQQ(jo);
                        } break;
                        case 4: {
                            // QQ空间分享
                            shareToQZone(jo);
                        } break;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Picks a drawable by channelName: "hykb" and "m4399" have their own three images, and any
     * other name uses the default three. index 0 to 2 selects an image directly, and -1 picks one
     * at random.
     */
    protected static int getShareImage(int index) {
        String name = GameActivity.getInstance().channelName;
        int[] defImgs = new int[] {
                R.drawable.share_taptap_1_s,
                R.drawable.share_taptap_2_s,
                R.drawable.share_taptap_3_s,
        };
        int[] channelImgs = defImgs;
        switch (name) {
            case "hykb": {
                channelImgs = new int[] {
                        R.drawable.share_hykb_1_s,
                        R.drawable.share_hykb_2_s,
                        R.drawable.share_hykb_3_s,
                };
            } break;
            case "m4399": {
                channelImgs = new int[] {
                        R.drawable.share_4399_1_s,
                        R.drawable.share_4399_2_s,
                        R.drawable.share_4399_3_s,
                };
            } break;
        }
        if (index == -1) {
            // Math.random() is below 1, so floor(random*3) lies in 0..2. For example, 0.72*3 =
            // 2.16 gives index 2.
            index = Double.valueOf(Math.floor(Math.random() * channelImgs.length)).intValue();
        }
        return channelImgs[index];
    }

    /**
     * A random image from the current channel's set.
     */
    protected static int getShareImage() {
        return getShareImage(-1);
    }

    /**
     * Sends one image message: the full picture as JPEG at quality 80, plus a thumbnail scaled
     * from the same bitmap at the same quality. No listener is registered here, so this method
     * itself never calls share_callback.
     */
    protected static void shareToWx(JSONObject jo) throws JSONException {
        Bitmap bmp = BitmapFactory.decodeResource(GameActivity.getInstance().getResources(), getShareImage());
        WXImageObject imgObj = new WXImageObject();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        imgObj.imageData = baos.toByteArray();
        Log.d(TAG, "msg.image.length=" + imgObj.imageData.length);

        WXMediaMessage msg = new WXMediaMessage(imgObj);
        // createScaledBitmap gives exactly 192x108 whatever the source's aspect ratio.
        final Bitmap b = Bitmap.createScaledBitmap(bmp, 192, 108, true);
        baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        msg.thumbData = baos.toByteArray();
        Log.d(TAG, "msg.thumbData.length=" + msg.thumbData.length);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;
        // Defaults to a chat session. When type is present, 1 keeps the chat session and any other
        // value, including 2, selects the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        if (jo.has("type"))
            req.scene = jo.getInt("type") == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        GameActivity.getInstance().wxapi.sendReq(req);
    }

    /**
     * The random index i in 0..2 names the cached file share{i+1}.jpg and picks drawable i. A file
     * that already exists is reused as is and not rewritten. Returns "" when the copy throws, and
     * the failed copy is deleted.
     */
    protected static String getShareImagePath() {
        // The QQ and QZone requests below take a local file path rather than a resource id, which
        // is why the drawable is copied to app storage first.
        try {
            int i = Double.valueOf(Math.floor(Math.random() * 3)).intValue();
            // For example, index 1 gives <filesDir>/bp_share_images/share2.jpg, in the app's
            // private files directory.
            String path = GameActivity.getInstance().getFilesDir().getAbsolutePath() + "/bp_share_images/share" + (i+1) + ".jpg";
            File file = new File(path);
            if (!file.exists()) {
                // openRawResource yields the drawable's file bytes as packaged, so the cache holds
                // that file itself and not a re-encoded bitmap.
                try (InputStream fs = GameActivity.getInstance().getResources().openRawResource(getShareImage(i))) {
                    byte[] buffer = new byte[4096];

                    // Creates bp_share_images on first use. createNewFile returns false, without
                    // failing, if the file already exists.
                    file.getParentFile().mkdirs();
                    file.createNewFile();

                    try (FileOutputStream ws = new FileOutputStream(file)) {
                        // Copies in 4096-byte chunks while available() reports bytes left, writing
                        // the count each read returned.
                        while (fs.available() > 0)
                            ws.write(buffer, 0, fs.read(buffer));
                    } catch (Exception e) {
                        // A partial copy would be reused as is, so it is deleted.
                        file.delete();
                        // Rethrowing skips the return of the path below, and the outer catch logs
                        // the error.
                        throw e;
                    }
                }
            }
            return path;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return "";
    }

    /**
     * Shares one local image file to QQ through mTencent, and the path can be "" if the copy
     * failed. The listener maps complete, cancel and error to share results 0, 1 and 2, while
     * warnings are only logged. With no mTencent instance nothing is sent and no share_callback
     * follows.
     */
    protected static void shareToQQ(JSONObject jo) throws JSONException {
        Bundle param = new Bundle();
        param.putInt("req_type", 5);
        param.putString("imageLocalUrl", getShareImagePath());
        param.putString("appName", "超级精灵手表");
        if (GameActivity.getInstance().mTencent != null) {
            GameActivity.getInstance().mTencent.shareToQQ(GameActivity.getInstance(), param, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    Log.d(TAG, "QQShare.onComplete");
                    share_callback(0);
                }

                @Override
                public void onError(UiError uiError) {
                    Log.d(TAG, "QQShare.onError " + uiError.errorCode + " " + uiError.errorMessage + " " + uiError.errorDetail);
                    share_callback(2);
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "QQShare.onCancel");
                    share_callback(1);
                }

                @Override
                public void onWarning(int i) {
                    Log.d(TAG, "QQShare.onWarning " + i);
                }
            });
        }
    }

    /**
     * Same listener mapping as shareToQQ. The image path goes in a one-element list under
     * imageUrl, and the request is publishToQzone.
     */
    protected static void shareToQZone(JSONObject jo) throws JSONException {
        Bundle params = new Bundle();
        ArrayList<String> list = new ArrayList<>();
        list.add(getShareImagePath());
        params.putInt("req_type", 3);
        params.putStringArrayList("imageUrl", list);

        if (GameActivity.getInstance().mTencent != null) {
            GameActivity.getInstance().mTencent.publishToQzone(GameActivity.getInstance(), params, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    Log.d(TAG, "QZoneShare.onComplete");
                    share_callback(0);
                }

                @Override
                public void onError(UiError uiError) {
                    Log.d(TAG, "QZoneShare.onError " + uiError.errorCode + " " + uiError.errorMessage + " " + uiError.errorDetail);
                    share_callback(2);
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "QZoneShare.onCancel");
                    share_callback(1);
                }

                @Override
                public void onWarning(int i) {
                    Log.d(TAG, "QZoneShare.onWarning " + i);
                }
            });
        }
    }

    /**
     * Set when share starts and cleared by the first share_callback or by onDestroy. While it is
     * false, share_callback returns at once, so later results are dropped.
     */
    protected static boolean shareing = false;

    /**
     * ret is the share outcome, 0 for complete, 1 for cancel and 2 for error, and it is sent as
     * shareRes while the reply's own ret is 0. Example: a cancelled QQ share replies
     * {"ret":0,"msg":"ok","shareRes":1}.
     */
    public static void share_callback(int ret) {
        if (!shareing)
            return;
        try {
            // Cleared first, so even if building the reply throws below, the pending share still
            // ends.
            shareing = false;
            Log.d(TAG, "分享回调，res=" + ret);
            JSONObject jo = new JSONObject();
            jo.put("ret", 0);
            jo.put("msg", "ok");
            jo.put("shareRes", ret);
            ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "share", jo);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Forwards the raw parameter string to GameActivity.doPay on the caller's thread.
     */
    public static void pay(String payParams) {
        GameActivity.getInstance().doPay(payParams);
    }

    public static void reportUserData(String userData) {
        if (GameActivity.getInstance() != null) {
            GameActivity.getInstance().doReportUser(userData);
        }
    }

    /**
     * Pending flag for a video ad request. onVideoDone acts only while it is set, so a second
     * result for the same request is dropped.
     */
    protected static boolean videoAding = false;

    /**
     * When adManager reports itself initialized, the result comes back through IAdCallback into
     * onVideoDone. Otherwise onVideoDone runs at once with -2, which opens the manual result
     * dialog.
     */
    public static void videoAd() {
        Log.d(TAG, "videoAd()");
        if (GameActivity.getInstance().adManager.isInited()) {
            videoAding = true;
            GameActivity.getInstance().adManager.play(new IAdCallback() {
                @Override
                public void onRes(int ret, String msg) {
                    onVideoDone(ret, msg);
                }
            });
        } else {
            // Set here as well, because onVideoDone ignores any call while the flag is false.
            videoAding = true;
            onVideoDone(-2, "广告SDK未初始化");
        }
    }

    /**
     * Routes one ad result to videoCallback, either directly or through a dialog, and replies at
     * most once per videoAd call.
     */
    protected static void onVideoDone(final int ret, final String msg) {
        Log.d(TAG, "onVideoDone(" + ret + "," + msg + " videoAding=" + videoAding + ")");
        if (!videoAding)
            return;

        // Cleared before any dialog is shown. Results arriving while a dialog is open are dropped,
        // and the dialog's button sends the only reply.
        videoAding = false;
        // -2 is checked before the environment, so the choice dialog appears even when Env.ENV is
        // "release". Its buttons reply 0 with "ok", or -1.
        if (ret == -2) {
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(GameActivity.getInstance())
                            .setTitle("本地调试")
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage("请选择广告结果")
                            .setPositiveButton("成功", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    videoCallback(0, "ok");
                                }
                            })
                            .setNegativeButton("失败", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    videoCallback(-1, "广告播放失败");
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }
            });
        } else if (ret == 0 || ret == 1 || Env.ENV.equals("release")) {
            // Results 0 and 1, or any result when Env.ENV is "release", reply at once. For
            // example, ret 3 replies straight away in release, but elsewhere it first shows the
            // reason dialog and replies only after confirm.
            videoCallback(ret, msg);
        } else {
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(GameActivity.getInstance())
                            .setTitle("测试环境提示")
                            .setIcon(R.mipmap.ic_launcher)
                            .setMessage("广告播放失败，原因：\n" + msg)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int j) {
                                    videoCallback(ret, msg);
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }
            });
        }
    }

    /**
     * Sends {"ret":ret,"msg":msg} under the name videoAd, on the thread that calls it: directly
     * from onVideoDone, or the main thread when a dialog button is pressed.
     */
    protected static void videoCallback(int ret, String msg) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("ret", ret);
            jo.put("msg", msg);
            ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "videoAd", jo);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Set by openweb and cleared by openwebCallback or onDestroy. While it is clear,
     * openwebCallback sends nothing.
     */
    static boolean openingWeb = false;

    /**
     * Starts an ACTION_VIEW intent for the URL on the caller's thread. The reply does not come
     * from here but later, from openwebCallback.
     */
    public static void openweb(String url) {
        openingWeb = true;
        Uri uri = Uri.parse(url);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
        GameActivity.getInstance().startActivity(webIntent);
    }

    /**
     * Replies {"ret":0,"msg":"ok"} once per openweb, and calls after the first return early.
     */
    static void openwebCallback() {
        if (!openingWeb)
            return;
        openingWeb = false;
        try {
            JSONObject jo = new JSONObject();
            jo.put("ret", 0);
            jo.put("msg", "ok");
            ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "openweb", jo);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Runs window.location.reload() in the script engine from the main thread, reloading the
     * engine's page.
     */
    public static void reload() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                ConchJNI.RunJS("window.location.reload();");
            }
        });
    }

    /**
     * Replies with ret 0 and, as content, the text of the first clip item. content is "" when
     * there is no clipboard service, no clip, no item or no text. Example: a clip holding only a
     * URI has null text and gets content "".
     */
    public static void getClipboard() {
        android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) GameActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clip = clipboardManager.getPrimaryClip();
            if (clip != null) {
                ClipData.Item item = clip.getItemAt(0);
                if (item != null) {
                    CharSequence sequence = item.getText();
                    if (sequence != null) {
                        try {
                            JSONObject jo = new JSONObject();
                            jo.put("ret", 0);
                            jo.put("msg", "ok");
                            jo.put("content", sequence.toString());
                            ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "getClipboard", jo);
                            // Returning here keeps the empty fallback below from sending a second
                            // reply. If building this reply throws, control falls through to that
                            // fallback.
                            return;
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                }
            }
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("ret", 0);
            jo.put("msg", "ok");
            jo.put("content", "");
            ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "getClipboard", jo);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Wraps msg in a new Throwable so the crash reporter records it as a caught exception, with
     * the stack of this call site.
     */
    public static void buglyReportError(String msg) {
        CrashReport.postCatchedException(new Throwable(msg));
    }

    /**
     * Replaces the primary clip with plain text labelled "text" and sends no reply.
     */
    public static void setClipboard(String content) {
        ClipboardManager myClipboard = (ClipboardManager) GameActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("text", content);
        myClipboard.setPrimaryClip(myClip);
    }

    /**
     * Null until initSounds. loadSound, playSound and stopSound each return early while it is
     * null.
     */
    protected static SoundPool mSoundPool = null;
    /**
     * Asset path to its unit. playSound looks a sound up by the same path string that loadSound
     * was given.
     */
    protected static HashMap<String, SoundUnit> soundUnitHashMap;
    /**
     * SoundPool sample id to its unit, so the load listener can mark the right unit as loaded.
     */
    protected static HashMap<Integer, SoundUnit> soundUnitIndexMap;

    /**
     * Creates both maps before the pool, so once mSoundPool is non-null the maps exist. The pool
     * allows up to 256 simultaneous streams on the music stream. Until a file's loadSound has run,
     * playSound answers -2 for its path.
     */
    public static void initSounds() {
        soundUnitHashMap = new HashMap<>();
        soundUnitIndexMap = new HashMap<>();
        mSoundPool = new SoundPool(256, AudioManager.STREAM_MUSIC, 0);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Status 0 means the sample loaded. A sample id with no entry in the index map is
                // ignored. The lock is loadSound's, so a sample's entry is in the map before its
                // result is read here.
                synchronized (JSBridge.class) {
                    if (status == 0) {
                        SoundUnit u = soundUnitIndexMap.get(sampleId);
                        if (u != null)
                            u.loaded = true;
                    } else {
                        SoundUnit u = soundUnitIndexMap.get(sampleId);
                        if (u != null)
                            Log.d(TAG, u.path + " soundUnitLoadfail " + status);
                    }
                }

            }
        });
        // Loading runs on a new background thread, in list order. Each loadSound takes the class
        // lock separately, so playSound calls slip in between files instead of waiting for the
        // whole list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadSound("sound/dianji.ogg");
                loadSound("sound/peiyin/caodeliliang.ogg");
                loadSound("sound/peiyin/huoyanranshao.ogg");
                loadSound("sound/peiyin/namequba.ogg");
                loadSound("sound/peiyin/nilailaxunlianshi.ogg");
                loadSound("sound/peiyin/xianzaisuxingba.ogg");
                loadSound("sound/peiyin/zheyeyaoyongshuichongyixia.ogg");
                loadSound("sound/biansheng.ogg");
                loadSound("sound/bianyang.ogg");
                loadSound("sound/buzhuochenggong.ogg");
                loadSound("sound/buzhuojiedian.ogg");
                loadSound("sound/buzhuojindu.ogg");
                loadSound("sound/buzhuoposui.ogg");
                loadSound("sound/buzhuoshibai.ogg");
                loadSound("sound/buzhuozengzhang.ogg");
                loadSound("sound/fankang.ogg");
                loadSound("sound/fanye.ogg");
                loadSound("sound/game_success.ogg");
                loadSound("sound/gongxihuode.ogg");
                loadSound("sound/huizhang.ogg");
                loadSound("sound/jiaobu.ogg");
                loadSound("sound/jinbi.ogg");
                loadSound("sound/jinglingchuchang.ogg");
                loadSound("sound/jinglingshengji.ogg");
                loadSound("sound/jinrubuzhuo.ogg");
                loadSound("sound/leitaidaojishi.ogg");
                loadSound("sound/niudan.ogg");
                loadSound("sound/xiayu.ogg");
                loadSound("sound/xingxing.ogg");
                loadSound("sound/zhandouchenggong.ogg");
                loadSound("sound/zhandoushibai.ogg");
                loadSound("sound/combat/bing_sound_1.ogg");
                loadSound("sound/combat/bing_sound_x_1.ogg");
                loadSound("sound/combat/cao_sound_1.ogg");
                loadSound("sound/combat/cao_sound_x_1.ogg");
                loadSound("sound/combat/chong_sound_1.ogg");
                loadSound("sound/combat/chong_sound_x_1.ogg");
                loadSound("sound/combat/dian_sound_1.ogg");
                loadSound("sound/combat/dian_sound_x_1.ogg");
                loadSound("sound/combat/dilie.ogg");
                loadSound("sound/combat/di_sound_1.ogg");
                loadSound("sound/combat/di_sound_x_1.ogg");
                loadSound("sound/combat/fazhen.ogg");
                loadSound("sound/combat/fazhenqi.ogg");
                loadSound("sound/combat/feidaojizhong.ogg");
                loadSound("sound/combat/fei_sound_1.ogg");
                loadSound("sound/combat/fei_sound_x_1.ogg");
                loadSound("sound/combat/gang_sound_1.ogg");
                loadSound("sound/combat/gang_sound_x_1.ogg");
                loadSound("sound/combat/ge_sound_1.ogg");
                loadSound("sound/combat/ge_sound_x_1.ogg");
                loadSound("sound/combat/guilian.ogg");
                loadSound("sound/combat/gui_sound_1.ogg");
                loadSound("sound/combat/gui_sound_x_1.ogg");
                loadSound("sound/combat/heiseguangxian.ogg");
                loadSound("sound/combat/heiying.ogg");
                loadSound("sound/combat/huaban.ogg");
                loadSound("sound/combat/huafen.ogg");
                loadSound("sound/combat/huo_sound_1.ogg");
                loadSound("sound/combat/huo_sound_x_1.ogg");
                loadSound("sound/combat/jushi.ogg");
                loadSound("sound/combat/longhun.ogg");
                loadSound("sound/combat/long_sound_1.ogg");
                loadSound("sound/combat/long_sound_x_1.ogg");
                loadSound("sound/combat/lvyefeidao.ogg");
                loadSound("sound/combat/maochuzifu.ogg");
                loadSound("sound/combat/mofahudun.ogg");
                loadSound("sound/combat/naoyang.ogg");
                loadSound("sound/combat/nengliangjuji.ogg");
                loadSound("sound/combat/niba.ogg");
                loadSound("sound/combat/pu_sound_1.ogg");
                loadSound("sound/combat/pu_sound_x_1.ogg");
                loadSound("sound/combat/riguang.ogg");
                loadSound("sound/combat/shachenbao.ogg");
                loadSound("sound/combat/shenbo.ogg");
                loadSound("sound/combat/shuipao.ogg");
                loadSound("sound/combat/shui_sound_1.ogg");
                loadSound("sound/combat/shui_sound_x_1.ogg");
                loadSound("sound/combat/xishou.ogg");
                loadSound("sound/combat/yan_sound_1.ogg");
                loadSound("sound/combat/yan_sound_x_1.ogg");
                loadSound("sound/combat/yinfu.ogg");
                loadSound("sound/combat/yushui.ogg");
                loadSound("sound/combat/zhadanbaozha.ogg");
                loadSound("sound/combat/_chuchang.ogg");
                loadSound("sound/combat/_zhiliao.ogg");
            }
        }).start();
    }

    protected static synchronized void loadSound(String path) {
        // An activity destroyed while the loading thread runs leaves no assets to load from.
        if (mSoundPool == null || GameActivity.getInstance() == null)
            return;

        // Each unit is keyed both by path, for playSound, and by sound id, for the load listener.
        // A repeated path replaces the earlier entry in the path map. Both read the maps under
        // this method's lock while the loading thread fills them.
        SoundUnit unit = new SoundUnit(GameActivity.getInstance().getAssets(), mSoundPool, path);
        soundUnitHashMap.put(path, unit);
        soundUnitIndexMap.put(unit.soundid, unit);
    }

    /**
     * params needs path and volume, and volume is passed to the unit as a float. Replies ret 0
     * with the stream id, ret -1 with streamId 0 when play returns 0, or ret -2 for a path not yet
     * added. Example: {"path":"sound/jinbi.ogg","volume":0.5} before that file's turn in
     * initSounds replies {"ret":-2}. Bad JSON throws JSONException to the caller with no reply.
     */
    public static synchronized void playSound(String params) throws JSONException {
        if (mSoundPool == null)
            return;
        Log.d(TAG, "playSound " + params);
        JSONObject jb = new JSONObject(params);
        String path = jb.getString("path");
        float volume = (float) jb.getDouble("volume");
        SoundUnit unit = soundUnitHashMap.get(path);
        if (unit != null) {
            int streamId = unit.play(volume);
            JSONObject result = new JSONObject();
            if (streamId == 0)
                result.put("ret", -1);
            else
                result.put("ret", 0);
            result.put("streamId", streamId);
            ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "playSound", result);
        } else {
            JSONObject result = new JSONObject();
            result.put("ret", -2);
            ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "playSound", result);
        }
    }

    /**
     * streamId is the decimal string of an id that playSound returned. A non-number throws
     * NumberFormatException to the caller, and SoundPool.stop has no effect on a stream that is
     * not playing.
     */
    public static void stopSound(String streamId) {
        if (mSoundPool == null)
            return;

        int i = Integer.parseInt(streamId);
        mSoundPool.stop(i);
    }
}
