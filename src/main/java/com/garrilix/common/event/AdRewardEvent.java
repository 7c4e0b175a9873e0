/*
 * Immutable event whose action, fixed at construction, lets subscribers tell which flow ended;
 * REWARD_VIDEO (1) is the named code.
 */
package com.garrilix.common.event;

/**
 * Posted on EventBus when an ad flow ends; action is the ad code the flow was started with.
 */
public class AdRewardEvent {

    /** The code of the reward-video flow. */
    public static final int REWARD_VIDEO = 1;

    private final int action;

    public AdRewardEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
