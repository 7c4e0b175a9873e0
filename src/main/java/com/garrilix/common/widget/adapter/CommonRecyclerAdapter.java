/*
 * Keeps its own copy of the rows and inflates the same layout for every row into a
 * BaseAdapterHelper. Each bound row is handed to the subclass's onUpdate with its item and
 * position. Changes go through replaceAll or clear, and each of these redraws the whole list.
 */
package com.garrilix.common.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with one row layout; subclasses fill each row in onUpdate.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<BaseAdapterHelper> {

    protected final Context context;
    private final int layoutId;
    /**
     * Owned by the adapter: a list passed in is copied, so later changes to the caller's list are
     * not seen until replaceAll is called.
     */
    private final List<T> data = new ArrayList<>();

    public CommonRecyclerAdapter(Context context, @LayoutRes int layoutId) {
        this(context, layoutId, null);
    }

    public CommonRecyclerAdapter(Context context, @LayoutRes int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        if (data != null) {
            this.data.addAll(data);
        }
    }

    /**
     * Called on every bind, including for recycled rows, so it must set every view it uses rather
     * than only those that differ from a default.
     */
    public abstract void onUpdate(BaseAdapterHelper helper, T item, int position);

    /** Shows the given rows in place of the current ones. */
    public void replaceAll(List<T> items) {
        // Copied first: a caller may pass the same list it got the rows from.
        List<T> copy = items == null ? new ArrayList<>() : new ArrayList<>(items);
        data.clear();
        data.addAll(copy);
        // A full refresh, so no per-item animations run.
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseAdapterHelper onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while the parent
        // still supplies layout params for the row root.
        return new BaseAdapterHelper(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseAdapterHelper helper, int position) {
        onUpdate(helper, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
