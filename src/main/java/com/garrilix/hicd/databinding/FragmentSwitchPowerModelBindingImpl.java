/*
 * Concrete binding that collects the layout's views into a 23-slot array, passes them to the
 * parent constructor and styles the four mode containers on the first binding pass.
 * `sViewsWithIds` gives each plainly identified view its slot, 5 to 22. Slots 0 to 4 hold the root
 * and the four mode layouts. A single dirty bit, `0x1L`, is set by `invalidateAll` and consumed by
 * `executeBindings`. No variables or observable fields feed the bindings, so every pass does the
 * same work.
 */
package com.garrilix.hicd.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garrilix.hicd.R;

import unnamed.ViewUtils;

public class FragmentSwitchPowerModelBindingImpl extends FragmentSwitchPowerModelBinding  {

    /**
     * Null because the layout has no included sub-layouts to map.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to array slots used by `mapBindings`; slots 0 to 4 are not listed here and
        // are read directly from `bindings[0..4]` in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_toolbar, 5);
        sViewsWithIds.put(R.id.tv_toolbar, 6);
        sViewsWithIds.put(R.id.ivSetting, 7);
        sViewsWithIds.put(R.id.imageView, 8);
        sViewsWithIds.put(R.id.textView, 9);
        sViewsWithIds.put(R.id.tvSuperContent, 10);
        sViewsWithIds.put(R.id.cb_select_super, 11);
        sViewsWithIds.put(R.id.imageView2, 12);
        sViewsWithIds.put(R.id.textView2, 13);
        sViewsWithIds.put(R.id.tvSleepContent, 14);
        sViewsWithIds.put(R.id.cb_select_sleep, 15);
        sViewsWithIds.put(R.id.imageView3, 16);
        sViewsWithIds.put(R.id.textView3, 17);
        sViewsWithIds.put(R.id.tvSmartContent, 18);
        sViewsWithIds.put(R.id.cb_select_smart, 19);
        sViewsWithIds.put(R.id.imageView4, 20);
        sViewsWithIds.put(R.id.textView4, 21);
        sViewsWithIds.put(R.id.cb_select_diy, 22);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public FragmentSwitchPowerModelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the array length, covering slots 0 through 22; `mapBindings` fills the array
        // before the private constructor reads from it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentSwitchPowerModelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 matches `onFieldChange` always returning false. The casts
        // follow the parent's argument order, so `bindings[4]` becomes `layoutModeFirst`,
        // `bindings[2]` `layoutModeSecond`, `bindings[3]` `layoutModeThird` and `bindings[1]`
        // `layoutModeFourth`.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the tags on the views located by slot, so the tags are not left on them after
        // binding.
        this.layoutModeFirst.setTag(null);
        this.layoutModeSecond.setTag(null);
        this.layoutModeThird.setTag(null);
        this.layoutModeFourth.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Records this binding on the root view so later `bind` calls on the same root can find
        // it.
        setRootTag(root);
        // Schedules the first `executeBindings` pass, which applies the styles below.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: `0x1L` is the only bit `executeBindings` checks, so
                // overwriting loses nothing.
                mDirtyFlags = 0x1L;
        }
        // Queues an `executeBindings` pass instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock used by writers; a pending pass exists from
        // `invalidateAll` until `executeBindings` clears the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variable id and stores nothing, since no binding expression reads a
        // variable.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a change to rebind for.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so an `invalidateAll` arriving during the
        // styling below sets the bit again and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                // Passes the same arguments (159, 0, 0) to `ViewUtils.applyStyle` for each of the
                // four mode layouts.
                ViewUtils.applyStyle(this.layoutModeFirst, 159, 0, 0);
                ViewUtils.applyStyle(this.layoutModeSecond, 159, 0, 0);
                ViewUtils.applyStyle(this.layoutModeThird, 159, 0, 0);
                ViewUtils.applyStyle(this.layoutModeFourth, 159, 0, 0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
