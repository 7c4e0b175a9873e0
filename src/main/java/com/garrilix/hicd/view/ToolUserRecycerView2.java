/*
 * A vertical RecyclerView that shows a list of ToolUserList4 items, each as a row with an optional
 * icon and a text title. Callers push data through setBatteryDateLists, which copies the items
 * into the view's own list and refreshes the built-in adapter. The adapter reads that same list to
 * create and bind rows. A row tap passes its item to the listener set with setOnClickItemListener,
 * if one is set.
 */
package com.garrilix.hicd.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.hicd.R;
import com.garrilix.hicd.bean.ToolUserList4;
import com.garrilix.hicd.utils.XLinearLayoutManager;

import java.util.ArrayList;

import unnamed.ImageHelper;

/**
 * 用于显示工具列表
 */
public class ToolUserRecycerView2 extends RecyclerView {

    /**
     * XML inflation calls this constructor, and it forwards a defStyle of 0 so the three-argument
     * constructor still sets up the layout manager and adapter.
     */
    public ToolUserRecycerView2(@NonNull Context context, @Nullable AttributeSet attrs) {

        this(context, attrs,0);
    }

    //界面协助类
    class ItemViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        private TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);

            // Both views are looked up once per holder so binding does not search the row again.
            icon = itemView.findViewById(R.id.toolUser_lefticon);
            title = itemView.findViewById(R.id.toolUser_recy);

        }

    }

    //适配器
    class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return dataList == null ? 0 : dataList.size();
        }
        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The parent is passed only for layout params, with attach set to false because
            // RecyclerView adds the row itself; the padding is then cleared to zero.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tool_user_agreement_layout,parent,false);
            view.setPadding(0,0,0,0);

            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // Out-of-range positions are ignored rather than indexing past the list.
            if(position<0 || dataList ==null|| position > dataList.size()-1)
                return;
            ToolUserList4 bean = dataList.get(position);
            if(!TextUtils.isEmpty(bean.getImg())){
                ImageHelper.loader.load(getContext(),bean.getImg(),holder.icon);
                holder.icon.setVisibility(VISIBLE);
            }
            else {
                // The icon is hidden explicitly because a reused holder may still show the
                // previous item's icon.
                holder.icon.setVisibility(GONE);
            }
            holder.title.setText(dataList.get(position).getText());
            // The click looks up the item by the position captured at bind time, and does nothing
            // while no listener is set.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null)
                        itemClickListener.onItemClick(dataList.get(position));
                }
            });

        }
    }
    /**
     * The view owns this list, and setBatteryDateLists refills it in place, so the adapter always
     * reads this one instance.
     */
    ArrayList<ToolUserList4> dataList = new ArrayList<>();

    public ToolUserRecycerView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    //初始化布局
    private void initLayout() {
        LinearLayoutManager manager = new XLinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        setLayoutManager(manager);

        //设置适配器
        setAdapter(new ItemAdapter());

    }

    //设置条目数据
    public void setBatteryDateLists (ArrayList<ToolUserList4> lists){

        // The old items are dropped before the new ones are added, so a call replaces the list
        // rather than appending to it. The argument must be non-null or addAll throws, and later
        // changes to the caller's list do not reach this one.
        if(dataList!=null)
            dataList.clear();
        dataList.addAll(lists);
        // notifyDataSetChanged makes every visible row bind again against the new contents.
        final Adapter adapter = getAdapter();
        if(adapter!=null)
            adapter.notifyDataSetChanged();



    }


    //设置条目的点击监听
    OnItemClickListener itemClickListener;

    /**
     * Passing null turns off the tap callback.
     */
    public void setOnClickItemListener(OnItemClickListener listener)
    {
        this.itemClickListener = listener;
    }
    public interface OnItemClickListener{

        /**
         * It receives the item at the tapped row's bound position.
         */
        void onItemClick(ToolUserList4 bean);

    }

}
