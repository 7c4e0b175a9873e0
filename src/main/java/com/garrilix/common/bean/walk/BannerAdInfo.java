package com.garrilix.common.bean.walk;

/** One banner ad entry. */
public class BannerAdInfo {
}
