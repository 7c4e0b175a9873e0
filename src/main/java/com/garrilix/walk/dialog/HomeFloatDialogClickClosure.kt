package com.garrilix.walk.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import unnamed.Closure

class HomeFloatDialogClickClosure(args: Array<Any>?) : Closure(args) {

    @Throws(Throwable::class)
    override fun dispatch(args: Array<Any>?): Any? {
        // Arguments come from the stored state, not from the dispatch parameter: fragment, view,
        // then join point, in that order.
        val args = state;
        HomeFloatDialogFragment2.onClick(args[0] as HomeFloatDialogFragment2, args[1] as View, args[2] as JoinPoint)
        return null;
    }
}
