/*
 * Connects the click handler to the withdraw and close buttons. The constructor maps four slots,
 * hands the views to the base class and invalidates. setClickHandler sets bit 0x1 and requests a
 * rebind, and executeBindings reinstalls both listeners whenever that bit is pending. The binding
 * only installs listeners and leaves tvRtaMoney's content alone.
 */
package com.garrilix.walk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garrilix.walk.R;
import com.garrilix.walk.dialog.TargetWithdrawDialog;

/**
 * Slots: 0 the root, 1 to 3 the views with ids. Each variable has its dirty bit, in the
 * order of the setters.
 */
public class DialogTargetWithdrawBindingImpl extends DialogTargetWithdrawBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnWithdraw, 1);
        sViewsWithIds.put(R.id.closeBtn, 2);
        sViewsWithIds.put(R.id.tvRtaMoney, 3);
    }

    public DialogTargetWithdrawBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the root plus the three ids in sViewsWithIds, matching the slots read in the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private DialogTargetWithdrawBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (View) bindings[2]
            , (TextView) bindings[3]
            );
        root.setTag(null);
        setRootTag(root);
        // invalidateAll runs last, after the fields are set, so the first executeBindings sees bit
        // 0x1 and installs the listeners, or clears them while the handler is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    /** The variables are set through their setters: there is no BR id table. */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return false;
    }

    public void setClickHandler(@Nullable TargetWithdrawDialog.WithdrawClickHandler clickHandler) {
        this.mClickHandler = clickHandler;
        synchronized(this) {
            // OR-ing keeps any bit already pending; with only bit 0x1 in use, this has the same
            // effect as invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a setClickHandler during the rebind
        // sets the bit again and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TargetWithdrawDialog.WithdrawClickHandler clickHandler = mClickHandler;
        if ((dirtyFlags & 0x1L) != 0) {
            // A null handler clears both listeners; otherwise each lambda calls the captured
            // local, so a handler replaced later takes effect only at the next rebind.
            btnWithdraw.setOnClickListener(clickHandler == null ? null : v -> clickHandler.onWithdrawClick());
            closeBtn.setOnClickListener(clickHandler == null ? null : v -> clickHandler.onCloseClick());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
