/*
 * Binds sign-in days into cells: both item types use the same layout and differ only in span, and
 * each cell's texts, colours and background come from the day, today and is_today fields.
 */
package com.garrilix.walk.home.adapter

import android.app.Activity
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.common.bean.walk.SignInDataHomeBean
import com.garrilix.walk.R

/**
 * The seven sign-in days in a 4-column grid; the last day (item type 1) is a wide cell over two
 * columns. Days before today show as signed, today is highlighted.
 */
class SignInTaskNewAdapter(private val activity: Activity) :
    BaseMultiItemQuickAdapter<SignInDataHomeBean.DailyGold, BaseViewHolder>() {

    init {
        addItemType(0, R.layout.item_sign_in_task_new)
        addItemType(1, R.layout.item_sign_in_task_new)
        // Type 1 spans two columns; in four columns, six single days plus the two-wide last day
        // fill exactly two rows (6 + 2 = 8).
        setGridSpanSizeLookup { _, viewType, _ -> if (viewType == 1) 2 else 1 }
    }

    override fun convert(holder: BaseViewHolder, item: SignInDataHomeBean.DailyGold) {
        // For example, day 3 with today 5 shows 已签; today's own day is not less than today, so it
        // shows +gold, highlighted.
        val signed = item.day < item.today
        holder.setText(R.id.titleTv, if (item.is_today) "今天" else "第${item.day}天")
            .setText(R.id.desTv, if (signed) "已签" else "+${item.gold}")
            .setTextColor(R.id.titleTv, ContextCompat.getColor(activity, if (item.is_today) R.color.white else R.color.text_dark))
            .setTextColor(R.id.desTv, ContextCompat.getColor(activity, if (item.is_today) R.color.white else R.color.color_ffa800))
        holder.itemView.setBackgroundResource(if (item.is_today) R.drawable.bg_shape_main_tool_btn_30 else R.drawable.bg_grey_btn)
    }
}
