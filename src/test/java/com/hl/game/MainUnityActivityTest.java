/*
 * Drives MainUnityActivity under Robolectric and checks its effects by reading log lines back by
 * tag. "Unity" shows what reached the player and the game's SDKCallback object, and "TwAPI" and
 * "TwAdvApi" show calls into the publisher SDKs. Each test gets a fresh activity from launch().
 * There is no player until the agreement dialog's positive button is pressed, so most tests call
 * accept() first. accept() also clears the log, so assertions see only the test's own calls. The
 * @After method puts the pay and init results back to 11 and 1, the values the other tests are
 * written against.
 */
package com.hl.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tanwan.gamesdk.TwAPI;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainUnityActivityTest {

    /**
     * Order JSON passed to purchase. The expected payV2 line shows how it maps: quantity 3 becomes
     * buyNum=3, roleBalance 100 becomes coinNum=100, ext becomes extension, orderId becomes
     * orderID, and the numeric roleId 42 arrives as roleId=42.
     */
    private static final String ORDER = "{\"price\":6,\"productName\":\"gems\",\"productId\":\"gem60\","
            + "\"productDesc\":\"60 gems\",\"serverId\":\"s1\",\"serverName\":\"One\",\"roleId\":42,"
            + "\"roleName\":\"hero\",\"ext\":\"x\",\"roleLevel\":10,\"vip\":\"2\",\"orderId\":\"o-1\","
            + "\"power\":1500,\"quantity\":3,\"roleBalance\":100}";
    /**
     * Role JSON passed to logCustomEvent. cpServerId 7 becomes serverID=7, cpRoleBalance 100
     * becomes moneyNum=100, gradeDesc becomes roleGradeDesc and addParams becomes
     * additionalParameters. Without cpServerName nothing is submitted.
     */
    private static final String ROLE = "{\"cpRoleId\":42,\"cpRoleName\":\"hero\",\"cpRoleLevel\":10,"
            + "\"cpZoneId\":1,\"cpZoneName\":\"Z\",\"cpServerId\":7,\"cpServerName\":\"Seven\","
            + "\"cpRoleCreateTime\":1700000000,\"cpRoleBalance\":100,\"cpRoleProfessionId\":1,"
            + "\"cpRoleProfessionName\":\"mage\",\"cpRolePower\":1500,\"cpRoleVip\":2,\"cpRoleGuildId\":5,"
            + "\"cpRoleGuildName\":\"G\",\"cpRoleFriendNum\":3,\"gradeDesc\":\"gold\",\"addParams\":\"p\"}";

    /**
     * Kept so that a test can drive the same activity through pause, resume, newIntent and
     * configuration changes.
     */
    private ActivityController<MainUnityActivity> controller;
    private MainUnityActivity activity;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume. So when a test begins, the
        // agreement dialog is already showing and mUnityPlayer is still null.
        controller = Robolectric.buildActivity(MainUnityActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void restoreStandIn() {
        // Tests change these results. Putting back 11 and 1 keeps later tests, such as the default
        // "fail:11" purchase, independent of run order.
        TwAPI.getInstance().setPayResult(11);
        TwAPI.getInstance().setInitResult(1);
    }

    private AlertDialog dialog() {
        // The cast assumes the newest dialog is an AlertDialog. getLatestDialog returns the last
        // dialog shown by any code during the test, not only by this activity.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(String text) {
        // Only the positive and negative buttons are searched, so a neutral button cannot be
        // pressed through this helper.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if (text.contentEquals(dialog().getButton(which).getText())) {
                dialog().getButton(which).performClick();
                // Idling the main looper runs any work the click posted, such as creating the
                // player, before the test goes on.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private void accept() {
        press("同意");
        // Clearing after the press drops the start-up log lines, so a test's first "TwAPI" entry
        // is its own call.
        ShadowLog.clear();
    }

    private List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What reached the game's SDKCallback object, as "type code data". */
    private List<String> unity() throws Exception {
        List<String> results = new ArrayList<>();
        for (String message : logs("Unity")) {
            if (message.startsWith("UnitySendMessage SDKCallback unityCallback4QSDK ")) {
                // 48 is the length of the prefix checked above, so the rest is the JSON that
                // SDKCallback built. Empty data leaves a trailing space, as in "0 0 ".
                JSONObject json = new JSONObject(message.substring(48));
                results.add(json.getInt("type") + " " + json.getInt("code") + " " + json.getString("data"));
            }
        }
        return results;
    }

    private Intent started() {
        // Each call takes the most recently started intent off the list, so two calls return the
        // newest first.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startUpWaitsForTheAgreementThenRunsUnity() throws Exception {
        assertEquals("同意", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertNull(activity.mUnityPlayer);
        // Clearing here makes the "TwAPI" and "Unity" checks below see only what the press caused.
        ShadowLog.clear();

        press("同意");

        // The SDK's init is the first SDK call made once the agreement is accepted.
        assertTrue(logs("TwAPI").get(0).startsWith("initSDK"));
        // The player view becomes the first child of the content view.
        assertSame(activity.mUnityPlayer, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // Types 0 and 10, each with code 0 and empty data, reach the game after the press.
        assertTrue(unity().contains("0 0 "));
        assertTrue(unity().contains("10 0 "));
        // onMainActivityInit is the last ad-SDK call made during start-up.
        assertTrue(logs("TwAdvApi").get(logs("TwAdvApi").size() - 1).startsWith("onMainActivityInit"));
    }

    @Test
    public void eventsBeforeThePlayerAreQueuedAndReplayedInOrder() {
        // Everything from here to resume() happens while the agreement dialog is up and no player
        // exists yet.
        controller.pause();
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        controller.newIntent(new Intent("again"));
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        controller.resume();
        // Before the player exists, only UnitySendMessage lines appear under "Unity", so none of
        // the events above reached a player.
        assertTrue(logs("Unity").stream().allMatch(m -> m.startsWith("UnitySendMessage")));

        press("同意");

        List<String> relayed = new ArrayList<>(logs("Unity"));
        // Keeps only the relayed lifecycle lines, dropping UnitySendMessage and any other player
        // lines.
        relayed.removeIf(m -> !Arrays.asList("pause", "lowMemory", "resume").contains(m)
                && !m.startsWith("newIntent") && !m.startsWith("configurationChanged"));
        // The queue keeps its order: first the resume from setup(), then the pause. After that,
        // onLowMemory and the two onTrimMemory calls leave only two lowMemory lines between them.
        assertEquals(Arrays.asList("resume", "pause", "lowMemory", "lowMemory"), relayed.subList(0, 4));
        assertTrue(relayed.get(4).startsWith("newIntent Intent { act=again"));
        assertTrue(relayed.get(5).startsWith("configurationChanged"));
        // The resume() made before the press is replayed last.
        assertEquals("resume", relayed.get(6));
    }

    @Test
    public void lifecycleAndInputReachThePlayerAndTheSdk() {
        accept();
        controller.pause();
        // Visibility is read from a static, so no instance is needed, and the pause has set it
        // false.
        assertFalse(MainUnityActivity.isActivityVisible());
        controller.resume();
        activity.onWindowFocusChanged(true);
        assertTrue(MainUnityActivity.isActivityVisible());
        assertSame(activity, MainUnityActivity.getCurrentActivity());
        // TRIM_MEMORY_BACKGROUND adds no line to the player's log, which the count of 6 below
        // relies on.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        long now = SystemClock.uptimeMillis();
        // Key, touch and generic motion events are all reported as handled, and each shows up as
        // one injectEvent line.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertTrue(activity.onGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, 1, 0)));

        List<String> player = logs("Unity");
        player.removeIf(m -> m.startsWith("UnitySendMessage"));
        assertEquals(Arrays.asList("pause", "resume", "windowFocusChanged true"), player.subList(0, 3));
        assertEquals(3, player.stream().filter(m -> m.startsWith("injectEvent")).count());
        // 6 = pause, resume and windowFocusChanged true, plus the three injectEvent lines.
        assertEquals(6, player.size());
        assertTrue(logs("TwAPI").containsAll(Arrays.asList("onPause", "onResume", "onWindowFocusChanged true")));
    }

    @Test
    public void backKeyAndExitAskTheSdkAndConfirm() {
        accept();
        // A single ACTION_DOWN of the back key is enough to bring up the exit dialog.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("退出游戏", shadowOf(dialog()).getMessage().toString());
        // The dialog has a message and two buttons: 取消 is the negative button and 确定 the positive
        // one.
        assertEquals("取消", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("确定", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press("取消");

        activity.exit();

        assertTrue(dialog().isShowing());
        assertEquals("退出游戏", shadowOf(dialog()).getMessage().toString());
        // Both the back key and exit() go through the SDK's exit call, so it appears twice.
        assertEquals(2, logs("TwAPI").stream().filter(m -> m.startsWith("exit")).count());
    }

    @Test
    public void loginSendsTheUserToUnity() throws Exception {
        // Set before accept(), so the init that the agreement triggers fails.
        TwAPI.getInstance().setInitResult(0);
        accept();
        activity.doLogin();
        // With init failed, doLogin calls initSDK again instead of logging in, and the game
        // receives nothing.
        assertEquals(Arrays.asList("initSDK"), logs("TwAPI").stream().map(m -> m.split(" ")[0]).toList());
        assertTrue(unity().isEmpty());

        TwAPI.getInstance().setInitResult(1);
        // Once init succeeds, the same call logs in and sends the user to the game.
        activity.doLogin();

        String login = unity().get(0);
        assertTrue(login.startsWith("1 0 "));
        // substring(4) drops the "1 0 " prefix. The data that remains is itself a JSON object
        // describing the user.
        JSONObject user = new JSONObject(login.substring(4));
        assertEquals(10001, user.getInt("uid"));
        assertEquals("guest", user.getString("username"));
        // sdkUserID carries the uid 10001 as a string.
        assertEquals("10001", user.getString("sdkUserID"));
        assertFalse(user.getString("access_token").isEmpty());
        assertTrue(user.has("channelID") && user.has("sdkUserName"));
    }

    @Test
    public void logoutAndDeleteAccountReachUnity() throws Exception {
        accept();
        activity.logout();
        activity.showSdkFunc("deleteAccount", "");

        // Logout and the deleteAccount screen both send type 2 with code 0 and empty data.
        assertEquals(Arrays.asList("2 0 ", "2 0 "), unity());
    }

    @Test
    public void purchasePaysTheWholeOrderAndStaysUnpaid() throws Exception {
        accept();
        // Logging in first supplies the userId=10001 seen in the payV2 line. Clearing the log
        // after it keeps that line at index 0.
        activity.doLogin();
        ShadowLog.clear();

        activity.purchase("1", ORDER);

        assertEquals("payV2 {userId=10001, buyNum=3, coinNum=100, extension=x, price=6, productId=gem60, "
                + "productName=gems, productDesc=60 gems, roleId=42, roleLevel=10, roleName=hero, serverId=s1, "
                + "serverName=One, orderID=o-1, vip=2, power=1500}", logs("TwAPI").get(0));
        // The default pay result 11 is reported as code -1 with data "fail:11", and no success
        // result follows.
        assertEquals(Arrays.asList("12 -1 fail:11"), unity());
    }

    @Test
    public void payResultsMapToUnityAndAMalformedOrderThrows() throws Exception {
        accept();
        // Status 10 reports success, and 33 reports a cancel with code -1 and data "cancel:33".
        // Status 99 sends nothing at all, which is why only two results appear below.
        for (int status : new int[]{10, 33, 99}) {
            TwAPI.getInstance().setPayResult(status);
            activity.purchase("1", ORDER);
        }
        assertEquals(Arrays.asList("12 0 ", "12 -1 cancel:33"), unity());

        // An order missing the other keys throws a RuntimeException before any SDK call.
        assertThrows(RuntimeException.class, () -> activity.purchase("1", "{\"price\":6}"));
        // 3 = one payV2 line for each of the three statuses; the malformed order added none.
        assertEquals(3, logs("TwAPI").size());
    }

    @Test
    public void roleDataIsSubmittedAndAMissingKeySubmitsNothing() throws Exception {
        accept();
        // The first argument "3" becomes dataType=3, while eventType and serverPlatform stay
        // empty.
        activity.logCustomEvent("3", ROLE);

        String submitted = logs("TwAPI").get(0);
        assertTrue(submitted, submitted.startsWith("submitExtendData {dataType=3, eventType=, additionalParameters=p"));
        assertTrue(submitted.contains("serverID=7, serverPlatform=, serverName=Seven, roleName=hero, roleLevel=10, "
                + "roleID=42, moneyNum=100, roleCreateTime=1700000000, guildId=5, guildName=G"));
        assertTrue(submitted.contains("power=1500") && submitted.contains("vip=2, roleGradeDesc=gold"));

        JSONObject role = new JSONObject(ROLE);
        role.remove("cpServerName");
        // With a key missing, logCustomEvent submits nothing. Unlike purchase given a malformed
        // order, it does not throw.
        activity.logCustomEvent("3", role.toString());
        assertEquals(1, logs("TwAPI").size());
    }

    @Test
    public void rewardAdStartsRewardsAndCloses() throws Exception {
        accept();
        activity.showAd(1, "");

        // The three results follow the listener's start, reward and close, with data 0, 1 and 2.
        // The close is reported with code -1.
        assertEquals(Arrays.asList("14 0 0", "14 0 1", "14 -1 2"), unity());
    }

    @Test
    public void adBeforeInitialisationFails() throws Exception {
        activity.showAd(1, "");

        // Without the agreement, showAd answers at once with code -1 and data 0, after the "10 0 "
        // result, and never asks the ad SDK for a video.
        assertEquals(Arrays.asList("10 0 ", "14 -1 0"), unity());
        assertTrue(logs("TwAdvApi").stream().noneMatch(m -> m.startsWith("showRewardVideoAdv")));
    }

    @Test
    public void sdkScreensOpenAsAsked() {
        accept();
        // accountCenter and deleteAccount are supported, while refund and unknown names are not.
        // getSdkFuncData answers null for any name.
        assertTrue(activity.isSupportSdkFunc("accountCenter"));
        assertTrue(activity.isSupportSdkFunc("deleteAccount"));
        assertFalse(activity.isSupportSdkFunc("refund"));
        assertFalse(activity.isSupportSdkFunc("other"));
        assertNull(activity.getSdkFuncData("any", ""));

        String[][] screens = {{"accountCenter", "个人中心"}, {"form", "游戏中心"}, {"agreement", "用户协议"}};
        for (String[] screen : screens) {
            // Each screen opens a dialog whose title is the second entry of its row.
            activity.showSdkFunc(screen[0], "");
            assertEquals(screen[1], shadowOf(dialog()).getTitle().toString());
        }
        activity.showCustomServer();
        assertEquals("在线客服", shadowOf(dialog()).getTitle().toString());
        activity.showSdkFunc("refund", "");
        // refund still reaches the SDK's extraChanged. It passes 1001 (the same number
        // getChannelId returns), an empty string (hence the two spaces) and an empty Bundle.
        assertTrue(logs("TwAPI").contains("extraChanged 1001  Bundle[{}]"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void deviceAndChannelAnswers() throws Exception {
        // The de-rDE qualifier on this test is what makes getCountryCode answer "DE".
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0a1b2c3d4e5f6071");
        // nameUUIDFromBytes builds a type 3 UUID from the MD5 of the UTF-8 bytes, so the same
        // ANDROID_ID always gives the same id.
        String expected = UUID.nameUUIDFromBytes("0a1b2c3d4e5f6071".getBytes("utf8")).toString();

        assertEquals(expected, activity.getOpenUDID());
        // A second call must return the same id.
        assertEquals(expected, activity.getOpenUDID());
        assertEquals("DE", activity.getCountryCode());
        assertEquals(1001, activity.getChannelId());
    }

    @Test
    public void copyTextReachesTheClipboard() {
        activity.CopyTextToClipboard("code-123");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void vibrateRunsForTheGivenTime() {
        // The vibrator runs for the first argument, 120 ms. What 80 does is not checked here.
        activity.setVibrate(120, 80);

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void storePageAndLinksOpen() {
        // The store app is made present before the detail page is requested, and the started
        // intent targets that package.
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(market);

        activity.LaunchAppDetail();
        Intent store = started();
        // The details link carries this app's own package name, com.hl.game.
        assertEquals(Uri.parse("market://details?id=com.hl.game"), store.getData());
        assertEquals("com.android.vending", store.getPackage());

        // Link types 2 and 1 both return true and start a view of the given address. The "p1"
        // argument does not show in the started intent's data.
        assertTrue(activity.launchLinkDetail(2, "https://example.org/news", "p1"));
        assertEquals(Uri.parse("https://example.org/news"), started().getData());
        assertTrue(activity.launchLinkDetail(1, "https://example.org/page", "p1"));
        assertEquals(Uri.parse("https://example.org/page"), started().getData());
    }

    @Test
    public void restartStartsTheGameInAFreshTask() {
        // reStart only starts ReStartActivity; the game itself is then started by that activity.
        activity.reStart();
        Intent restart = started();
        assertEquals(ReStartActivity.class.getName(), restart.getComponent().getClassName());

        ReStartActivity restarter = Robolectric.buildActivity(ReStartActivity.class, restart).setup().get();

        Intent game = shadowOf(restarter).getNextStartedActivity();
        assertEquals(MainUnityActivity.class.getName(), game.getComponent().getClassName());
        // The flags are compared whole, so exactly these two must be set and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, game.getFlags());
        assertTrue(restarter.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void shareSendsTitleContentAndImage() {
        // Shares once with an empty imagePath and once with a path. started() below returns the
        // second share first.
        activity.share("{\"title\":\"t\",\"content\":\"c\",\"imagePath\":\"\"}");
        activity.share("{\"title\":\"t\",\"content\":\"c\",\"imagePath\":\"/sdcard/shot.png\"}");

        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("t", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("c", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", send.getType());
        // The image path becomes a file URI, sent as the stream.
        assertEquals(Uri.parse("file:///sdcard/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent text = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        // An empty imagePath gives a plain-text share with no stream.
        assertNull(text.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void unityQuitEndsTheProcessAndUnloadMovesTheTaskBack() {
        // Unloading only moves the task back. The process survives until the player reports that
        // it has quit.
        activity.onUnityPlayerUnloaded();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        activity.onUnityPlayerQuitted();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
