/*
 * Dialog base that shows a subclass-supplied view pinned to the bottom of the screen at full
 * display width. The constructor builds the view through `createContentView` and passes it to
 * `setDialogView`, which subclasses extend to attach listeners.
 */
package com.garrilix.hicd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garrilix.hicd.R;

public abstract class BaseBottomDialog extends Dialog {

    BaseBottomDialog(Context context) {
        super(context, R.style.Dialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both calls run inside the super constructor, before a subclass's own field initializers
        // run, so a subclass field assigned in an overridden `setDialogView` must not have an
        // initializer.
        setDialogView(createContentView());
        if (getWindow() != null) {
            WindowManager.LayoutParams windowParam = getWindow().getAttributes();
            windowParam.width = context.getResources().getDisplayMetrics().widthPixels;
            windowParam.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(windowParam);
        }
    }

    protected abstract View createContentView();

    public void setDialogView(View view) {
        if (getWindow() != null) {
            // Sets the slide animation before the content view is installed.
            getWindow().setWindowAnimations(R.style.AnimBottom);
        }
        setContentView(view);
    }

}
