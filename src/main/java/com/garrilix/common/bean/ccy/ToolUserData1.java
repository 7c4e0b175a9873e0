package com.garrilix.common.bean.ccy;

/** Section type 2 of the settings page; the page reads nothing from it. */
public class ToolUserData1 {
}
