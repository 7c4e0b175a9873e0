/*
 * Each row is a CheckBox built in code. Binding copies a TaskInfo's title and checked flag into
 * the box and writes the user's toggles straight back to that TaskInfo, so the checked flags in
 * the list are the selection.
 */
package com.garrilix.hicd.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.hicd.bean.TaskInfo;
import com.garrilix.hicd.constant.Config;

import java.util.List;

/**
 * The scanned apps, one check box row each. The list is the caller's own and is read at bind
 * time, so refilling it and calling notifyDataSetChanged redraws the rows.
 */
public class AppSelectAdapter extends RecyclerView.Adapter<AppSelectAdapter.Holder> {

    public enum TYPE_SELECT {
        CHECK_BOX
    }

    private final Context context;
    private final List<TaskInfo> tasks;

    public AppSelectAdapter(Context context, TYPE_SELECT type, List<TaskInfo> tasks, Config.FUNCTION function) {
        this.context = context;
        this.tasks = tasks;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckBox box = new CheckBox(context);
        // Full-width RecyclerView layout params, since the box is itself the whole row.
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(box);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TaskInfo task = tasks.get(position);
        // The old listener is removed first. Otherwise setChecked on a recycled box would fire it
        // and write the new state into the previous row's TaskInfo.
        holder.box.setOnCheckedChangeListener(null);
        holder.box.setText(task.getTitle());
        holder.box.setChecked(task.isChecked());
        // The lambda captures this row's TaskInfo, so each toggle updates the item that is
        // currently shown.
        holder.box.setOnCheckedChangeListener((button, checked) -> task.setChecked(checked));
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox box;

        Holder(CheckBox box) {
            super(box);
            this.box = box;
        }
    }
}
