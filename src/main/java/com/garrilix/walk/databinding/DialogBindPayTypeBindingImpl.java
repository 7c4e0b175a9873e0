/*
 * Finds the views once through mapBindings, then applies the variables lazily. Each setter stores
 * its value, sets its bit in mDirtyFlags and calls requestRebind. executeBindings later takes and
 * clears all bits in one step and sets the button listeners when the handler bit is set. Setter
 * calls made before a pass share that pass: setHandler followed by setPayType leaves 0x3, and both
 * are handled together.
 */
package com.garrilix.walk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garrilix.walk.R;
import com.garrilix.cddn.ui.dialog.BindPayTypeDialog;

/**
 * Slots: 0 the root, 1 to 4 the views with ids. Each variable has its dirty bit, in the
 * order of the setters.
 */
public class DialogBindPayTypeBindingImpl extends DialogBindPayTypeBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The numbers are the array slots that mapBindings fills; the private constructor casts
        // slots 1 to 4 into the base class's view fields.
        sViewsWithIds.put(R.id.cancelBtn, 1);
        sViewsWithIds.put(R.id.confirmBtn, 2);
        sViewsWithIds.put(R.id.footer, 3);
        sViewsWithIds.put(R.id.messageView, 4);
    }

    public DialogBindPayTypeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus the four views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private DialogBindPayTypeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (View) bindings[2]
            , (FrameLayout) bindings[3]
            , (TextView) bindings[4]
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
            // 0x3 marks both variables, so the first pass runs the handler step even before any
            // setter has been called.
            mDirtyFlags = 0x3L;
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

    public void setHandler(@Nullable BindPayTypeDialog.ClickHandler handler) {
        this.mHandler = handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    public void setPayType(@Nullable Integer payType) {
        this.mPayType = payType;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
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
            // Because the bits are taken and cleared under the lock, a setter racing with this
            // pass either lands in it or leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BindPayTypeDialog.ClickHandler handler = mHandler;
        if ((dirtyFlags & 0x1L) != 0) {
            // The lambdas capture the local handler, so a later setHandler takes effect only at
            // the next pass; a null handler removes both listeners.
            cancelBtn.setOnClickListener(handler == null ? null : v -> handler.onCancel());
            confirmBtn.setOnClickListener(handler == null ? null : v -> handler.onConfirm());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
