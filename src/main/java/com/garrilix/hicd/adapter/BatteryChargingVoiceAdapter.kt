/*
 * Binds each charging-voice entry to a numbered row showing its title, its time text and a 1-based
 * index. The use button's label and color depend on isUse, and top entries get a larger,
 * accent-colored index.
 */
package com.garrilix.hicd.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.common.bean.walk.BatteryChargingVoiceBean
import com.garrilix.hicd.R

class BatteryChargingVoiceAdapter : BaseQuickAdapter<BatteryChargingVoiceBean.Result.MyList, BaseViewHolder>(R.layout.item_battery_charging_voice) {

    override fun convert(holder: BaseViewHolder, item: BatteryChargingVoiceBean.Result.MyList) {
        holder.setText(R.id.tvTitle, item.title)
        holder.setText(R.id.tvContent, item.time)
        // layoutPosition is 0-based, so the first row shows "1."; the number follows the row's
        // position, not any field of the item.
        holder.setText(R.id.tvNum, "${holder.layoutPosition + 1}.")

        // Text and color are both set in each branch, so a recycled holder never keeps the other
        // state's look.
        if (item.isUse) {
            holder.setText(R.id.tvUse, "取消")
            holder.setTextColor(R.id.tvUse, context.getColor(R.color.color_b1b1b1))
        } else {
            holder.setText(R.id.tvUse, "设置")
            holder.setTextColor(R.id.tvUse, context.getColor(R.color.color_44d7b6))
        }

        val tvNum = holder.getView<TextView>(R.id.tvNum)

        // textSize is set in both branches for the same reason: a holder bound at 28f for a top
        // item would otherwise stay large when reused for a normal one.
        if (item.isTop) {
            holder.setTextColor(R.id.tvNum, context.getColor(R.color.color_44d7b6))
            tvNum.textSize = 28f
        } else {
            holder.setTextColor(R.id.tvNum, context.getColor(R.color.white))
            tvNum.textSize = 18f
        }

    }

}
