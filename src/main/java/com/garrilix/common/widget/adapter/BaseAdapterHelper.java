/*
 * Holds a row view and caches its children by id, so each findViewById runs once per holder rather
 * than on every bind.
 */
package com.garrilix.common.widget.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of CommonRecyclerAdapter: the row view and its looked-up children.
 */
public class BaseAdapterHelper extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseAdapterHelper(@NonNull View itemView) {
        super(itemView);
    }

    /** The row's root view. */
    public View getView() {
        return itemView;
    }

    /**
     * The cast is unchecked: asking for the wrong view type fails with a ClassCastException where
     * the caller assigns the result. An id that is not found is cached as null and searched for
     * again on the next call.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }
}
