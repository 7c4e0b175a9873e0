/*
 * Loads URL images with Glide, either plainly through the shared Loader or cropped and rounded.
 * Glide.with ties each request to the given context's lifecycle.
 */
package unnamed

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.garrilix.common.utils.PopupDimens

/**
 * Loads images from URLs into ImageViews with Glide.
 */
object ImageHelper {

    /**
     * JvmField lets Java read ImageHelper.loader as a plain static field.
     */
    @JvmField
    val loader = Loader()

    /** Loads the image cropped to the view, with corners rounded by radiusDp. */
    fun loadRounded(context: Context, url: String?, view: ImageView, radiusDp: Float) {
        // Crops first and rounds second, so the corners are cut on the cropped image; maxOf keeps
        // the radius at 1px or more, which RoundedCorners needs.
        Glide.with(context).load(url)
            .transform(CenterCrop(), RoundedCorners(maxOf(1, PopupDimens.dpToPx(context, radiusDp))))
            .into(view)
    }

    class Loader {
        fun load(context: Context, url: String?, view: ImageView) {
            Glide.with(context).load(url).into(view)
        }
    }
}
