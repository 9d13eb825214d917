// Stand-in for the ad SDK's Reward: what a watched reward video grants.
package com.tanwan.adv;

public class Reward {

    private final boolean success;
    private final String taskId;

    public Reward(boolean success, String taskId) {
        this.success = success;
        this.taskId = taskId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getTaskId() {
        return taskId;
    }
}
