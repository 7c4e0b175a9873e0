package com.garrilix.walk.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class HomeFloatDialogClickClosure(args: Array<Any>?) : AroundClosure(args) {

    @Throws(Throwable::class)
    override fun run(args: Array<Any>?): Any? {
        // Arguments come from the stored state, not from the run parameter: fragment, view,
        // then join point, in that order.
        val args = state;
        HomeFloatDialogFragment2.onClick(args[0] as HomeFloatDialogFragment2, args[1] as View, args[2] as JoinPoint)
        return null;
    }
}
