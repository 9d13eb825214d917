// Stand-in for the publisher SDK (login, payment, account screens): logs each call under "TwAPI" with
// what it received and answers through the TwSDKCallBack given to initSDK. No server is reached: login
// gives a guest, and billing stays unpaid.
package com.tanwan.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.tanwan.game.sdk.TWPayParams;
import com.tanwan.game.sdk.TWUserExtraData;
import com.tanwan.game.sdk.TwSDKAgreementCallBack;
import com.tanwan.game.sdk.TwSDKCallBack;
import com.tanwan.gamesdk.net.model.TwUser;

import java.util.Arrays;
import java.util.UUID;

public class TwAPI {

    private static final String TAG = "TwAPI";
    private static final int PAY_FAILED = 11;
    private static final TwAPI instance = new TwAPI();

    private Activity activity;
    private TwSDKCallBack callBack;
    private int payResult = PAY_FAILED;
    private int initResult = 1;

    public static TwAPI getInstance() {
        return instance;
    }

    /** Only a test may set what payV2 answers; billing is unpaid otherwise. */
    public void setPayResult(int status) {
        payResult = status;
    }

    /** Only a test may make initSDK answer a failure; init succeeds (1) otherwise. */
    public void setInitResult(int status) {
        initResult = status;
    }

    public void showAgreement(Activity activity, TwSDKAgreementCallBack agreementCallBack) {
        Log.d(TAG, "showAgreement " + activity);
        this.activity = activity;
        new AlertDialog.Builder(activity)
                .setTitle("用户协议")
                .setMessage("请阅读并同意用户协议与隐私政策")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> agreementCallBack.onAccept())
                .show();
    }

    public void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack callBack) {
        Log.d(TAG, "initSDK " + activity + " " + savedInstanceState);
        this.activity = activity;
        this.callBack = callBack;
        callBack.onInitResult(initResult);
    }

    public void login(Activity activity) {
        Log.d(TAG, "login " + activity);
        callBack.onLoginResult(new TwUser(10001, "guest", UUID.randomUUID().toString(), 0));
    }

    public void logout(Activity activity) {
        Log.d(TAG, "logout " + activity);
        callBack.onLogoutResult(1);
    }

    public void deleteAccount(Activity activity) {
        Log.d(TAG, "deleteAccount " + activity);
        callBack.onDeleteAccountResult(true);
    }

    public void exit(Activity activity) {
        Log.d(TAG, "exit " + activity);
        callBack.onExitResult(true);
    }

    public void payV2(Activity activity, TWPayParams params) {
        Log.d(TAG, "payV2 " + params);
        callBack.onPayResult(payResult);
    }

    public void submitExtendData(Activity activity, TWUserExtraData data) {
        Log.d(TAG, "submitExtendData " + data);
    }

    public void extraChanged(int type, String data, Bundle bundle) {
        Log.d(TAG, "extraChanged " + type + " " + data + " " + bundle);
    }

    public void showPersonalCenter(Activity activity) {
        showScreen(activity, "个人中心");
    }

    public void startGameCenter() {
        showScreen(activity, "游戏中心");
    }

    public void showAgreementDialog() {
        showScreen(activity, "用户协议");
    }

    public void showOnlineService(Activity activity) {
        showScreen(activity, "在线客服");
    }

    private void showScreen(Activity activity, String screen) {
        Log.d(TAG, "show screen " + screen);
        new AlertDialog.Builder(activity).setTitle(screen).setPositiveButton("关闭", null).show();
    }

    public void setScreenOrientation(int orientation) {
        Log.d(TAG, "setScreenOrientation " + orientation);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onConfigurationChanged(Configuration configuration) {
        Log.d(TAG, "onConfigurationChanged " + configuration);
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public void onSaveInstanceState(Bundle bundle) {
        Log.d(TAG, "onSaveInstanceState " + bundle);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged " + hasFocus);
    }

    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onStop() {
        Log.d(TAG, "onStop");
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }
}
