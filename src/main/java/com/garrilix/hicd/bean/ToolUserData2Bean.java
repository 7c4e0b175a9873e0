package com.garrilix.hicd.bean;

/** Section type 14 of the settings page; the page reads nothing from it. */
public class ToolUserData2Bean {
}
