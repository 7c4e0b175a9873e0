/*
 * Screen that shows device details by placing a DeviceInfoDetailFragment into the R.id.content
 * container of its layout, under white system bars with dark status icons.
 */
package com.garrilix.hicd.activity

import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.garrilix.common.base.BaseFragmentActivity
import com.garrilix.hicd.R
import com.garrilix.hicd.fragment.DeviceInfoDetailFragment

class DeviceInfoDetailActivity : BaseFragmentActivity() {


    private var fragment: DeviceInfoDetailFragment? = null


    /**
     * Creates the fragment once per activity instance and hands that same instance to
     * replaceFragment on any later call.
     */
    private fun showFragment() {
        if (fragment == null) {
            fragment = DeviceInfoDetailFragment()
        }
        replaceFragment(fragment!!, R.id.content)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)
        showFragment()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .keyboardEnable(false)
            .statusBarDarkFont(true)
            .statusBarColor("#ffffff")
            .navigationBarColor("#ffffff")
            .init()
    }
}
