/*
 * Lists string items under a title, each row with a button. A click on a row's button becomes a
 * join point and passes through two nested around-advice closures before the companion body
 * dismisses the dialog and reports the row position. The title and items travel in the arguments,
 * while onItemClick is a plain field the caller sets after newInstance.
 */
package com.garrilix.walk.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garrilix.walk.R
import org.aspectj.lang.JoinPoint

/**
 * Home floating-entry task list: each row's "去完成" runs onItemClick with its position and closes.
 * The child click runs through two around advices, as woven: HomeFloatDialogAspect2 proceeds to
 * onItemChildClickThrows, which runs the inner HomeFloatClickAspect1 that proceeds to the click body.
 */
class HomeFloatDialogFragment1 : BaseDialogFragment() {

    var onItemClick: ((Int) -> Unit)? = null

    companion object {
        fun newInstance(title: String, items: ArrayList<String>) = HomeFloatDialogFragment1().apply {
            arguments = Bundle().apply {
                putString("title", title)
                putStringArrayList("items", items)
            }
        }

        /** The click body the inner closure proceeds to. */
        fun onItemChildClick(self: HomeFloatDialogFragment1, adapter: BaseQuickAdapter<*, *>, view: View, position: Int, joinPoint: JoinPoint) {
            // Child clicks are registered only for stv_btn; any other id leaves the dialog open
            // and reports nothing.
            if (view.id != R.id.stv_btn) return
            self.dismiss()
            self.onItemClick?.invoke(position)
        }

        /** The outer advice's body: the inner advice with its own closure. */
        @Throws(Throwable::class)
        fun onItemChildClickThrows(self: HomeFloatDialogFragment1, adapter: BaseQuickAdapter<*, *>, view: View, position: Int, joinPoint: JoinPoint) {
            // The array holds the same five values in the order of onItemChildClick's parameters:
            // fragment, adapter, view, position and join point.
            HomeFloatClickAspect1(arrayOf(self, adapter, view, position, joinPoint)).linkClosureAndJoinPoint().proceed()
        }
    }

    override fun getLayoutId(): Int = R.layout.home_float_dialog_fragment1

    override fun initView(root: View) {
        root.findViewById<TextView>(R.id.titleTv).text = arguments?.getString("title")
        root.findViewById<View>(R.id.closeTv).setOnClickListener { dismiss() }
        // A missing items argument gives an empty list, so the dialog then shows only the title.
        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_float,
            arguments?.getStringArrayList("items") ?: arrayListOf()) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.setText(R.id.titleTv, item)
            }
        }
        adapter.addChildClickViewIds(R.id.stv_btn)
        // The three-argument call resolves to the member onItemChildClick, not the companion body
        // of the same name, so every click gets its join point first.
        adapter.setOnItemChildClickListener { a, view, position -> onItemChildClick(a, view, position) }
        root.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The join point describes a public void onItemChildClick(BaseQuickAdapter, View, int) on
        // this class and carries the real adapter, view and position.
        val joinPoint = joinPoint("onItemChildClick",
            arrayOf(BaseQuickAdapter::class.java, View::class.java, Int::class.java), adapter, view, position)
        HomeFloatDialogAspect2(arrayOf(this, adapter, view, position, joinPoint)).linkClosureAndJoinPoint().proceed()
    }
}
