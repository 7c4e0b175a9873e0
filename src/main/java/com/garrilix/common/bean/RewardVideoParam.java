/*
 * Plain public fields that callers set and read directly; did has no initializer, so it is null
 * until assigned.
 */
package com.garrilix.common.bean;

/** What a rewarded video is played for: the reward type, task, ad position and draw id. */
public class RewardVideoParam {
    public int type;
    public String taskId;
    public int position;
    /** Draw id whose gold is doubled after the video; empty when nothing is doubled. */
    public String did;
}
