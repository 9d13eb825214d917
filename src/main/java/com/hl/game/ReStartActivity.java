/*
 * All the work happens in onCreate, so nothing is ever shown. The order matters: startActivity
 * must be sent before finish and killProcess end this process.
 */
package com.hl.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Runs in a process of its own (":restart"): starts MainUnityActivity again in a new, cleared task,
 * so the game comes up with a fresh Unity player, then ends its own process.
 */
public class ReStartActivity extends Activity {

    private static final String TAG = "ReStartActivity";

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d(TAG, "restart game");
        Intent intent = new Intent(this, MainUnityActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK, and it drops the activities of the
        // old task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
