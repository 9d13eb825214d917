/*
 * Holds one queued event as a plain record. infoName takes one of the constants Pause through
 * TrimMemory (0 to 6). The class checks nothing, so any int and a null configuration or intent are
 * accepted.
 */
package com.hl.game;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * One lifecycle event that MainUnityActivity queues while its UnityPlayer does not exist yet, and
 * replays into the player in handleSaveActivityInfos.
 */
public class InternalActivityInfo {

    public static final int Pause = 0;
    public static final int Resume = 1;
    public static final int WindowFocusChange = 2;
    public static final int NewIntent = 3;
    public static final int ConfigChange = 4;
    public static final int LowMemory = 5;
    public static final int TrimMemory = 6;

    public int infoName;
    public Configuration configuration;
    public Intent intent;
    public boolean boolValue;
}
