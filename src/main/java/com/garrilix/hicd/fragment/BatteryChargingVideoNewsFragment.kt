/*
 * Shows the newest charging-video list in a two-column vertical grid, and a tap opens
 * ToolSetChargeAnimActivity with that entry. Each call to onVisible requests type "2" videos for
 * the current user id and replaces the adapter's list with the result. Unlike the hot list, no
 * entries are flagged as top here. The lazily created adapter is bound in onViewCreated and later
 * filled by the request callback.
 */
package com.garrilix.hicd.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrilix.common.base.BaseFragment
import com.garrilix.common.bean.walk.BatteryChargingVideoBean
import com.garrilix.common.network.ChargingVideoRequest
import com.garrilix.hicd.R
import com.garrilix.hicd.activity.ToolSetChargeAnimActivity
import com.garrilix.hicd.adapter.BatteryChargingVideoAdapter
import com.garrilix.mvvm.ext.bindAdapter
import unnamed.AccountManager

class BatteryChargingVideoNewsFragment : BaseFragment() {

    /**
     * Found through the host activity on each access, so it is null when the fragment is detached,
     * and binding is then skipped by the ?. call.
     */
    private val recyclerView
        get() = activity?.findViewById<RecyclerView>(R.id.rvBatteryChargingVideoNews)

    private val batteryAdapter by lazy { BatteryChargingVideoAdapter() }

    private fun initViews() {
        setupRecyclerView()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupRecyclerView() {
        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView?.bindAdapter(layoutManager, batteryAdapter, false)

        batteryAdapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            // position indexes the adapter's current data, and the bean is passed as a
            // Serializable under the "videoBean" key that the activity reads.
            val bean = batteryAdapter.data[position]
            bundle.putSerializable("videoBean", bean)
            val intent = Intent(activity, ToolSetChargeAnimActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    private fun loadData(uid: String, type: String) {
        ChargingVideoRequest().request(
            uid,
            type,
            object : ChargingVideoRequest.Callback<BatteryChargingVideoBean.Result>() {
                override fun onSuccess(result: BatteryChargingVideoBean.Result?, code: Int, message: String?) {
                    result?.let {
                        // setList both replaces the data and notifies the adapter, so no separate
                        // refresh is needed. Top badges appear only if the returned beans already
                        // have isTop set.
                        batteryAdapter.setList(it.list.toMutableList())
                    }
                }

                // Errors are ignored, so the previously shown list remains.
                override fun onFailed(error: Boolean, code: Int, message: String?) {

                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_battery_charging_video_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Runs on every onVisible call, so the list reloads whenever the page becomes visible again.
     */
    override fun onVisible() {
        super.onVisible()
        val uid = AccountManager.getInstance().getUserId()
        loadData(uid, "2")
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
