/*
 * Works like the pay-type binding but with a single variable. setHandler stores the handler, sets
 * bit 0x1 and requests a rebind. executeBindings takes and clears the bits under the lock, then
 * wires the two buttons to the handler. Several setHandler calls before a pass collapse into one,
 * and the last handler wins.
 */
package com.garrilix.walk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garrilix.walk.R;
import com.garrilix.cddn.ui.dialog.ConfirmSignInDialog;

/**
 * Slots: 0 the root, 1 to 3 the views with ids. Each variable has its dirty bit, in the
 * order of the setters.
 */
public class DialogConfirmSignInBindingImpl extends DialogConfirmSignInBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cancelBtn, 1);
        sViewsWithIds.put(R.id.confirmBtn, 2);
        // Slot numbers that the private constructor casts into cancelBtn, confirmBtn and footer.
        sViewsWithIds.put(R.id.footer, 3);
    }

    public DialogConfirmSignInBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root and three views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private DialogConfirmSignInBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (View) bindings[2]
            , (FrameLayout) bindings[3]
            );
        // Clears the root's plain tag, and setRootTag then records this binding on the root.
        root.setTag(null);
        setRootTag(root);
        // Sets the real dirty mask, so the all-ones start value of mDirtyFlags never reaches a
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // With one variable, 0x1 is the full mask, so the first pass wires the buttons even
            // when no handler has been set, which leaves them without listeners.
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

    public void setHandler(@Nullable ConfirmSignInDialog.ClickHandler handler) {
        this.mHandler = handler;
        synchronized(this) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ConfirmSignInDialog.ClickHandler handler = mHandler;
        if ((dirtyFlags & 0x1L) != 0) {
            // The listeners call the handler captured in this pass; a later setHandler swaps them
            // in the next pass.
            cancelBtn.setOnClickListener(handler == null ? null : v -> handler.onCancel());
            confirmBtn.setOnClickListener(handler == null ? null : v -> handler.onConfirm());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
