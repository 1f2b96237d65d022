/*
 * Shows captured pictures, each cell with a formatted capture time and a thumbnail. The adapter
 * creates one CapturePictureHolder per cell. The holder's setData passes the capture time string
 * to formatTimeText, which writes the label straight into the cell's time TextView, and then
 * starts a Glide load for the thumbnail URL. Loading state uses two image views: a loading image
 * that carries the no-picture drawable, and the picture image that receives the thumbnail. Taps go
 * to the optional onItemClick callback with the bound item and its adapter position.
 */
package hik.bussiness.isms.vmspad.querypicture.picture

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import hik.bussiness.isms.vmspad.R
import hik.common.isms.corewrapper.util.AppUtils2
import hik.common.isms.corewrapper.util.DstUtils
import hik.common.isms.corewrapper.util.TimeUtils
import hik.common.isms.vmslogic.data.bean.CapturePictureBean
import java.text.MessageFormat
import java.util.TimeZone

class PictureQueryShowRecyclerAdapter(context: Context, private val onItemClick: ((CapturePictureBean, Int) -> Unit)?) : RecyclerArrayAdapter<CapturePictureBean>(context) {

    /**
     * viewType is ignored, so every cell gets the same holder and layout.
     */
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CapturePictureBean> {
        return CapturePictureHolder(parent)
    }

    /**
     * The offset suffix is cut from the first '+', or else from the last '-'. If neither is
     * present it stays empty. For example, "…+08:00" gives "+08:00".
     */
    private fun formatTimeText(source: String, tv: TextView) {
        var dst = ""
        val endPos: Int
        if (source.contains("+")) {
            endPos = source.indexOf("+")
            dst = source.substring(endPos)
        } else if (source.contains("-")) {
            endPos = source.lastIndexOf("-")
            dst = source.substring(endPos)
        }
        // The suffix is kept apart from the parsed time because it is only appended in the
        // time-difference branch below; the other branch marks daylight saving with a literal
        // "dst" instead.
        val time = TimeUtils.parseToMillis(source)
        var formatTime = TimeUtils.formatMillis(time)
        // TV 最大允许的宽度 = 屏幕宽度的一半减去 24dp
        val pt: TextPaint = tv.paint
        // The limit is half the value from ScreenUtils.getScreenWidth(), minus SizeUtils.dp2px(24f). Labels wider than this are split
        // onto two lines rather than left to overflow.
        val maxWidth = ScreenUtils.getScreenWidth() / 2 - SizeUtils.dp2px(24f)
        // When time difference display is on, the offset suffix is always appended. Otherwise only
        // a time that DstUtils reports as DST ending for the default time zone gets the "dst"
        // marker, and every other time shows the bare formatted time.
        if (AppUtils2.isTimeDiffEnabled()) {
            val timeStr: String = MessageFormat.format("{0} {1}", formatTime, dst)
            // Width is measured with the TextView's own paint, so it matches the rendered font. If
            // "formatted +08:00" measures wider than maxWidth, "\r\n" moves the offset onto its
            // own line.
            formatTime = if (pt.measureText(timeStr) > maxWidth) {
                MessageFormat.format("{0}\r\n{1}", formatTime, dst)
            } else {
                timeStr
            }
        } else {
            if (DstUtils.isDstEnding(TimeZone.getDefault(), time)) {
                val dstStr: String = MessageFormat.format("{0} dst", formatTime)
                formatTime = if (pt.measureText(dstStr) > maxWidth) {
                    MessageFormat.format("{0}\r\ndst", formatTime)
                } else {
                    dstStr
                }
            }
        }

        tv.text = formatTime
    }

    /**
     * Inner class, so the click handler and setData can reach the adapter's getItem,
     * formatTimeText and onItemClick.
     */
    inner class CapturePictureHolder(parent: ViewGroup) : BaseViewHolder<CapturePictureBean>(parent, R.layout.isms_vmspad_item_picture_query_show) {
        init {
            itemView.setOnClickListener {
                // The item is looked up at click time from the holder's current adapterPosition,
                // so the callback gets whatever item now sits at that position.
                onItemClick?.invoke(getItem(adapterPosition), adapterPosition)
            }
        }

        @SuppressLint("CheckResult")
        override fun setData(data: CapturePictureBean?) {
            super.setData(data)
            // A null bean leaves the cell showing whatever it displayed before.
            data?.let {
                val captureTime = data.captureTime
                formatTimeText(captureTime, itemView.findViewById(R.id.picture_show_img_time))
                if (TextUtils.isEmpty(data.thumbnailUrl)) {
                    // Clearing cancels any Glide request still pending on this recycled view, so
                    // an older thumbnail cannot arrive later and replace the no-picture state.
                    Glide.with(context).clear(itemView.findViewById<ImageView>(R.id.picture_show_img))
                    itemView.findViewById<ImageView>(R.id.picture_loading_img).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.picture_loading_img).setImageResource(R.drawable.isms_vmspad_default_no_pic_black_sm)
                    itemView.findViewById<ImageView>(R.id.picture_show_img).setImageDrawable(null)
                } else {
                    // The placeholder is the picture view's current drawable, so a recycled cell
                    // keeps its previous image until the new one is ready instead of going blank.
                    // dontAnimate turns off the fade-in.
                    Glide.with(context)
                        .load(data.thumbnailUrl).apply(RequestOptions().dontAnimate().placeholder(itemView.findViewById<ImageView>(R.id.picture_show_img).drawable).dontAnimate())
                        .listener(object : RequestListener<Drawable> {
                            // Returning true tells Glide the failure is handled, so Glide applies
                            // no error drawable. The cell then shows the same no-picture state as
                            // an empty URL.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                itemView.findViewById<ImageView>(R.id.picture_loading_img).visibility = View.VISIBLE
                                itemView.findViewById<ImageView>(R.id.picture_loading_img).setImageResource(R.drawable.isms_vmspad_default_no_pic_black_sm)
                                itemView.findViewById<ImageView>(R.id.picture_show_img).setImageDrawable(null)
                                return true
                            }

                            // Returning true stops Glide from setting the resource on the target,
                            // so the drawable is set here by hand after the loading image is
                            // hidden.
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                itemView.findViewById<ImageView>(R.id.picture_loading_img).visibility = View.GONE
                                itemView.findViewById<ImageView>(R.id.picture_show_img).setImageDrawable(resource)
                                return true
                            }

                        }).into(itemView.findViewById<ImageView>(R.id.picture_show_img))
                }
            }
        }
    }
}
