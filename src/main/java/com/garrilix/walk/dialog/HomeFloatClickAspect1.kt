/*
 * Around-closure that replays HomeFloatDialogFragment1.onItemChildClick from captured state. Slots
 * 0 to 4 hold the fragment, adapter, view, boxed position (unboxed by Conversions.intValue) and
 * JoinPoint. The args are not read, and null is returned.
 */
package com.garrilix.walk.dialog

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

class HomeFloatClickAspect1(state: Array<Any?>) : AroundClosure(state) {
    override fun run(args: Array<Any?>): Any? {
        HomeFloatDialogFragment1.onItemChildClick(
            state[0] as HomeFloatDialogFragment1,
            state[1] as BaseQuickAdapter<*, *>,
            state[2] as View,
            Conversions.intValue(state[3]),
        state[4] as JoinPoint)
        return null
    }
}
