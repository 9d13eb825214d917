// Stand-in for the publisher's ad SDK: logs each call under "TwAdvApi"; a reward video plays at once
// and always grants its reward. No ad is fetched or shown.
package com.tanwan.adv;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class TwAdvApi {

    private static final String TAG = "TwAdvApi";
    private static final TwAdvApi instance = new TwAdvApi();

    public static TwAdvApi getInstance() {
        return instance;
    }

    public void init(Application application) {
        Log.d(TAG, "init " + application);
    }

    public void onMainActivityInit(Activity activity, boolean debug) {
        Log.d(TAG, "onMainActivityInit " + activity + " " + debug);
    }

    public void showRewardVideoAdv(Activity activity, OnShowRewardVideoAdvListener listener) {
        Log.d(TAG, "showRewardVideoAdv " + activity);
        listener.onStart();
        listener.onArrived(new Reward(true, "reward_video"));
        listener.onClose();
    }
}
