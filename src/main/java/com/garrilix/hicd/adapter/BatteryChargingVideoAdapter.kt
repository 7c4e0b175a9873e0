/*
 * Binds each charging-video entry to a grid cell: its title, a top badge and a delete icon shown
 * or hidden by the item's flags, and a picture loaded with rounded corners from the item's name
 * field.
 */
package com.garrilix.hicd.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.common.bean.walk.BatteryChargingVideoBean
import com.garrilix.hicd.R
import unnamed.ImageHelper

@Suppress("DEPRECATION")
class BatteryChargingVideoAdapter : BaseQuickAdapter<BatteryChargingVideoBean.Result.MyList, BaseViewHolder>(R.layout.item_battery_charging_video) {

    override fun convert(holder: BaseViewHolder, item: BatteryChargingVideoBean.Result.MyList) {
        holder.setText(R.id.tvTitle, item.title)
        // isTop is set by the hot-list fragment for its first three entries; elsewhere it keeps
        // whatever value the data carries.
        holder.setVisible(R.id.ivTop, item.isTop)
        holder.setVisible(R.id.ivDelete, item.isShowDelete)

        val ivPic = holder.getView<ImageView>(R.id.ivPic)
        ImageHelper.loadRounded(context, item.name, ivPic, 10f)
    }
}
