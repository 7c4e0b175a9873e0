package com.garrilix.walk.dialog

import android.view.View
import org.aspectj.lang.u1b90
import unnamed.AroundClosure

/**
 * Runs NewLmkGoldResultDialogFragment.onClick with the captured fragment, view and u1b90 in slots
 * 0 to 2.
 */
class NewLmkGoldResultClickAspect(state: Array<Any?>) : AroundClosure(state) {
    override fun run(args: Array<Any?>): Any? {
        NewLmkGoldResultDialogFragment.onClick(
            state[0] as NewLmkGoldResultDialogFragment,
            state[1] as View,
            state[2] as u1b90)
        return null
    }
}
