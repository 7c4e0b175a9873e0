/*
 * Shows the current user's favorite charging videos in a two-column grid and lets the user open
 * one or remove it from favorites. Each time onVisible runs, the list is fetched through VideoApi
 * using the user id from AccountManager, and every loaded item is flagged to show its delete icon.
 * Tapping an item passes it to ToolSetChargeAnimActivity. Tapping its delete icon calls
 * updateFavorite and, on success, fetches the whole list again. The companion functions take the
 * fragment as a parameter and reach its adapter and methods through it.
 */
package com.garrilix.hicd.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.garrilix.common.base.BaseFragment
import com.garrilix.common.bean.walk.BatteryChargingVideoBean
import com.garrilix.common.network.VideoApi
import com.garrilix.common.utils.ToastUtils
import com.garrilix.hicd.R
import com.garrilix.hicd.activity.ToolSetChargeAnimActivity
import com.garrilix.hicd.adapter.BatteryChargingVideoAdapter
import com.garrilix.mvvm.ext.bindAdapter
import unnamed.AccountManager

class BatteryMyFavoriteVideoFragment : BaseFragment(), View.OnClickListener {

    /**
     * Each view is found through the host activity on every read, so a view created again is
     * the one that is filled.
     */
    private val rvMyFavoriteVideo get() = activity?.findViewById<RecyclerView>(R.id.rvMyFavoriteVideo)
    private val tvToolbar get() = activity?.findViewById<TextView>(R.id.tv_toolbar)
    private val backIv get() = activity?.findViewById<ImageView>(R.id.backIv)
    private val llToolbar get() = activity?.findViewById<FrameLayout>(R.id.ll_toolbar)
    
    /**
     * One adapter instance serves the whole fragment. The grid, both click listeners,
     * loadFavorites and the companion functions all use its data list, so positions from click
     * callbacks index the list most recently set here.
     */
    private val batteryAdapter by lazy { BatteryChargingVideoAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_battery_my_favorite_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        backIv?.setOnClickListener(this)
        initRecyclerView()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initRecyclerView() {
        val gridLayoutManager = GridLayoutManager(context, 2)
        gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
        
        rvMyFavoriteVideo?.bindAdapter(gridLayoutManager, batteryAdapter, false)
        
        val emptyView = layoutInflater.inflate(R.layout.empty_my_favorite_video, null)
        // The adapter shows this view whenever its list is empty, both before the first load
        // completes and after the last favorite is removed.
        batteryAdapter.setEmptyView(emptyView)
        
        // 设置item点击事件
        batteryAdapter.setOnItemClickListener { adapter, view, position ->
           startVideoDetail(batteryAdapter,this,adapter, view, position)
        }

        // Only ids registered here trigger the child click listener below, so the delete icon is
        // the only child that reaches onDeleteClicked.
        batteryAdapter.addChildClickViewIds(R.id.ivDelete)
        batteryAdapter.setOnItemChildClickListener { adapter, view, position ->
            onDeleteClicked(this,adapter, view, position)

        }
    }

    override fun onVisible() {
        super.onVisible()
        // 加载收藏列表
        val uid = AccountManager.getInstance().getUserId()
        // Each visible callback asks the server again, so returning to this screen shows the list
        // as it currently stands.
        loadFavorites(uid)
    }

    private fun loadFavorites(uid: String) {

        VideoApi().fetchFavorites(uid, object : VideoApi.Callback<BatteryChargingVideoBean.Result?> {
            override fun onFailed(isServerReturnFailed: Boolean, code: Int, msg: String?) {

            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onSuccess(data: BatteryChargingVideoBean.Result?, code: Int, msg: String?) {
                // A null result leaves the current list untouched; a non-null one replaces it
                // entirely.
                if (data != null) {
                    batteryAdapter.setList(data.list.toMutableList())
                    // 显示删除按钮
                    for (i in 0 until batteryAdapter.data.size) {
                        // These flags change after setList, so the full refresh below redraws
                        // every row with its delete icon state.
                        batteryAdapter.data[i].showDelete = true
                    }
                    batteryAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    private fun cancelFavorite(uid: String, videoId: String) {
        // On success the whole list is fetched again instead of removing the row locally, so the
        // grid matches what the server returns.
        VideoApi().updateFavorite(uid,videoId,"2",object :VideoApi.Callback<Any>{
            override fun onFailed(isServerReturnFailed: Boolean, code: Int, msg: String?) {
                ToastUtils.showToast("取消收藏失败！")
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onSuccess(data: Any?, code: Int, msg: String?) {
                ToastUtils.showToast("取消收藏成功！")
                // 重新加载收藏列表
                loadFavorites(AccountManager.getInstance().getUserId())
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.backIv -> {
                activity?.finish()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .statusBarColor("#ffffff")
            .navigationBarColor("#ffffff")
            .navigationBarDarkIcon(false,0.2f)
            .init()
    }

    companion object {
         private fun startVideoDetail(
            batteryAdapter: BatteryChargingVideoAdapter,
            fragment: BatteryMyFavoriteVideoFragment,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            val bundle = Bundle().apply {
                // The tapped item itself travels as a Serializable extra under videoBean, read
                // from the adapter's list at tap time.
                putSerializable("videoBean", batteryAdapter.data[position])
            }
            val intent = Intent(fragment.activity, ToolSetChargeAnimActivity::class.java)
            intent.putExtras(bundle)
            fragment.startActivity(intent)
        }

         private fun onDeleteClicked(
            fragment: BatteryMyFavoriteVideoFragment,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // Only the delete icon id is acted on; any other child id does nothing.
            when (view.id) {
                R.id.ivDelete -> {
                    // 从收藏列表中取消收藏
                    val uid = AccountManager.getInstance().getUserId()
                    // The video id comes from the item at the clicked position in the adapter's
                    // list as it stands when the click arrives.
                    val videoId = fragment.batteryAdapter.data[position].id
                    fragment.cancelFavorite(uid, videoId)

                }
            }
        }
    }
}
