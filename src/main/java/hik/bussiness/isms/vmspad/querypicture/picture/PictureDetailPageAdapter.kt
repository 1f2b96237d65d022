/*
 * Supplies ViewPager pages, each showing one capture picture that Glide loads from its captureUrl
 * into a zoomable PhotoView. If the URL is empty or the load fails, the page shows an error image
 * instead. Page views are inflated once per position and kept in a SparseArray keyed by position.
 * instantiateItem reuses these cached views and getBitmap reads them back. The optional callback
 * reports for each position whether its picture was shown.
 */
package hik.bussiness.isms.vmspad.querypicture.picture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import hik.bussiness.isms.vmspad.R
import hik.common.isms.vmslogic.data.bean.CapturePictureBean

import android.widget.ImageView
import com.github.chrisbanes.photoview.PhotoView

import java.util.ArrayList

class PictureDetailPageAdapter(
    private val context: Context,
    private val capturePictureBeanList: ArrayList<CapturePictureBean>,
    private val callback: ((success: Boolean, position: Int) -> Unit)?
) : PagerAdapter() {

    /**
     * Page views keyed by position. An entry outlives destroyItem until more than maxCachedViews
     * entries are held.
     */
    private val viewCache = SparseArray<View>()
    private val maxCachedViews = 3

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
       return bindView(container, position)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun getCount(): Int {
        return capturePictureBeanList.size
    }

    fun bindView(container: ViewGroup, position: Int): View {
        // Reuses the cached view for this position, or inflates and caches a new one, so a
        // returning page still holds its last picture.
        val item = viewCache[position] ?: inflateItemView().also {
            viewCache.put(position, it)
        }
        // Detach a cached view from its previous parent before adding it again
        item.parent?.apply {
            (this as ViewGroup).removeAllViews()
        }

        container.addView(item)
        val bean = capturePictureBeanList[position]
        // The check is on captureUrl, the same URL the load below uses.
        if (TextUtils.isEmpty(bean.captureUrl)) {
           showError(item)
            callback?.invoke(false, position)
            return item
        }
        // The PhotoView's current drawable becomes the placeholder, so a reused page keeps showing
        // its old picture while reloading instead of going blank.
        val requestOptions = RequestOptions()
            .placeholder(item.findViewById<PhotoView>(R.id.picture_detail_photoView).drawable)
            .centerInside()
            .dontAnimate()
        Glide.with(context)
            .load(bean.captureUrl)
            .apply(requestOptions)
            .listener(object: RequestListener<Drawable> {
                // Returning true marks the failure as handled, so Glide does not apply its own
                // error handling to the target, and the page shows the error image.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    showError(item)
                    callback?.invoke(false, position)
                    return true
                }

                // Returning true stops Glide from setting the resource itself. showImage sets it
                // and makes the PhotoView visible again after an earlier showError.
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    showImage(item, resource)
                    callback?.invoke(true, position)
                    return true
                }
            })
            .into(item.findViewById<PhotoView>(R.id.picture_detail_photoView))

        return item
    }

    private fun showImage(view: View, drawable: Drawable?) {
        view.findViewById<ImageView>(R.id.picture_detail_error_img).visibility = View.GONE
        view.findViewById<PhotoView>(R.id.picture_detail_photoView).visibility = View.VISIBLE
        view.findViewById<PhotoView>(R.id.picture_detail_photoView).setImageDrawable(drawable)
    }

    private fun showError(view: View) {
        view.findViewById<ImageView>(R.id.picture_detail_error_img).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.picture_detail_error_img).setImageResource(R.drawable.isms_vmspad_default_no_pic_white_md)
        view.findViewById<PhotoView>(R.id.picture_detail_photoView).visibility = View.GONE
        view.findViewById<PhotoView>(R.id.picture_detail_photoView).setImageDrawable(null)
    }
    private fun inflateItemView(): View = View.inflate(context, R.layout.isms_vmspad_view_photoview, null)

    /**
     * Requires a cached view for this position whose PhotoView holds a BitmapDrawable. A missing
     * view or a null drawable (as left by showError) makes the call throw.
     */
    fun getBitmap(position: Int) : Bitmap {
        val view = viewCache[position]
        return (view.findViewById<PhotoView>(R.id.picture_detail_photoView).drawable as BitmapDrawable).bitmap
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)

        // Drop the destroyed page's view once the cache holds more than maxCachedViews
        if (viewCache.size() > maxCachedViews) {
            viewCache.remove(position)
        }
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, so each page
     * rebinds to the list's current item.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }
}
