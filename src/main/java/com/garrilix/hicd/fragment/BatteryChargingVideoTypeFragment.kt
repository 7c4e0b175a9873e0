/*
 * Shows two top tabs that switch between a hot-video fragment and a new-video fragment in one
 * container, plus a text button that opens the favourite-video activity. Once the view exists,
 * initNavigator wires the button, builds the fragment list, fills the MagicIndicator from the
 * titles and shows tab 0. A tab tap goes through onTabClick, which moves the indicator with the
 * shared FragmentContainerHelper and then calls switchTab. The titles and fragments lists are
 * matched by index, so both must hold the same number of entries.
 */
package com.garrilix.hicd.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garrilix.common.base.BaseFragment
import com.garrilix.hicd.R
import com.garrilix.hicd.activity.BatteryMyFavoriteVideoActivity
import com.gyf.immersionbar.ImmersionBar
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class BatteryChargingVideoTypeFragment : BaseFragment(), View.OnClickListener {

    /**
     * Both views are found in the host activity's layout, not in this fragment's view, and lazy
     * keeps the first result, so a null found then stays null.
     */
    private val myFavoriteView: TextView? by lazy { activity?.findViewById(R.id.tvMyFavorite) }
    private val magicIndicatorView: MagicIndicator? by lazy { activity?.findViewById(R.id.magicIndicator) }

    /**
     * getCount returns this size, and each tab index also picks the matching entry of fragments in
     * switchTab.
     */
    private val titles = arrayOf("热门", "最新")
    private val fragments = mutableListOf<Fragment>()
    /**
     * Keeps the indicator's selected tab in step with the shown fragment, since no ViewPager
     * drives the indicator here.
     */
    private val navigatorHelper = FragmentContainerHelper()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_battery_charging_video_type, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initNavigator()
    }

    override fun initImmersionBar() {
        // The builder settings take effect only when init() runs at the end of this chain.
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            statusBarColor("#000000")
            navigationBarColor("#000000")
            statusBarDarkFont(false, 0.2f)
        }.init()
    }

    private fun initNavigator() {
        // 初始化我的收藏按钮
        myFavoriteView?.setOnClickListener(this)

        // 初始化Fragments
        fragments.add(BatteryChargingVideoHotFragment())
        fragments.add(BatteryChargingVideoNewsFragment())

        // 初始化MagicIndicator
        val navigator = CommonNavigator(activity).apply {
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int = titles.size

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return ColorTransitionPagerTitleView(context).apply {
                        normalColor = Color.GRAY
                        selectedColor = Color.WHITE
                        text = titles[index]
                        textSize = 16f
                        // Each title view handles its own click and passes its position on to
                        // onTabClick.
                        setOnClickListener { onTabClick(index) }
                    }
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        mode = 1
                        setColors(Color.parseColor("#44D7B6"))
                    }
                }
            }
        }

        magicIndicatorView?.navigator = navigator
        navigatorHelper.attachMagicIndicator(magicIndicatorView)
        // The false argument makes the first selection without a scrolling animation.
        navigatorHelper.handlePageSelected(0, false)

        // 初始化时显示第一个Fragment
        switchTab(0)
    }

    private fun onTabClick(index: Int) {
        navigatorHelper.handlePageSelected(index)
        switchTab(index)
    }

    /**
     * Uses the activity's fragment manager, so the tab fragments are added to the activity rather
     * than as children of this fragment. Example: the first switch to tab 1 hides the
     * already-added fragment 0 and adds fragment 1 to fragmentContainer; switching back hides 1
     * and shows 0 without re-adding it. An index outside fragments throws
     * IndexOutOfBoundsException.
     */
    private fun switchTab(index: Int) {
        val fragmentManager = activity?.supportFragmentManager
        fragmentManager?.beginTransaction()?.apply {
            // 隐藏所有Fragment
            for (i in fragments.indices) {
                if (i != index && fragments[i].isAdded) {
                    hide(fragments[i])
                }
            }
            // 显示或添加目标Fragment
            if (fragments[index].isAdded) {
                show(fragments[index])
            } else {
                add(R.id.fragmentContainer, fragments[index])
            }
            // Commits even after the activity state has been saved, so this change may be missing
            // if that state is restored.
            commitAllowingStateLoss()
        }
    }

    override fun onClick(v: View) {
        // Only the favourite button is handled; clicks from any other id do nothing.
        when (v.id) {
            R.id.tvMyFavorite -> {
                activity?.startActivity(Intent(activity, BatteryMyFavoriteVideoActivity::class.java))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
