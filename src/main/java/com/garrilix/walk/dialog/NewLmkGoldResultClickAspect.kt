package com.garrilix.walk.dialog

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

/**
 * Runs NewLmkGoldResultDialogFragment.onClick with the captured fragment, view and JoinPoint in slots
 * 0 to 2.
 */
class NewLmkGoldResultClickAspect(state: Array<Any?>) : AroundClosure(state) {
    override fun run(args: Array<Any?>): Any? {
        NewLmkGoldResultDialogFragment.onClick(
            state[0] as NewLmkGoldResultDialogFragment,
            state[1] as View,
            state[2] as JoinPoint)
        return null
    }
}
