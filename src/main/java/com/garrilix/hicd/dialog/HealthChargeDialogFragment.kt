/*
 * Shows the dialog_health_charge layout as a dialog with no title, sized to full width and content
 * height over a 0.7 dim. Its only wired control is a close icon, which dismisses it through the
 * base class's flagged dismiss.
 */
package com.garrilix.hicd.dialog

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.garrilix.hicd.R
import com.garrilix.walk.dialog.BaseDialogFragment

class HealthChargeDialogFragment : BaseDialogFragment(), View.OnClickListener {
    companion object {
        fun newInstance(): HealthChargeDialogFragment {
            val args = Bundle()
            // The attached Bundle is empty, so the fragment carries no parameters.
            val fragment = HealthChargeDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_health_charge
    }

    override fun onCreate(savedInstanceState: Bundle?) { 
	    super.onCreate(savedInstanceState) 
	    // setStyle has to run in onCreate, before the dialog is built, for STYLE_NO_TITLE and the
	    // theme to take effect.
	    setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen) 
	} 
    
    override fun initView(root: View) {
        // The window exists only once the dialog is created, hence the safe calls. The attributes
        // are edited and then assigned back, because the window applies the change on that
        // assignment.
        dialog?.window?.apply {
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            setDimAmount(0.7f)
            attributes = params
        }

        root.findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
    }

    override fun onDestroyView() { 
	    super.onDestroyView() 

	}

    private fun dismissDialog() {
        super.dismissWithFlag(true)
    }

    /**
     * Only ivClose is handled; clicks from any other id fall through and do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose -> {
                dismissDialog()
            }
        }
    }

}
