/*
 * Applies the game-task dialog's variables to its views through dirty flags. Each setter stores
 * its value, sets its own bit in mDirtyFlags and calls requestRebind. executeBindings then takes
 * and clears all bits under the lock and updates only the views whose variables changed. Several
 * setter calls before one pass therefore cost a single pass. The constructor's invalidateAll marks
 * every variable, so the first pass sets every listener, visibility and selection.
 */
package com.garrilix.answer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrilix.answer.R;
import com.garrilix.answer.mvvm.ui.dialog.GameTaskDialog;
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel;
import com.garrilix.common.bean.qcjb.GameTaskBean;
import com.garrilix.common.network.Reloadable;
import com.garrilix.common.network.Resource;
import com.garrilix.common.network.Status;

/**
 * Slots: 0 the root, 1 to 5 the views with ids. Each variable has its dirty bit, in the
 * order of the setters.
 */
public class DialogGameTaskBindingImpl extends DialogGameTaskBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerView, 1);
        sViewsWithIds.put(R.id.refreshLayout, 2);
        sViewsWithIds.put(R.id.stateTv, 3);
        sViewsWithIds.put(R.id.tabType1, 4);
        sViewsWithIds.put(R.id.tabType2, 5);
    }

    public DialogGameTaskBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private DialogGameTaskBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[1]
            , (SwipeRefreshLayout) bindings[2]
            , (View) bindings[3]
            , (View) bindings[4]
            , (View) bindings[5]
            );
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1f sets all five variable bits, 0x1 through 0x10, forcing a full pass; a new
            // variable needs its bit added here.
            mDirtyFlags = 0x1fL;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means some variable was set and has not yet reached the views.
            return mDirtyFlags != 0;
        }
    }

    /** The variables are set through their setters: there is no BR id table. */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return false;
    }

    /**
     * Every setter keeps this order: store the field, set the bit under the lock, then request a
     * rebind. Because the lock orders the two, executeBindings never takes the bit without also
     * seeing the new value.
     */
    public void setClickProxy(@Nullable GameTaskDialog.ClickProxy clickProxy) {
        this.mClickProxy = clickProxy;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    public void setHandler(@Nullable Reloadable handler) {
        this.mHandler = handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    public void setResource(@Nullable Resource<GameTaskBean.Result> resource) {
        this.mResource = resource;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    public void setType(@Nullable Integer type) {
        this.mType = type;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        requestRebind();
    }

    public void setVm(@Nullable AnswerHomeViewModel vm) {
        this.mVm = vm;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // None of the variables is observed, so no field change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Values are read after the flags are taken. A setter that runs in between sets its bit
        // again, so its value is applied once more on the next pass.
        GameTaskDialog.ClickProxy clickProxy = mClickProxy;
        Reloadable handler = mHandler;
        Resource<GameTaskBean.Result> resource = mResource;
        Integer type = mType;
        if ((dirtyFlags & 0x1L) != 0) {
            // Listeners are rebuilt only when clickProxy changes; a null proxy leaves both tabs
            // with no click handling.
            tabType1.setOnClickListener(clickProxy == null ? null : v -> clickProxy.onType1Click());
            tabType2.setOnClickListener(clickProxy == null ? null : v -> clickProxy.onType2Click());
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // A tap on the state text calls handler.reload to retry the load; a null handler
            // clears the listener.
            stateTv.setOnClickListener(handler == null ? null : v -> handler.reload());
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // A failed load, or an empty one with no list left on screen.
            boolean noList = resource != null && (resource.getStatus() == Status.ERROR
                    || (resource.getStatus() == Status.EMPTY && (recyclerView.getVisibility() != View.VISIBLE
                    || recyclerView.getAdapter().getItemCount() == 0)));
            // For example, EMPTY with a visible list of 3 items keeps stateTv gone. EMPTY with 0
            // items, or ERROR in any case, shows it, and a null resource hides it. With EMPTY and
            // a visible list, the adapter must already be attached, since its item count is read.
            // The check runs only when resource is set, so later changes to the list do not update
            // stateTv by themselves.
            stateTv.setVisibility(noList ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The null check guards the unboxing in type == 1; for example, type 2 selects
            // tabType2 and clears tabType1.
            tabType1.setSelected(type != null && type == 1);
            tabType2.setSelected(type != null && type == 2);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
