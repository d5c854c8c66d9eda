/*
 * Hosts the LayaAir game view as a full-screen activity and connects it to the login and payment
 * SDK, the WeChat and QQ share APIs, an ad manager and Bugly crash reporting. onCreate runs setup
 * in a fixed order: splash, updater, engine, channel, SDK notifiers, share APIs, ads, then Bugly.
 * channelName must be resolved before initAdSystem and initBugly read it. Lifecycle callbacks
 * reach the engine only after isLoad is set, and reach the SDK only once an init notifier is
 * registered. Script requests for login, pay, logout and role reporting are posted to
 * JSBridge.m_Handler, and results go back through ExportJavaFunction.CallBackToJS as JSON whose
 * ret is 0 for success, -1 for cancel and -2 for failure.
 */
package com.dravitra.games.cjjlsb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beefunuc.Extend;
import com.beefunuc.Payment;
import com.beefunuc.Platform;
import com.beefunuc.Sdk;
import com.beefunuc.User;
import com.beefunuc.entity.GameRoleInfo;
import com.beefunuc.entity.OrderInfo;
import com.beefunuc.entity.UserInfo;
import com.beefunuc.notifier.ExitNotifier;
import com.beefunuc.notifier.InitNotifier;
import com.beefunuc.notifier.LoginNotifier;
import com.beefunuc.notifier.LogoutNotifier;
import com.beefunuc.notifier.PayNotifier;
import com.beefunuc.notifier.SwitchAccountNotifier;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.FileNotFoundException;
import java.io.InputStream;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Activity {
    /**
     * QuickSDK的产品编号
     */
    static final String QUICK_SDK_P_CODE = "YOUR_QUICKSDK_PRODUCT_CODE";

    /**
     * QuickSDK的产品密钥
     */
    static final String QUICK_SDK_P_KEY = "YOUR_QUICKSDK_PRODUCT_KEY";

    static final String TAG = "BPPROJ_LAYA";

    /**
     * Set at the start of onCreate and cleared in onDestroy, so getInstance returns null before
     * creation and after destruction; SDK callbacks such as the exit notifier and the posted login
     * and pay runnables depend on it still being set when they run.
     */
    protected static GameActivity _instance;

    /**
     * Static, so each is created on the first doPay/doLogin and reused by every later call until
     * onDestroy clears it; the next activity then makes its own.
     */
    protected static PayNotifier payNotifier;
    /**
     * Has the same lifetime as payNotifier: the first doLogin builds it and registers it with
     * Platform, and onDestroy clears it.
     */
    protected static LoginNotifier loginNotifier;

    /**
     * Created in initEngine; lifecycle methods touch it only when isLoad is true.
     */
    IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    Updater updater;
    public IWXAPI wxapi;
    BroadcastReceiver wxRefreshReceiver;
    public Tencent mTencent;
    /**
     * Static, and replaced by a new dialog on every onCreate.
     */
    public static SplashDialog mSplashDialog;
    public AdManager adManager;

    /**
     * Becomes true as the last step of initEngine and guards every ConchJNI.RunJS and engine
     * lifecycle call in this class.
     */
    boolean isLoad = false;
    /**
     * Keeps this default when initChannelInfo throws before assigning it, and that default is then
     * used by the ad check and by Bugly.
     */
    String channelName = "unknow";

    //可以通过该方法获取到GameActivity的实例
    public static GameActivity getInstance() {
        return _instance;
    }

    /**
     * A listener is registered instead of setting the flags once, so the immersive flags are
     * reapplied every time the system changes UI visibility, for example after the user swipes the
     * bars back in; nothing is applied at registration itself.
     */
    private void hideNavigationButtons() {
        this.getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏虚拟按键(导航栏)
                                | View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                        // The cutout mode field exists only from API 28; on those devices content
                        // is laid out into short-edge display cutouts.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any init step, because the posted SDK calls and the notifiers reach the
        // activity through getInstance.
        _instance = this;

        //设置activity全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature and these flags are set before initEngine calls setContentView,
        // since window features requested after content is set are rejected.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //隐藏导航栏
        hideNavigationButtons();

        //设置主activity
        JSBridge.mMainActivity = this;

        //显示启动页面
        mSplashDialog = new SplashDialog(this);
        // Shown before the engine starts loading, so the splash covers engine and SDK setup.
        mSplashDialog.showSplash();

        //初始化独立包更新程序
        updater = new Updater(this.getApplicationContext(), "http://stand.alone.version/code.js");
        // The update check runs before cleanup, and both run before the engine is started.
        updater.checkVersionUpdate();
        updater.cleanup();

        //启动引擎
        initEngine();
        //初始化渠道信息
        initChannelInfo();
        //初始化quicksdk
        initQuickSDK();
        //初始化微信sdk
        initWxAPI();
        //初始化qqsdk
        initQQAPI();
        //初始化广告系统
        initAdSystem();
        //初始化Bugly
        initBugly();

        // The same registration check guards every later forward of a lifecycle event to the SDK.
        if (quickSdkInited()) {
            com.beefunuc.Sdk.getInstance().onCreate(this);
        }

        //初始化声音资源
        JSBridge.initSounds();
    }

    /**
     * Reads the QQ app id from the bp_qqshare_id meta-data entry and drops its first two
     * characters, so a stored value of "xx123" becomes "123". Any exception, including null
     * meta-data, is only logged and leaves mTencent null.
     */
    protected void initQQAPI() {
        try {
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String QQ_APP_ID = ai.metaData.getString("bp_qqshare_id");
            // Guards substring against an absent key; a null id is still passed on to
            // createInstance.
            if (QQ_APP_ID != null) {
                QQ_APP_ID = QQ_APP_ID.substring(2);
            }
            Log.d(TAG, "当前qqshareid " + QQ_APP_ID);
            // The provider authority is the package name plus ".qqshareprovider".
            mTencent = Tencent.createInstance(QQ_APP_ID, this, this.getPackageName() + ".qqshareprovider");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Creates the WeChat API with the id from the bp_wxshare_id meta-data entry, passing true as
     * the third argument, and registers it. If an exception occurs before the receiver is created,
     * wxRefreshReceiver stays null, which onDestroy checks before unregistering.
     */
    protected void initWxAPI() {
        try {
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Never reassigned, so the anonymous receiver below can capture it.
            String WX_APP_ID = ai.metaData.getString("bp_wxshare_id");
            Log.d(TAG, "当前wxshareid " + WX_APP_ID);
            wxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
            wxapi.registerApp(WX_APP_ID);
            // When WeChat broadcasts a refresh, the same app id is registered again.
            // Unregistered in onDestroy.
            wxRefreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    wxapi.registerApp(WX_APP_ID);
                }
            };
            // Registered on this activity, so it must be unregistered in this activity's
            // onDestroy.
            registerReceiver(wxRefreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Resolves channelName from the channel_name meta-data and a sub channel. For example,
     * "official" with sub channel "abc" gives "abc", "quicksdk_channel" gives "local", and any
     * other value such as "xyz" is used as is. When the engine is loaded, the result is also
     * pushed into script globals.
     */
    protected void initChannelInfo() {
        //读取渠道信息
        try {
            ApplicationInfo ai = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Log.d(TAG, "当前packageName " + this.getPackageName());
            String metaChannelId = ai.metaData.getString("channel_name");
            Log.d(TAG, "当前channelName " + metaChannelId);
            // The sub channel is asked for from the SDK first; only a null or empty answer falls
            // back to the asset file below.
            String subChannelName = Extend.getInstance().callFunction(this, 0);
            Log.d(TAG, "当前subChannelName " + subChannelName);
            try {
                //子渠道为空时从assets中读取渠道id
                if (subChannelName == null || "".equals(subChannelName)) {
                    // Reads the file one byte at a time, one char per byte. The content, trimmed of
                    // surrounding whitespace such as a trailing newline, becomes the sub channel.
                    try (InputStream f_in = this.getAssets().open("quickgame_sdk/channel_id.txt")) {
                        StringBuilder sb = new StringBuilder();
                        int read = -1;
                        while ((read = f_in.read()) != -1) {
                            sb.append((char) read);
                        }
                        subChannelName = sb.toString().trim();
                    }
                    Log.d(TAG, "修正subChannelName " + subChannelName);
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }

            // A switch on a null string throws NullPointerException, which the outer catch logs,
            // so a missing channel_name entry leaves channelName at its default.
            switch (metaChannelId) {
                case "official":
                    //渠道id为 官包 则使用收集到的渠道id
                    channelName = subChannelName;
                    break;
                case "quicksdk_channel":
                    //渠道id为 本地测试 则使用本地测试渠道
                    channelName = "local";
                    break;
                default:
                    channelName = metaChannelId;
                    break;
            }

            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Log.d(TAG, "当前ClientChannelName " + this.channelName);
            // onCreate calls initEngine before this method, so isLoad is already true there; the
            // globals give game script the channel, the versionCode and Env.ENV.
            if (isLoad) {
                ConchJNI.RunJS("window.$bp$native$android$channelName=\"" + this.channelName + "\";" +
                        "window.$bp$native$android$versionCode=" + packageInfo.versionCode + ";");
                ConchJNI.RunJS("window.$bp$native$android$env=\"" + Env.ENV + "\";");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The manager is always created, even for the local channel, because onPause, onResume and
     * onDestroy call it without a null check; only init is skipped.
     */
    protected void initAdSystem() {
        this.adManager = new AdManager();
        //local提包屏蔽广告系统
        if (!"local".equals(this.channelName)) {
            this.adManager.init(this);
        }
    }

    /**
     * True once initQuickSDK has registered its init notifier, whether or not SDK init later
     * succeeds.
     */
    protected boolean quickSdkInited() {
        return Platform.getInstance().getInitNotifier() != null;
    }

    /**
     * Registers the init, logout, switch account and exit notifiers before calling Sdk.init, so
     * results from init and later account actions have a receiver. Init runs at once when both
     * permissions are already granted; otherwise the permissions are requested with request code 1
     * and init waits for onRequestPermissionsResult.
     */
    protected void initQuickSDK() {
        /**
         * quicksdk初始化回调
         */
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "QuickSDK初始化成功");
            }

            @Override
            public void onFailed(final String code, final String msg) {
                Log.d(TAG, "QuickSDK初始化失败");
            }
        });

        /**
         * quicksdk注销通知，注销成功后重新加载游戏
         */
        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "QuickSDK注销成功");
                // After logout, the game is reloaded so script starts again without a logged-in
                // user.
                JSBridge.reload();
            }

            @Override
            public void onFailed(final String code, final String msg) {
                Log.d(TAG, "QuickSDK注销失败");
            }
        });

        /**
         * quicksdk切换账号的回调通知，切换成功后重新加载游戏
         */
        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.d(TAG, "QuickSDK账号切换成功" + " uid=" + userInfo.getUID() + " name=" + userInfo.getUserName());
                JSBridge.reload();
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "QuickSDK账号切换取消");
            }

            @Override
            public void onFailed(final String code, final String msg) {
                Log.d(TAG, "QuickSDK账号切换失败");
            }
        });

        /**
         * quicksdk退出的回调通知，退出成功后结束进程
         */
        Platform.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "QuickSDK退出成功");
                // The activity is finished and then the whole process is ended with status 0.
                GameActivity.getInstance().finish();
                System.exit(0);
            }

            @Override
            public void onFailed(final String code, final String msg) {
                Log.d(TAG, "QuickSDK退出失败");
            }
        });

        // If the permission check throws, the same permission request path is taken.
        try {
            //注意要申请权限，不然sdk收集不到数据；此处针对安卓6.0动态权限适配
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") ==
                    PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") ==
                            PackageManager.PERMISSION_GRANTED) {
                com.beefunuc.Sdk.getInstance().init(this, QUICK_SDK_P_CODE, QUICK_SDK_P_KEY);
            } else {
                //自定义你的code标志
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            }
        } catch (Exception e) {
            //自定义你的code标志
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        }
    }

    /**
     * 获取权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both branches call init, so the SDK is initialised whatever the user chose; requestCode
        // and any results after the first are not examined.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            com.beefunuc.Sdk.getInstance().init(this, QUICK_SDK_P_CODE, QUICK_SDK_P_KEY);
        } else {
            com.beefunuc.Sdk.getInstance().init(this, QUICK_SDK_P_CODE, QUICK_SDK_P_KEY);
        }
    }

    /**
     * Builds the runtime proxy and engine, sets options before game_plugin_init, then installs the
     * engine view as the content view. isLoad is set last, so only an engine that got through
     * these steps receives lifecycle and script calls.
     */
    public void initEngine() {
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "false");
        mPlugin.game_plugin_set_option("gameUrl", "http://stand.alone.version/code.js");

        mPlugin.game_plugin_init(5); //选择运行laya引擎
        //如果纯游戏系统，中间引擎层的onCreate的返回值设置为setContentView
        setContentView(mPlugin.game_plugin_get_view());

        isLoad = true;
    }

    public void initBugly() {
        Context context = getApplicationContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(channelName);  //设置渠道
        // Uses the channel resolved earlier, which is why onCreate calls initBugly after
        // initChannelInfo.
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates; key handling is left to the default behaviour.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded without the quickSdkInited check that the other lifecycle forwards use.
        com.beefunuc.Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Engine resume and the script onAppResume hook run in onStart, which pairs with the pause
        // steps in onStop rather than with onPause.
        if (isLoad) {
            mPlugin.game_plugin_onResume();
            ConchJNI.RunJS("window.onAppResume && window.onAppResume();");
        }
        // When JSBridge has flagged an open web page, coming back to the foreground triggers its
        // callback.
        if (JSBridge.openingWeb) {
            JSBridge.openwebCallback();
        }
        if (quickSdkInited()) {
            com.beefunuc.Sdk.getInstance().onStart(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (quickSdkInited()) {
            com.beefunuc.Sdk.getInstance().onRestart(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (quickSdkInited()) {
            com.beefunuc.Sdk.getInstance().onPause(this);
        }
        // adManager is set in onCreate on every path, so it is non-null here.
        this.adManager.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including the first one after onCreate.
        JSBridge.share_callback(1);
        if (quickSdkInited()) {
            com.beefunuc.Sdk.getInstance().onResume(this);
        }
        this.adManager.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared right after super.onDestroy, so SDK callbacks and posted runnables arriving
        // later get null from getInstance.
        _instance = null;
        if (isLoad) {
            mPlugin.game_plugin_onDestory();
        }
        if (quickSdkInited()) {
            com.beefunuc.Sdk.getInstance().onDestroy(this);
        }
        this.adManager.onDestroy(this);
        JSBridge.onDestroy();
        // Null when initWxAPI failed before the receiver was created, so there is nothing to
        // unregister.
        if (wxRefreshReceiver != null) {
            unregisterReceiver(wxRefreshReceiver);
        }
        loginNotifier = null;
        payNotifier = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (quickSdkInited()) {
            com.beefunuc.Sdk.getInstance().onNewIntent(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isLoad) {
            ConchJNI.RunJS("window.onAppPause && window.onAppPause();");
            mPlugin.game_plugin_onPause();
        }
        if (quickSdkInited()) {
            com.beefunuc.Sdk.getInstance().onStop(this);
        }
    }

    /**
     * Posts a login call to JSBridge.m_Handler; the result returns to script as the "login"
     * callback with ret 0 plus openid, token and channel_code, ret -1 on cancel, or ret -2 with
     * the error code in msg.
     */
    public void doLogin() {
        // The notifier is registered with the platform only once per activity. Later calls only
        // trigger login.
        if (loginNotifier == null) {
            loginNotifier = new LoginNotifier() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    //登录成功后将用户信息回调给JS
                    try {
                        Log.d(TAG, "QuickSDK登录成功" + " uid=" + userInfo.getUID() + " name=" + userInfo.getUserName());
                        JSONObject obj = new JSONObject();
                        obj.put("ret", 0);
                        obj.put("msg", "ok");
                        obj.put("openid", userInfo.getUID());
                        obj.put("token", userInfo.getToken());
                        obj.put("channel_code", com.beefunuc.Extend.getInstance().getChannelType());
                        ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "login", obj);
                    } catch (Exception e) {
                        Log.d(TAG, "执行JS回调出现错误", e);
                    }
                }

                @Override
                public void onCancel() {
                    //登录取消
                    try {
                        Log.d(TAG, "QuickSDK登录取消");
                        JSONObject obj = new JSONObject();
                        obj.put("ret", -1);
                        obj.put("msg", "cancelled");
                        ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "login", obj);
                    } catch (Exception e) {
                        Log.d(TAG, "执行JS回调出现错误", e);
                    }
                }

                @Override
                public void onFailed(final String code, final String msg) {
                    //登录失败时返回错误码及错误信息（错误码的值不一定是数字）
                    try {
                        Log.d(TAG, "QuickSDK登录失败 " + code + " " + msg);
                        // For the "m233" channel a failure is only logged and no callback reaches
                        // script.
                        if(channelName.equals("m233")){
                            return;
                        }
                        JSONObject obj = new JSONObject();
                        obj.put("ret", -2);
                        obj.put("msg", code);
                        ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "login", obj);
                    } catch (Exception e) {
                        Log.d(TAG, "执行JS回调出现错误", e);
                    }
                }
            };
            Platform.getInstance().setLoginNotifier(loginNotifier);
        }
        // Runs on the looper behind JSBridge.m_Handler and reaches the activity through
        // getInstance, which is null once onDestroy has run.
        JSBridge.m_Handler.post(new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(getInstance());
            }
        });
    }

    /**
     * Parses payParams on JSBridge.m_Handler and starts a payment. The JSON must hold userName,
     * userId, userVipLevel, userBalance, userCreateTime and userGender, plus payId, payName,
     * payIndex, payDesc and payExtras as strings, payCount as an int, and payAmount and payPrice
     * as doubles. A missing or mistyped key throws JSONException, which is only logged, so no
     * payment starts and no "pay" callback reaches script.
     */
    public void doPay(String payParams) {
        if (payNotifier == null) {
            payNotifier = new PayNotifier() {
                @Override
                public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
                    //支付回调成功
                    try {
                        Log.d(TAG, "QuickSDK支付成功" + " sdkOrder=" + sdkOrderId + " cpOrder=" + cpOrderId + " extrasParams=" + extrasParams);
                        JSONObject obj = new JSONObject();
                        obj.put("ret", 0);
                        obj.put("msg", "ok");
                        obj.put("orderId", cpOrderId);
                        obj.put("extras", extrasParams);

                        ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "pay", obj);
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }

                @Override
                public void onCancel(String cpOrderId) {
                    /**
                     * 支付回调取消
                     */
                    try {
                        Log.d(TAG, "QuickSDK支付取消" + " cpOrder=" + cpOrderId);
                        JSONObject obj = new JSONObject();
                        obj.put("ret", -1);
                        obj.put("msg", "支付取消");
                        obj.put("orderId", cpOrderId);
                        ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "pay", obj);
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }

                }

                @Override
                public void onFailed(String cpOrderId, String message, String trace) {
                    /**
                     * 支付回调失败
                     */
                    try {
                        Log.d(TAG, "QuickSDK支付失败" + " cpOrder=" + cpOrderId + " message=" + message + " trace=" + trace);
                        JSONObject obj = new JSONObject();
                        obj.put("ret", -2);
                        obj.put("msg", "支付失败:" + message);
                        obj.put("orderId", cpOrderId);
                        obj.put("trace", trace);
                        ExportJavaFunction.CallBackToJS(JSBridge.class.getName(), "pay", obj);
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            };
            Platform.getInstance().setPayNotifier(payNotifier);
        }
        JSBridge.m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(payParams);
                    GameRoleInfo roleInfo = new GameRoleInfo();
                    // Server, level, party, power and profession fields are fixed values; only the
                    // user fields come from the JSON.
                    roleInfo.setServerID("1");
                    roleInfo.setServerName("全区服");
                    roleInfo.setGameRoleName(obj.getString("userName"));
                    roleInfo.setGameRoleID(obj.getString("userId"));
                    roleInfo.setGameUserLevel("1");
                    roleInfo.setVipLevel(obj.getString("userVipLevel"));
                    roleInfo.setGameBalance(obj.getString("userBalance"));
                    roleInfo.setPartyName("unknow");
                    roleInfo.setRoleCreateTime(obj.getString("userCreateTime"));
                    roleInfo.setPartyId("1");
                    roleInfo.setGameRoleGender(obj.getString("userGender"));
                    roleInfo.setGameRolePower("1");
                    roleInfo.setPartyRoleId("1");
                    roleInfo.setPartyRoleName("unknow");
                    roleInfo.setProfessionId("1");
                    roleInfo.setProfession("unknow");
                    roleInfo.setFriendlist("无");

                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setCpOrderID(obj.getString("payId"));
                    orderInfo.setGoodsName(obj.getString("payName"));
                    orderInfo.setCount(obj.getInt("payCount"));
                    orderInfo.setAmount(obj.getDouble("payAmount"));
                    orderInfo.setGoodsID(obj.getString("payIndex"));
                    orderInfo.setGoodsDesc(obj.getString("payDesc"));
                    orderInfo.setPrice(obj.getDouble("payPrice"));
                    orderInfo.setExtrasParams(obj.getString("payExtras"));

                    // The outcome arrives through payNotifier as the "pay" callback, with
                    // cpOrderId returned as orderId.
                    Payment.getInstance().pay(getInstance(), orderInfo, roleInfo);
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Exit is handed to the SDK; on success the ExitNotifier finishes the activity and ends the
     * process.
     */
    public void exitSafely() {
        com.beefunuc.Sdk.getInstance().exit(getInstance());
    }

    /**
     * 注销当前账号，结果通过LogoutNotifier通知
     */
    public void doLogout() {
        // The result arrives through the LogoutNotifier, which reloads the game on success.
        JSBridge.m_Handler.post(() -> User.getInstance().logout(GameActivity.getInstance()));
    }

    /**
     * 上报用户信息到SDK
     */
    public void doReportUser(String jsonStr) {

        // Builds the same role info as doPay from the JSON, reads isCreate as a boolean, and
        // records userId with Bugly and JSBridge before passing the role to the SDK. A missing key
        // throws before any of these steps, so none of them happen.
        JSBridge.m_Handler.post(() -> {
            try {
                JSONObject obj = new JSONObject(jsonStr);
                GameRoleInfo roleInfo = new GameRoleInfo();
                roleInfo.setServerID("1");
                roleInfo.setServerName("全区服");
                roleInfo.setGameRoleName(obj.getString("userName"));
                roleInfo.setGameRoleID(obj.getString("userId"));
                roleInfo.setGameUserLevel("1");
                roleInfo.setVipLevel(obj.getString("userVipLevel"));
                roleInfo.setGameBalance(obj.getString("userBalance"));
                roleInfo.setPartyName("unknow");
                roleInfo.setRoleCreateTime(obj.getString("userCreateTime"));
                roleInfo.setPartyId("1");
                roleInfo.setGameRoleGender(obj.getString("userGender"));
                roleInfo.setGameRolePower("1");
                roleInfo.setPartyRoleId("1");
                roleInfo.setPartyRoleName("unknow");
                roleInfo.setProfessionId("1");
                roleInfo.setProfession("unknow");
                roleInfo.setFriendlist("无");

                // isCreate is passed on to setGameRoleInfo together with the role.
                boolean isCreate = obj.getBoolean("isCreate");
                CrashReport.setUserId(obj.getString("userId"));
                JSBridge.userId = obj.getString("userId");

                User.getInstance().setGameRoleInfo(getInstance(), roleInfo, isCreate);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        });
    }
}
