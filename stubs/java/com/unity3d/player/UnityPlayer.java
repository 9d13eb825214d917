// Stand-in for the Unity engine's UnityPlayer: a plain FrameLayout that logs, under the tag "Unity",
// each call the host activity makes, and each message sent to the game's scripts. No engine runs.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        Log.d(TAG, "UnityPlayer created");
    }

    /**
     * Only logs here, whereas Unity's UnitySendMessage calls the named method on the named
     * GameObject, passing the message string.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.d(TAG, "UnitySendMessage " + object + " " + method + " " + message);
    }

    public void configurationChanged(Configuration configuration) {
        Log.d(TAG, "configurationChanged " + configuration);
    }

    public void lowMemory() {
        Log.d(TAG, "lowMemory");
    }

    public void newIntent(Intent intent) {
        Log.d(TAG, "newIntent " + intent);
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        Log.d(TAG, "injectEvent " + event);
        return true;
    }

    public void destroy() {
        Log.d(TAG, "destroy");
    }
}
