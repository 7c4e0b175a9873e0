package com.garrilix.common.bean.walk;

/** Posted on EventBus when a scan or check has finished. */
public class EventTipsFinish {
}
