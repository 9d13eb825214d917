// Stand-in for the ad SDK's OnShowRewardVideoAdvListener: the stages of one reward video.
package com.tanwan.adv;

public interface OnShowRewardVideoAdvListener {

    void onStart();

    void onArrived(Reward reward);

    void onClose();

    void onFail(int code, String errMsg);
}
