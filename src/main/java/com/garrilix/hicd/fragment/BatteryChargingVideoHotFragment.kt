/*
 * Shows the hot charging-video list in a two-column vertical grid, and a tap opens
 * ToolSetChargeAnimActivity with that entry. Each call to onVisible requests type "1" videos for
 * the current user id. On success the adapter's list is replaced, the first three entries are
 * flagged isTop so the adapter shows their badge, and the grid is redrawn. The one lazily created
 * adapter is bound to the RecyclerView in onViewCreated, and the request callback then fills that
 * same adapter.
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

class BatteryChargingVideoHotFragment : BaseFragment() {

    /**
     * Looked up through the host activity on every access rather than from this fragment's view,
     * so it is null when the fragment is detached; the ?. call then skips binding without error.
     */
    private val recyclerView
        get() = activity?.findViewById<RecyclerView>(R.id.rvBatteryChargingVideoHot)

    private val batteryAdapter by lazy { BatteryChargingVideoAdapter() }

    private fun initViews() {
        setupRecyclerView()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupRecyclerView() {
        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView?.bindAdapter(layoutManager, batteryAdapter, false)
        // Registers ivDelete so that taps on it are reported as child clicks instead of item
        // clicks.
        batteryAdapter.addChildClickViewIds(R.id.ivDelete)
        batteryAdapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            // The bean travels as a Serializable under the "videoBean" key, and the receiving
            // activity must read that same key.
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
                @SuppressLint("NotifyDataSetChanged")
                override fun onSuccess(result: BatteryChargingVideoBean.Result?, code: Int, message: String?) {
                    result?.let {
                        // setList replaces the data rather than appending, so repeated onVisible
                        // calls don't duplicate entries.
                        batteryAdapter.setList(it.list.toMutableList())
                        // the first three entries are marked as top items
                        for (i in batteryAdapter.data.indices) {
                            // With 5 entries, indices 0, 1 and 2 are flagged; with 2 entries both
                            // are; an empty list flags none.
                            if (i <= 2)
                                batteryAdapter.data[i].isTop = true
                        }
                        // Needed because isTop changed after setList had already notified the
                        // adapter.
                        batteryAdapter.notifyDataSetChanged()
                    }
                }

                // Failures are ignored, so whatever list was shown before stays on screen.
                override fun onFailed(error: Boolean, code: Int, message: String?) {

                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_battery_charging_video_hot, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * The request runs each time onVisible is called, so coming back to this page reloads the
     * list.
     */
    override fun onVisible() {
        super.onVisible()
        val uid = AccountManager.getInstance().getUserId()
        loadData(uid, "1")
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
