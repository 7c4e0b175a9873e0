package com.garrilix.walk.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class HomeFloatDialogClickClosure(state: Array<Any>?) : AroundClosure(state) {

    @Throws(Throwable::class)
    override fun run(args: Array<Any>?): Any? {
        // Arguments come from the stored state, not from the run parameter: fragment, view,
        // then join point, in that order.
        HomeFloatDialogFragment2.onClick(state[0] as HomeFloatDialogFragment2, state[1] as View, state[2] as JoinPoint)
        return null
    }
}
