/*
 * Fills each row of the game-task list from one TaskItemBean, using BaseQuickAdapter's chained
 * holder setters on item_game_task, with the item's status choosing both the button text and its
 * background.
 */
package com.garrilix.answer.mvvm.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.answer.R
import com.garrilix.common.bean.qcjb.GameTaskBean

/**
 * Task rows of GameTaskDialog: title, reward and the action button (R.id.stv_btn) by status.
 */
class GameTaskAdapter : BaseQuickAdapter<GameTaskBean.Result.TaskItemBean, BaseViewHolder>(R.layout.item_game_task) {

    override fun convert(holder: BaseViewHolder, item: GameTaskBean.Result.TaskItemBean) {
        holder.setText(R.id.titleTv, item.title)
            .setText(R.id.desTv, "+${item.red}元")
            .setText(R.id.stv_btn, when (item.status) {
                0 -> "去完成"
                1 -> "领取"
                else -> "已领取"
            })
            .setBackgroundResource(R.id.stv_btn,
                if (item.status == 2) R.drawable.bg_grey_btn else R.drawable.bg_shape_main_tool_btn_30)
    }
}
