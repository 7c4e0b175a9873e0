/*
 * Uses the same slot layout as the item-click closure but calls onItemChildClickThrows. It
 * declares Throwable, so any exception thrown there passes on to the advice caller; null is
 * returned.
 */
package com.garrilix.walk.dialog

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

class HomeFloatDialogAspect2(state: Array<Any?>) : AroundClosure(state) {
    @Throws(Throwable::class)
    override fun run(args: Array<Any?>): Any? {
        HomeFloatDialogFragment1.onItemChildClickThrows(
            state[0] as HomeFloatDialogFragment1,
            state[1] as BaseQuickAdapter<*, *>,
            state[2] as View,
            Conversions.intValue(state[3]),
        state[4] as JoinPoint)
        return null
    }
}
