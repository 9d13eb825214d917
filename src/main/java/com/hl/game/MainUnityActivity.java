/*
 * Hosts the Unity player inside an Android activity and connects it to the Tanwan game SDK and ad
 * SDK. onCreate shows the SDK agreement, and accepting it runs doInitSDK. The init callback posts
 * message 101, and the handler then builds the UnityPlayer in initUnity. initUnity replays
 * lifecycle events queued in onCallActivityInfos while no player existed, sends type 0, serves a
 * pending login and starts ads. Public methods such as doLogin, purchase, logCustomEvent, showAd
 * and showSdkFunc forward requests to the SDKs, and SDK callbacks answer through
 * SDKCallback.unityCallback4QSDK as a type code, a status and a string.
 */
package com.hl.game;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.tanwan.adv.OnShowRewardVideoAdvListener;
import com.tanwan.adv.Reward;
import com.tanwan.adv.TwAdvApi;
import com.tanwan.game.sdk.TWPayParams;
import com.tanwan.game.sdk.TWUserExtraData;
import com.tanwan.game.sdk.TwSDKAgreementCallBack;
import com.tanwan.game.sdk.TwSDKCallBack;
import com.tanwan.gamesdk.TwAPI;
import com.tanwan.gamesdk.net.model.ExtensionBean;
import com.tanwan.gamesdk.net.model.TwUser;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MainUnityActivity extends Activity implements IUnityPlayerLifecycleEvents {

    /**
     * Null until initUnity runs on the handler; the lifecycle and input methods check it and
     * either queue the event or fall back to the activity while it is null.
     */
    protected UnityPlayer mUnityPlayer = null;
    /**
     * True between onResume and onPause; initUnity reads it to decide whether the new player must
     * be driven through a pause and resume cycle.
     */
    private boolean isNativeResume = false;
    private boolean isUnityCompleted = false;
    /**
     * Lifecycle events that arrive before the player exists, kept in arrival order and replayed
     * once by handleSaveActivityInfos.
     */
    private ArrayList<InternalActivityInfo> onCallActivityInfos = new ArrayList<>();

    private static final String TAG = "MainUnityActivity";
    /**
     * Created in onCreate; it receives message 101 from the init callback and builds the player on
     * its own thread.
     */
    private Handler handler;

    /**
     * Set only by initAd; showAd refuses to play while it is false.
     */
    private boolean mInitAd = false;
    /**
     * True only after an init result of status 1; doLogin calls the SDK login only while it is
     * set.
     */
    private boolean mInit = false;
    /**
     * The onCreate bundle, kept so that a later re-init from doLogin passes the same state to
     * initSDK.
     */
    private Bundle savedInstanceState = null;

    private Vibrator vibrator = null;
    /**
     * Set in onCreate and returned by getCurrentActivity to code that holds no activity reference.
     */
    private static Activity mCurrentActivity = null;
    /**
     * userId, token and channelId are filled by onLoginResult; before any login they hold 0, null
     * and -1, and purchase and logCustomEvent send userId as it is.
     */
    private int userId = 0;
    private String token = null;
    private int channelId = -1;
    /**
     * Reset on each doLogin call; logCustomEvent measures online time from it.
     */
    private long startTimeStamp;

    /**
     * isInitFail marks a failed init, and askInitWhenLogin marks a login that is waiting on the
     * re-init it triggered.
     */
    private boolean isInitFail = false;
    private boolean askInitWhenLogin = false;
    /**
     * Cleared on each login result; doLogin calls the SDK login only while it is false.
     */
    private boolean isAskLogin = false;

    /**
     * Starts the ad SDK and then the game SDK; every later SDK event arrives through the callback
     * object built here, and each call resets the failure flag before a new init.
     */
    private void doInitSDK() {
        isInitFail = false;
        TwAdvApi.getInstance().init(getApplication());
        TwAPI.getInstance().initSDK(this, savedInstanceState, new TwSDKCallBack() {
            @Override
            public void onInitResult(int status) {

                Log.d(TAG, "onInitSuccess : " + status);
                // Status 1 is success; any other marks init as failed, so that the next doLogin
                // starts init again.
                mInit = status == 1;
                isInitFail = !mInit;
                // Unity is created on the first init result whatever its status, because only the
                // player's existence is checked; once mUnityPlayer is set, later results post
                // nothing.
                if (mUnityPlayer == null) {
                    // Message 101 is the only code the handler acts on, and it leads to initUnity.
                    Message message = Message.obtain();
                    message.arg1 = 101;
                    handler.sendMessage(message);
                }

                // A login asked for before init finished is served here or in initUnity, whichever
                // runs first, once init has succeeded. The flag is cleared before doLogin so that
                // doLogin can set it again.
                if (mInit && askInitWhenLogin) {
                    askInitWhenLogin = false;
                    doLogin();
                    initAd();
                }
            }

            @Override
            public void onLoginResult(TwUser twUser) {
                // Stores the user fields for purchase, logCustomEvent and getChannelId, then sends
                // the user as JSON with type 1 and status 0.
                JSONObject jsonObject = new JSONObject();
                userId = twUser.getUserID();
                token = twUser.getToken();
                channelId = twUser.getChannelID();
                try {
                    jsonObject.put("access_token", twUser.getToken());
                    jsonObject.put("uid", twUser.getUserID());
                    jsonObject.put("username", twUser.getUsername());
                    jsonObject.put("channelID", twUser.getChannelID());
                    jsonObject.put("sdkUserID", twUser.getSdkUserID());
                    jsonObject.put("sdkUserName", twUser.getSdkUserName());
                } catch (JSONException e) {
                    // A JSON error here is rethrown unchecked, so no login reaches Unity.
                    throw new RuntimeException(e);
                }
                isAskLogin = false;
                SDKCallback.unityCallback4QSDK(1, 0, jsonObject.toString());
            }

            @Override
            public void onLogoutResult(int status) {
                Log.d(TAG, "onLogout is: " + status);
                // Type 2 with status 0 is sent both here and after a successful account deletion,
                // so the receiver cannot tell the two apart.
                SDKCallback.unityCallback4QSDK(2, 0, "");
            }

            @Override
            public void onExitResult(boolean b) {

                // The exit result flag is not read; a confirmation dialog always opens, and only
                // its positive button ends the app.
                new AlertDialog.Builder(MainUnityActivity.this)
                        .setMessage("退出游戏")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Finishes every activity in this task before killing the process.
                                finishAffinity();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        }).create().show();
            }

            @Override
            public void onPayResult(int status) {
                // 10: success, 11: failed, 33: cancelled
                switch (status) {
                    // Example: status 33 sends type 12, status -1 and "cancel:33". Any status
                    // other than 10, 11 or 33 is ignored, and Unity hears nothing for that
                    // payment.
                    case 10:
                        SDKCallback.unityCallback4QSDK(12, 0, "");
                        break;
                    case 11:
                        SDKCallback.unityCallback4QSDK(12, -1, "fail:" + status);
                        break;
                    case 33:
                        SDKCallback.unityCallback4QSDK(12, -1, "cancel:" + status);
                        break;
                }
            }

            @Override
            public void onDeleteAccountResult(boolean isSuccess) {
                Log.e(TAG, "onDeleteAccountResult " + isSuccess);
                // A failed deletion is only logged.
                if (isSuccess)
                    SDKCallback.unityCallback4QSDK(2, 0, "");
            }

            // Extension events are accepted and ignored.
            @Override
            public void onExtension(ExtensionBean extension) {
            }
        });
    }

    /**
     * Replays the queued events against the new player in the order the activity received them, so
     * pause, resume, focus, intent, configuration and memory events keep their sequence;
     * mUnityPlayer must already be set, which initUnity does first.
     */
    private void handleSaveActivityInfos() {
        for (int i = 0; i < onCallActivityInfos.size(); i++) {
            InternalActivityInfo activityInfo = onCallActivityInfos.get(i);
            if (null != activityInfo) {
                if (activityInfo.infoName == InternalActivityInfo.Pause) {
                    unityPause();
                }
                if (activityInfo.infoName == InternalActivityInfo.Resume) {
                    unityResume();
                }
                // Focus is replayed through onWindowFocusChanged, which now reaches the player
                // directly and also passes the same focus value to the SDK a second time.
                if (activityInfo.infoName == InternalActivityInfo.WindowFocusChange) {
                    unityWindowFocusChanged(activityInfo);
                }
                if (activityInfo.infoName == InternalActivityInfo.NewIntent) {
                    unityNewIntent(activityInfo);
                }
                if (activityInfo.infoName == InternalActivityInfo.ConfigChange) {
                    unityConfigurationChanged(activityInfo);
                }
                if (activityInfo.infoName == InternalActivityInfo.LowMemory) {
                    unityLowMemory();
                }
                // Only critical trim events were queued, and they replay as lowMemory, the same as
                // a low-memory event.
                if (activityInfo.infoName == InternalActivityInfo.TrimMemory) {
                    unityTrimMemory();
                }
            }
        }

        // A fresh list drops the replayed entries; later events bypass the queue because the
        // player now exists.
        onCallActivityInfos = new ArrayList<>();
    }

    /**
     * Passes false to the ad SDK's activity init and marks ads ready for showAd; it can run from
     * both initUnity and the init callback.
     */
    private void initAd() {
        Log.d(TAG, " initAd ");
        TwAdvApi.getInstance().onMainActivityInit(this, false);
        mInitAd = true;
    }

    private void initUnity(MainUnityActivity activity) {
        // Replay must come after creation, because handleSaveActivityInfos calls the player
        // directly.
        activity.mUnityPlayer = new UnityPlayer(activity);
        activity.setContentView(activity.mUnityPlayer);
        activity.mUnityPlayer.requestFocus();
        Log.d(TAG, "activity initUnity");
        handleSaveActivityInfos();

        // If the activity is already resumed, the activity's own callbacks run as focus loss,
        // pause, resume and focus gain, so the new player ends resumed and focused; this also
        // repeats the SDK's onPause and onResume and sends type 10 again.
        if (isNativeResume) {
            onWindowFocusChanged(false);
            onPause();
            onResume();
            onWindowFocusChanged(true);
        }
        // Type 0 is sent after the replay, so earlier lifecycle events have already reached the
        // player.
        SDKCallback.unityCallback4QSDK(0, 0, "");
        // Clearing the flag before doLogin keeps the pending login to a single call when the init
        // callback checks it too.
        if (askInitWhenLogin) {
            askInitWhenLogin = false;
            doLogin();
        }
        // Ads start here even when no login was pending.
        initAd();
    }

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Shared by all instances: set true on a focus gain, set false only in onPause, so a focus
     * loss alone leaves it true.
     */
    private static boolean mIsActivityVisible = false;

    public static boolean isActivityVisible() {
        return mIsActivityVisible;
    }


    //判断是否安装目标应用
    private boolean isAppInstalledByPackageName(String packageName) {
        //获取所有应用信息列表
        List<PackageInfo> pinfo = getApplicationContext().getPackageManager()
                .getInstalledPackages(0);
        // Walks the full installed-package list and compares names exactly; it returns false for a
        // null list or when no name matches.
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void unityConfigurationChanged(InternalActivityInfo activityInfo) {
        Log.d(TAG, "----sdk unityConfigurationChanged");
        // The player gets the configuration saved when the event was queued, not the current one.
        mUnityPlayer.configurationChanged(activityInfo.configuration);
    }

    private void unityLowMemory() {
        Log.d(TAG, "----sdk unityLowMemory");
        mUnityPlayer.lowMemory();
    }

    private void unityNewIntent(InternalActivityInfo activityInfo) {
        Log.d(TAG, "----sdk unityNewIntent");
        mUnityPlayer.newIntent(activityInfo.intent);
    }

    private void unityPause() {
        Log.d(TAG, "----sdk unityPause");
        mUnityPlayer.pause();
    }

    /**
     * A replayed resume also sends type 10, as onResume does.
     */
    private void unityResume() {
        Log.d(TAG, "----sdk unityResume");
        mUnityPlayer.resume();
        SDKCallback.unityCallback4QSDK(10, 0, "");
    }

    private void unityTrimMemory() {
        Log.d(TAG, "----sdk unityTrimMemory");
        // Trim memory maps to the same lowMemory call as onLowMemory.
        mUnityPlayer.lowMemory();
    }

    private void unityWindowFocusChanged(InternalActivityInfo activityInfo) {
        Log.d(TAG, "----sdk unityWindowFocusChanged, " + activityInfo.boolValue);
        onWindowFocusChanged(activityInfo.boolValue);
    }

    public void CopyTextToClipboard(String text) {
        // A thread with no Looper gets one prepared before the clipboard service is fetched; the
        // loop itself is never started here.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The text replaces the current primary clip as plain text under the fixed label "guid".
        cm.setPrimaryClip(ClipData.newPlainText("guid", text));
    }

    public void LaunchAppDetail() {
        // The market URI is pinned to the Play Store package when that package is installed;
        // otherwise the web store link is swapped in and started only if some app resolves it.
        String pkg = getApplicationContext().getPackageName();
        Log.i(TAG, "LaunchAppDetail, packageName: " + pkg);
        Uri uri = Uri.parse("market://details?id=" + pkg);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        boolean useGoogle = isAppInstalledByPackageName("com.android.vending");

        if (useGoogle) {
            goToMarket.setPackage("com.android.vending");
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
            Log.i(TAG, "use google play");
        } else {
            goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            if (goToMarket.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                startActivity(goToMarket);
                Log.i(TAG, "use explorer");
            }
        }

        // The process is killed on both paths, including when no activity was started.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public boolean dispatchKeyEvent(KeyEvent keyevent) {
        Log.d(TAG, "----sdk dispatchKeyEvent");

        // Only ACTION_MULTIPLE events bypass normal dispatch; down and up events go through super
        // to onKeyDown and onKeyUp, which inject them into the player there.
        if (keyevent.getAction() == KeyEvent.ACTION_MULTIPLE && mUnityPlayer != null)
            return mUnityPlayer.injectEvent(keyevent);

        return super.dispatchKeyEvent(keyevent);
    }

    /**
     * Three cases: init done and no login pending calls the SDK login; a failed last init flags
     * the login and re-inits, so a successful init logs in; an init still running makes the call
     * do nothing.
     */
    public void doLogin() {
        // Reset on every call, even when no login starts, so online time counts from the latest
        // request.
        startTimeStamp = System.currentTimeMillis();
        Log.d(TAG, "doLogin");
        if (mInit && !isAskLogin) {
            TwAPI.getInstance().login(this);
        } else {
            if (isInitFail) {
                Log.d(TAG, "----sdk login initSDK");
                askInitWhenLogin = true;
                doInitSDK();
            }
        }
    }

    public void exit() {
        Log.d(TAG, "==exit");
        TwAPI.getInstance().exit(this);
    }

    /**
     * Reads the integer meta-data from the manifest, where Bundle.getInt gives 0 for an absent
     * key; the login channel id, -1 before login, is returned only when the package lookup fails.
     */
    public int getChannelId() {

        try {
            ApplicationInfo ai = getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            return ai.metaData.getInt("TANWAN_GAME_CHANNEL_ID");
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getChannelId UnsupportedEncodingException");
        }

        return channelId;
    }

    public String getCountryCode() {
        Configuration configuration = getResources().getConfiguration();
        // Country of the first configured locale, or an empty string when that locale has no
        // region.
        return configuration.getLocales().get(0).getCountry();
    }

    public void getFacebookPageURL(String pageID, String url) {
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.facebook.katana", 0);
            int versionCode = packageInfo.versionCode;
            Log.d(TAG, "新版本的Facebook:" + versionCode);
            String faceUri;
            if (versionCode >= 3002850) {
                Log.d(TAG, "新版本的Facebook:" + url);
                faceUri = "fb://facewebmodal/f?href=" + url;
            } else {
                Log.d(TAG, "旧版本的Facebook:" + pageID);
                faceUri = "fb://page/" + pageID;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.facebook.katana");
            Uri uri = Uri.parse(faceUri);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If nothing handles the fb link, the app's launch intent is started carrying the same
            // data.
            if (intent.resolveActivity(getPackageManager()) != null) {
                Log.d(TAG, "resolveActivity:" + intent);
            } else {
                intent = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
                intent.setData(uri);
                Log.d(TAG, "resolveActivity1:" + intent);
            }
            Log.d(TAG, "intent:" + intent);
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException ex) {
            // Reached when the com.facebook.katana package is not found, so url opens in whatever
            // app handles it.
            Log.d(TAG, "没有安装:" + url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Hashes ANDROID_ID into a name-based UUID, so the same id always gives the same string.
     */
    public String getOpenUDID() {
        Context context = getApplicationContext();
        // The ANDROID_ID is stored on the device in the Settings.Secure namespace.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d(TAG, "ANDROID_ID is: " + androidId);
        String androidUUID = null;
        try {
            // For this one listed ANDROID_ID value, the telephony device id is hashed instead when
            // READ_PHONE_STATE is granted; without it a random UUID is returned, which differs on
            // each call.
            if (!"9774d56d682e549c".equals(androidId)) {
                androidUUID = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
            } else {
                String deviceId = null;
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                }
                androidUUID = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString() : UUID.randomUUID().toString();
            }

        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, "getOpenUDID UnsupportedEncodingException");
            // The encoding error is rethrown unchecked, so no id is returned.
            throw new RuntimeException(e);
        }

        Log.d(TAG, "uuid is: " + androidUUID);
        return androidUUID;
    }

    /**
     * Returns null for every func.
     */
    public String getSdkFuncData(String func, String extra) {
        Log.d(TAG, " getSdkFuncData :" + func + "  extra:" + extra);
        return null;
    }

    /**
     * Only "accountCenter", "form" and "deleteAccount" report true; showSdkFunc still acts on
     * "agreement" and "refund" although they report false here.
     */
    public boolean isSupportSdkFunc(String func) {
        Log.d(TAG, " isSupportSdkFunc :" + func);
        boolean result = false;
        switch (func) {
            case "refund":
            case "agreement":
                result = false;
                break;
            case "accountCenter":
                result = true;
                break;
            case "form":
                result = true;
                break;
            case "deleteAccount":
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public boolean launchLinkDetail(int type, String url, String pageId) {
        boolean result = false;
        Log.d(TAG, "launchLinkDetail, key is: " + url + "  pageId " + pageId);
        // getFacebookPageURL takes the page id first. Type 1 reports true whether or not a page
        // opened.
        if (type == 1) {
            getFacebookPageURL(pageId, url);
            result = true;
        } else {
            // For other types, false means building or starting the view intent threw, for example
            // when no app handles the URL.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                Log.d(TAG, "open url is: " + url);
                result = true;
            } catch (Exception e) {
                Log.d(TAG, "open url err is: " + e);
                result = false;
            }
        }

        return result;
    }

    /**
     * Builds the SDK's role data from json and submits it; str is the data type and must parse as
     * an integer, since only JSONException is caught and a NumberFormatException propagates.
     */
    public void logCustomEvent(String str, String json) {
        Log.d(TAG, "logCustomEvent :" + str + " json:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);


            // Every key read with a get method must exist with a convertible value; only
            // event_type is optional, and any missing key throws JSONException, so the event is
            // logged and never submitted.
            String roleId = "" + jsonObject.getInt("cpRoleId");
            String roleName = jsonObject.getString("cpRoleName");
            String roleLevel = "" + jsonObject.getInt("cpRoleLevel");
            int serverId = jsonObject.getInt("cpZoneId");
            String serverName = jsonObject.getString("cpZoneName");
            // The server id and name overwrite the zone values read just above, so the cpZone keys
            // must exist but only the cpServer values are sent.
            serverId = jsonObject.getInt("cpServerId");
            serverName = jsonObject.getString("cpServerName");
            long roleCreateTime = jsonObject.getInt("cpRoleCreateTime");
            String balance = "" + jsonObject.getInt("cpRoleBalance");
            int professionId = jsonObject.getInt("cpRoleProfessionId");
            String professionName = jsonObject.getString("cpRoleProfessionName");
            long power = jsonObject.getLong("cpRolePower");
            int vip = jsonObject.getInt("cpRoleVip");
            String guildId = "" + jsonObject.getInt("cpRoleGuildId");
            String guildName = jsonObject.getString("cpRoleGuildName");
            int friendNum = jsonObject.getInt("cpRoleFriendNum");

            String eventType = "";
            if (jsonObject.has("event_type")) {
                eventType = jsonObject.getString("event_type");
            }
            String gradeDesc = jsonObject.getString("gradeDesc");
            int dataType = Integer.parseInt(str);
            String addParams = jsonObject.getString("addParams");

            // Whole seconds since the last doLogin: a doLogin at 1,000,000 ms and this call at
            // 1,125,900 ms give 125.
            long onLineTime = (System.currentTimeMillis() - startTimeStamp) / 1000;
            TWUserExtraData extraData = new TWUserExtraData();
            extraData.setDataType(dataType);
            extraData.setEventType(eventType);
            extraData.setAdditionalParameters(addParams);
            // userId is 0 here if no login result has arrived.
            extraData.setUserID(userId);
            extraData.setServerID("" + serverId);
            extraData.setServerPlatform("");
            extraData.setServerName(serverName);
            extraData.setRoleName(roleName);
            extraData.setRoleLevel(roleLevel);
            extraData.setRoleID(roleId);
            extraData.setMoneyNum(balance);
            extraData.setRoleCreateTime(roleCreateTime);
            extraData.setGuildId(guildId);
            extraData.setGuildName(guildName);
            // Guild level, guild leader, gender, profession role, currency name and total pay are
            // fixed values, not read from json.
            extraData.setGuildLevel("0");
            extraData.setGuildLeader(null);
            extraData.setPower(power);
            extraData.setProfessionid(professionId);
            extraData.setProfession(professionName);
            extraData.setRoleGender(1);
            extraData.setProfessionroleid(0);
            extraData.setProfessionrolename("无");
            extraData.setVip(vip);
            extraData.setRoleGradeDesc(gradeDesc);
            extraData.setRoleGradeUTime(System.currentTimeMillis() / 1000);
            extraData.setBalance("元宝");
            extraData.setTotalPayAmount("0");
            extraData.setTotalOnlineTime(onLineTime);
            TwAPI.getInstance().submitExtendData(this, extraData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void logout() {
        Log.d(TAG, "调用登出");
        TwAPI.getInstance().logout(this);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        super.onBackPressed();
        TwAPI.getInstance().exit(this);
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Log.d(TAG, "activity onConfigurationChanged");

        // Same pattern as the other lifecycle methods: forward to the player if it exists,
        // otherwise queue for handleSaveActivityInfos; the SDK is notified either way.
        if (mUnityPlayer != null) {
            mUnityPlayer.configurationChanged(configuration);
        } else {
            InternalActivityInfo activityInfo = new InternalActivityInfo();
            activityInfo.infoName = InternalActivityInfo.ConfigChange;
            activityInfo.configuration = configuration;
            onCallActivityInfos.add(activityInfo);
        }

        TwAPI.getInstance().onConfigurationChanged(configuration);
    }

    protected void onCreate(Bundle bundle) {
        // The title feature must be requested before any content view is set, which initUnity does
        // later.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        // Kept for doInitSDK, which may run again from doLogin.
        this.savedInstanceState = bundle;
        Log.d(TAG, "activity onCreate");
        // Runs the unity extra through the hook and writes the result back into the launch intent.
        String cmdLine = this.updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        // The no-argument Handler binds to the Looper of the thread running onCreate, the main
        // thread, so initUnity runs there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.arg1 == 101) {
                    Log.d(TAG, "----sdk initUnity");
                    initUnity(MainUnityActivity.this);
                }
            }
        };

        mCurrentActivity = this;

        // SDK init waits for the agreement: doInitSDK runs only from onAccept, so without
        // acceptance no player is created.
        TwAPI.getInstance().setScreenOrientation(0);
        TwAPI.getInstance().showAgreement(this, new TwSDKAgreementCallBack() {
            @Override
            public void onAccept() {
                doInitSDK();
            }
        });

    }

    protected void onDestroy() {
        Log.d(TAG, "----sdk onDestroy");
        // quit unity
        if (mUnityPlayer != null) {
            // The player is destroyed before super.onDestroy, then the SDK is torn down and the
            // JVM exits.
            mUnityPlayer.destroy();
        }
        super.onDestroy();
        TwAPI.getInstance().onDestroy();
        System.exit(0);
    }

    public boolean onGenericMotionEvent(MotionEvent motionevent) {
        if (mUnityPlayer != null)
            return mUnityPlayer.injectEvent(motionevent);

        return super.onGenericMotionEvent(motionevent);
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        // Back is consumed and handed to the SDK exit flow, so it never reaches Unity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TwAPI.getInstance().exit(this);
            return true;
        }

        if (mUnityPlayer != null)
            return mUnityPlayer.injectEvent(keyevent);

        return super.onKeyDown(keyCode, keyevent);
    }

    public boolean onKeyUp(int keyCode, KeyEvent keyevent) {
        if (mUnityPlayer != null)
            return mUnityPlayer.injectEvent(keyevent);

        return super.onKeyUp(keyCode, keyevent);
    }

    public void onLowMemory() {
        Log.d(TAG, "----sdk onLowMemory");
        super.onLowMemory();

        if (mUnityPlayer != null) {
            mUnityPlayer.lowMemory();
        } else {
            InternalActivityInfo activityInfo = new InternalActivityInfo();
            activityInfo.infoName = InternalActivityInfo.LowMemory;
            onCallActivityInfos.add(activityInfo);
        }

    }

    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "----sdk onNewIntent");
        setIntent(intent);

        if (mUnityPlayer != null) {
            mUnityPlayer.newIntent(intent);
        } else {
            InternalActivityInfo activityInfo = new InternalActivityInfo();
            activityInfo.infoName = InternalActivityInfo.NewIntent;
            activityInfo.intent = intent;
            onCallActivityInfos.add(activityInfo);
        }

        TwAPI.getInstance().onNewIntent(intent);
    }

    protected void onPause() {
        super.onPause();
        Log.d(TAG, "activity onPause");
        // Both flags drop on pause; visibility comes back only with a later focus gain.
        isNativeResume = false;
        mIsActivityVisible = false;
        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
        } else {
            InternalActivityInfo activityInfo = new InternalActivityInfo();
            activityInfo.infoName = InternalActivityInfo.Pause;
            onCallActivityInfos.add(activityInfo);
        }
        TwAPI.getInstance().onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TwAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onRestart() {
        super.onRestart();
        TwAPI.getInstance().onRestart();
    }

    protected void onResume() {
        super.onResume();
        Log.d(TAG, "activity onResume");
        isNativeResume = true;
        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
        } else {
            InternalActivityInfo activityInfo = new InternalActivityInfo();
            activityInfo.infoName = InternalActivityInfo.Resume;
            onCallActivityInfos.add(activityInfo);
        }
        TwAPI.getInstance().onResume();
        // Type 10 is sent on every resume, even before the player exists; a queued resume sends it
        // again when replayed.
        SDKCallback.unityCallback4QSDK(10, 0, "");
    }

    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        TwAPI.getInstance().onSaveInstanceState(bundle);
    }

    protected void onStart() {
        super.onStart();
        TwAPI.getInstance().onStart();
    }

    protected void onStop() {
        super.onStop();
        TwAPI.getInstance().onStop();
    }

    public boolean onTouchEvent(MotionEvent motionevent) {
        if (mUnityPlayer != null)
            return mUnityPlayer.injectEvent(motionevent);

        return super.onTouchEvent(motionevent);
    }

    public void onTrimMemory(int level) {
        Log.d(TAG, "----sdk onTrimMemory");
        super.onTrimMemory(level);
        // Lower trim levels go only to super, and Unity is not told.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            if (mUnityPlayer != null) {
                mUnityPlayer.lowMemory();
            } else {
                InternalActivityInfo activityInfo = new InternalActivityInfo();
                activityInfo.infoName = InternalActivityInfo.TrimMemory;
                onCallActivityInfos.add(activityInfo);
            }
        }
    }

    /**
     * A player quit kills the process, while an unload only moves the task to the back.
     */
    public void onUnityPlayerQuitted() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void onUnityPlayerUnloaded() {
        moveTaskToBack(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "activity hasFocus");
        // A focus loss does not clear visibility; only onPause does.
        if (hasFocus) {
            mIsActivityVisible = true;
        }

        if (mUnityPlayer != null) {
            mUnityPlayer.windowFocusChanged(hasFocus);
        } else {
            InternalActivityInfo activityInfo = new InternalActivityInfo();
            activityInfo.infoName = InternalActivityInfo.WindowFocusChange;
            activityInfo.boolValue = hasFocus;
            onCallActivityInfos.add(activityInfo);
        }

        TwAPI.getInstance().onWindowFocusChanged(hasFocus);
    }

    public void purchase(String str, String json) {
        Log.d(TAG, "purchase" + json);
        // Every key listed is required; a missing or mistyped one raises JSONException, which is
        // rethrown unchecked, and no payment starts. userId comes from the last login and is 0
        // before any.
        try {
            JSONObject jsonObject = new JSONObject(json);

            int price = jsonObject.getInt("price");
            String productName = jsonObject.getString("productName");
            String productId = jsonObject.getString("productId");
            String productDesc = jsonObject.getString("productDesc");
            String serverId = jsonObject.getString("serverId");
            String serverName = jsonObject.getString("serverName");
            // roleId must be a JSON integer and is turned into text, while serverId and vip are
            // read as strings.
            String roleId = "" + jsonObject.getInt("roleId");
            String roleName = jsonObject.getString("roleName");
            String ext = jsonObject.getString("ext");
            int roleLevel = jsonObject.getInt("roleLevel");
            String vip = jsonObject.getString("vip");
            String cpOrderID = jsonObject.getString("orderId");
            long power = jsonObject.getLong("power");
            int quantity = jsonObject.getInt("quantity");
            int roleBalance = jsonObject.getInt("roleBalance");


            TWPayParams twPayParams = new TWPayParams();
            twPayParams.setUserId(userId + "");
            twPayParams.setBuyNum(quantity);
            twPayParams.setCoinNum(roleBalance);
            twPayParams.setExtension(ext);
            twPayParams.setPrice(price);
            twPayParams.setProductId(productId);
            twPayParams.setProductName(productName);
            twPayParams.setProductDesc(productDesc);
            twPayParams.setRoleId(roleId);
            twPayParams.setRoleLevel(roleLevel);
            twPayParams.setRoleName(roleName);
            twPayParams.setServerId(serverId);
            twPayParams.setServerName(serverName);
            twPayParams.setOrderID(cpOrderID);
            twPayParams.setVip(vip);
            twPayParams.setPower(power);


            TwAPI.getInstance().payV2(this, twPayParams);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void reStart() {
        // The restart activity is started on the UI thread, so callers on other threads can use
        // this.
        runOnUiThread(() -> {
            Intent intent = new Intent(MainUnityActivity.this, ReStartActivity.class);
            startActivity(intent);
        });
    }

    public void setVibrate(int time, int amplitude) {
        Log.d(TAG, "setVibrate:" + time + "   amplitude " + amplitude);

        // The vibrator service is fetched once and cached for later calls.
        if (vibrator == null) {
            vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        }

        if (vibrator != null && vibrator.hasVibrator()) {
            // On API 26 and up the amplitude is applied, and createOneShot throws unless time is
            // positive and amplitude is 1 to 255 or VibrationEffect.DEFAULT_AMPLITUDE; older
            // devices use time alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(time, amplitude);
                vibrator.vibrate(vibrationEffect);
            } else {
                vibrator.vibrate(time);
            }
        }
    }

    /**
     * Returns its input; a subclass may override it to change the unity extra during onCreate,
     * before initUnity runs.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    public void share(String json) {
        Log.d(TAG, "share" + json);

        try {
            JSONObject jsonObject = new JSONObject(json);

            String title = jsonObject.getString("title");
            // isNull is true for both a missing key and JSON null, so content and imagePath
            // default to empty, while title is required.
            String content = jsonObject.isNull("content") ? "" : jsonObject.getString("content");
            String imagePath = jsonObject.isNull("imagePath") ? "" : jsonObject.getString("imagePath");

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setType("text/plain");
            if (!imagePath.isEmpty()) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                intent.setType("image/*");
            }
            // The chooser uses the title as its heading.
            startActivity(Intent.createChooser(intent, title));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showAd(int adType, String adParams) {
        Log.d(TAG, " showAcd :");

        // mInitAd is set only by initAd. Before that, Unity gets type 14 with -1 and "0". adType
        // and adParams do not affect which ad is shown.
        if (!mInitAd) {
            SDKCallback.unityCallback4QSDK(14, -1, "0");
            return;
        }

        // Results come back as type 14 with a status and a string code: start (0, "0"), reward
        // granted (0, "1"), close (-1, "2"), failure (-1, "1"); a reward whose isSuccess is false
        // sends nothing.
        Log.d(TAG, " showAcd :  showRewardVideoAdv");
        //调用展示广告接口
        TwAdvApi.getInstance().showRewardVideoAdv(this, new OnShowRewardVideoAdvListener() {
            @Override
            public void onStart() {
                Log.i(TAG, "广告播放");
                SDKCallback.unityCallback4QSDK(14, 0, "0");
            }

            @Override
            public void onArrived(Reward reward) {
                //发放奖励，reward.getTaskId()为任务id
                Log.i(TAG, "onArrived" + reward.isSuccess());
                if (reward.isSuccess()) {
                    Log.i("TwAdvRealize", "发放奖励 " + reward.getTaskId());
                    SDKCallback.unityCallback4QSDK(14, 0, "1");
                }
            }

            @Override
            public void onClose() { //广告关闭后的回调
                //广告关闭
                Log.i(TAG, "广告关闭");
                SDKCallback.unityCallback4QSDK(14, -1, "2");
            }

            @Override
            public void onFail(int code, String errMsg) {
                Log.i(TAG, "onFail");
                SDKCallback.unityCallback4QSDK(14, -1, "1");
            }
        });
    }

    public void showCustomServer() {
        Log.d(TAG, " showCustomServer ：");
        TwAPI.getInstance().showOnlineService(this);
    }

    public void showSdkFunc(String func, String extra) {
        Log.d(TAG, " showSdkFunc :" + func + "  extra:" + extra);
        // Unknown names do nothing; "refund" passes code 1001 with an empty string and an empty
        // bundle to extraChanged.
        switch (func) {
            case "agreement":
                TwAPI.getInstance().showAgreementDialog();
                break;
            case "refund":
                TwAPI.getInstance().extraChanged(1001, "", new Bundle());
                break;
            case "form":
                TwAPI.getInstance().startGameCenter();
                break;
            case "accountCenter":
                TwAPI.getInstance().showPersonalCenter(this);
                break;
            case "deleteAccount":
                TwAPI.getInstance().deleteAccount(this);
                break;
            default:
                break;
        }
    }
}
