/*
 * Does the usual RecyclerView wiring in one call; passing false for isScroll stops the list from
 * sharing its scrolling with a nested-scrolling parent.
 */
package com.garrilix.mvvm.ext

import androidx.recyclerview.widget.RecyclerView

/**
 * Sets the layout manager and the adapter; isScroll turns nested scrolling on or off.
 */
fun RecyclerView.bindAdapter(
    layoutManager: RecyclerView.LayoutManager,
    adapter: RecyclerView.Adapter<*>,
    isScroll: Boolean
) {
    this.layoutManager = layoutManager
    this.adapter = adapter
    isNestedScrollingEnabled = isScroll
}
