package com.garrilix.walk.home.activity;

import com.garrilix.common.base.BaseFragmentActivity;

/**
 * The walk module's home screen; here only a host type that views check with instanceof.
 */
public class HomeActivity extends BaseFragmentActivity {
}
