/*
 * Shows camera search results in a list with one extra footer row, and highlights the part of each
 * camera name that matches the current keyword. Callers push pages in through clear and
 * appendResources. When the footer row is bound, the adapter asks the LoadMoreListener for the
 * next page. An empty or null page switches the footer to its no-more state instead. Each row also
 * shows a selection badge. The badge gives the item's 1-based place in the selected list, and
 * unselected rows are disabled once five items are selected.
 */
package hik.bussiness.isms.vmspad.querypicture.resource.search

import android.content.Context
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import hik.bussiness.isms.vmspad.R
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean

class PictureQuerySearchAdapter(private val context: Context, private val itemClickListener: (CaptureResourceBean?) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var loadMoreListener: LoadMoreListener? = null
    private var footClickListener: FootClickListener? = null
    /**
     * Zero or a negative value means no custom layout is set, so onCreateViewHolder falls back to
     * the default load-more layout.
     */
    private var loadMoreLayoutId = 0
    private var noMoreLayoutId = 0
    /**
     * noMore picks the no-more footer type, and canLoadMore decides whether binding the footer
     * asks for another page. The two flags are set together in clear, appendResources and
     * showNoMore.
     */
    private var noMore: Boolean = false
    private var canLoadMore: Boolean = false
    private val TYPE_NORMAL = 1
    private val TYPE_FOOT = 2
    private val TYPE_NO_MORE = 3
    private var keyWord = ""
    private val resources = mutableListOf<CaptureResourceBean>()
    /**
     * This is the adapter's own copy, filled by setSelectedResources. Its order gives the number
     * shown on each selected row's badge.
     */
    private val selectedResources: ArrayList<CaptureResourceBean> = arrayListOf()

    fun getContext() = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_FOOT) {
            if (loadMoreLayoutId <= 0) {
                loadMoreLayoutId = R.layout.isms_item_load_more
            }
            val view = LayoutInflater.from(parent.context).inflate(loadMoreLayoutId, parent, false)
            FootViewHolder(view)
        } else if (viewType == TYPE_NO_MORE) {
            // 没有更多数据的时候显示这个布局，可以由开发者自己去布局定制，如果没有自定义就把当前这个隐藏掉
            val view: View
            // With no custom no-more layout, the default layout is inflated but collapsed to zero
            // height and hidden. The footer then takes up no space. Because this branch stores the
            // default id, later no-more holders take the else branch.
            if (noMoreLayoutId <= 0) {
                noMoreLayoutId = R.layout.isms_item_load_no_more
                view = LayoutInflater.from(parent.context).inflate(noMoreLayoutId, parent, false)
                view.layoutParams.height = 0
                view.visibility = View.GONE
            } else {
                view = LayoutInflater.from(parent.context).inflate(noMoreLayoutId, parent, false)
            }
            FootViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.isms_vmspad_item_picture_query_resource_search, parent, false)
            NormalItemHolder(view)
        }
    }

    override fun getItemCount(): Int {
        // An empty list shows nothing at all, not even a footer. Otherwise one row is added after
        // the resources for the footer, so 10 resources give 11 rows.
        return if (resources.isEmpty()) 0 else {
            resources.size + 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        val itemCount = getResourceCount()
        // Only the final position can reach the footer branch, since getItemCount adds exactly one
        // row past the resources.
        return if (position < itemCount) TYPE_NORMAL
        else if (noMore) TYPE_NO_MORE else TYPE_FOOT
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NormalItemHolder) {
            holder.bind(getItem(position))
        } else {
            // Binding the footer is the load-more trigger. It fires only when resources exist and
            // canLoadMore is true.
            if (getResourceCount() <= 0) {
                return
            }
            if (canLoadMore) {
                loadMoreListener?.onLoadMore()
            }
        }
    }


    fun setKeyWord(keyWord: String) {
        this.keyWord = keyWord
    }

    /**
     * Resets the paging state so the footer can ask for the first page again after a new search.
     */
    fun clear() {
        resources.clear()
        noMore = false
        canLoadMore = true
        notifyDataSetChanged()
    }

    fun appendResources(list: List<CaptureResourceBean>?) {
        // A null or empty page counts as the end of the data, so the footer switches to the
        // no-more type.
        if (list == null || list.isEmpty()) {
            noMore = true
            canLoadMore = false
            notifyDataSetChanged()
        } else {
            resources.addAll(list)
            noMore = false
            canLoadMore = true
            notifyDataSetChanged()
        }
    }

    /**
     * Copies the given items instead of keeping the caller's list. It then rebinds all rows so the
     * badges and the five-item limit are redrawn.
     */
    fun setSelectedResources(selected: java.util.ArrayList<CaptureResourceBean>) {
        selectedResources.clear()
        selectedResources.addAll(selected)
        notifyDataSetChanged()
    }

    /**
     * The layout id applies only to footer holders created after this call.
     */
    fun setLoadMoreListener(layoutId: Int, onLoadMoreListener: PictureQuerySearchAdapter.LoadMoreListener) {
        this.loadMoreLayoutId = layoutId
        loadMoreListener = onLoadMoreListener
    }

    fun showNoMore() {
        canLoadMore = false
        noMore = true
        notifyDataSetChanged()
    }

    private fun getResourceCount(): Int {
        return resources.size
    }

    private fun getItem(position: Int): CaptureResourceBean? {
        // Out-of-range positions give null. This includes -1 from adapterPosition while a row is
        // being removed. Clicks can therefore pass null to itemClickListener, and bind skips such
        // rows.
        return if (position < 0 || position >= resources.size) {
            null
        } else {
            resources[position]
        }
    }

    inner class NormalItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener { itemClickListener.invoke(getItem(adapterPosition)) }
        }

        fun bind(bean: CaptureResourceBean?) {
            if (bean == null) {
                return
            }
            bindCameraName(bean)
            bindRegionName(bean)
            itemView.findViewById<ImageView>(R.id.icon_view)
                    .setImageResource(iconForCameraType(bean.cameraType))
            bindSelectTag(bean)
        }

        private fun bindRegionName(bean: CaptureResourceBean) {
            val pathName = if (TextUtils.isEmpty(bean.pathName)) {
                ""
            } else {
                // Commas in the path become slashes for display.
                bean.pathName.replace(",", "/")
            }
            itemView.findViewById<TextView>(R.id.resource_region_name_text)
                    ?.apply {
                        text = pathName
                    }
        }

        private fun bindCameraName(bean: CaptureResourceBean) {
            val cameraName = bean.cameraName
            var highLightString: Spanned? = null
            if (cameraName != null) {
                // The match ignores case, and only the first match is highlighted. For example,
                // the name "Gate A" with keyword "gate" gives startIndex 0 and endIndex 4, so
                // "Gate" is coloured.
                if (cameraName.toLowerCase().contains(keyWord.toLowerCase())) {
                    val startIndex = cameraName.toLowerCase().indexOf(keyWord.toLowerCase(), startIndex = 0)
                    val endIndex = startIndex + keyWord.length
                    // 转成十六进制
                    val colorHexString = "#" + Integer.toHexString(itemView.findViewById<TextView>(R.id.resource_name_text).resources.getColor(R.color.hui_brand)).substring(2, 8)
                    // Each slice is HTML-encoded before the font tag is added, so characters such
                    // as < or & in the name show as text rather than markup.
                    highLightString = Html.fromHtml(
                            (TextUtils.htmlEncode(cameraName.substring(0, startIndex))
                                    + "<font color=" + colorHexString + ">" + TextUtils.htmlEncode(cameraName.substring(startIndex, endIndex)) + "</font>"
                                    + TextUtils.htmlEncode(cameraName.substring(endIndex))))
                }
            }
            itemView.findViewById<TextView>(R.id.resource_name_text)
                    .apply {
                        // When nothing matched, the plain name is shown instead of the highlighted
                        // text.
                        text = if (TextUtils.isEmpty(highLightString)) {
                            cameraName
                        } else {
                            highLightString as (Spanned)
                        }
                    }
            itemView.findViewById<TextView>(R.id.resource_name_text).apply {
                isSelected = true
            }
        }

        private fun bindSelectTag(bean: CaptureResourceBean) {
            val adapterContext = this@PictureQuerySearchAdapter.getContext()
            with(itemView.findViewById<TextView>(R.id.resource_select_tag)) {
                // Holders are recycled, so every state is reset before the rules below are
                // applied. Otherwise a badge or disabled state from an earlier item would remain.
                isSelected = false
                isEnabled = true
                itemView.isEnabled = true
                text = ""
                // With five or more items selected, this row is first disabled along with its
                // click target. The loop below turns it back on if the row is one of the selected
                // items.
                if (selectedResources.size >= 5) {
                    isSelected = false
                    isEnabled = false
                    itemView.isEnabled = false
                    text = ""
                    this.background = ContextCompat.getDrawable(adapterContext, R.drawable.isms_vmspad_shape_unenabled_circle)
                } else {
                    this.background = ContextCompat.getDrawable(adapterContext, R.drawable.isms_vmspad_selector_picture_circle_bg)
                }
                // Items are matched by cameraIndexCode, not by object identity. A matching row is
                // re-enabled and shows its place in the list, so the third selected item shows
                // "3".
                selectedResources.forEachIndexed { index, bean_ ->
                    if (bean_.cameraIndexCode == bean.cameraIndexCode) {
                        isSelected = true
                        isEnabled = true
                        itemView.isEnabled = true
                        text = (index + 1).toString()
                        this.background = ContextCompat.getDrawable(adapterContext, R.drawable.isms_vmspad_selector_picture_circle_bg)
                    }
                }
            }
        }

        @DrawableRes
        private fun iconForCameraType(cameraType: String?): Int {
            // Codes "1", "2" and "3" get their own icons. Any other value, including null, gets
            // the default camera icon.
            return when (cameraType) {
                "1" -> R.drawable.isms_vmspad_icon_camera_dome
                "2" -> R.drawable.isms_vmspad_icon_camera_speed_ball
                "3" -> R.drawable.isms_vmspad_icon_camera_gun_ptz
                else -> R.drawable.isms_vmspad_icon_camera
            }
        }
    }

    inner class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Clicking the footer calls footClickListener when one is present.
            itemView.setOnClickListener { footClickListener?.onFootClick() }
        }
    }

    /**
     * The listener is called from onBindViewHolder each time the footer row is bound while
     * canLoadMore is true.
     */
    interface LoadMoreListener {
        fun onLoadMore()
    }

    interface FootClickListener {
        fun onFootClick()
    }

}
