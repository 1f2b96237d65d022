/*
 * Shows a mixed list of region rows and camera resource rows, choosing the row layout by the
 * item's runtime type. A shared list of selected resources, replaced through setResources, drives
 * each resource row's selection badge: its 1-based position in that list, or a disabled look once
 * five are selected. Taps on either row kind pass the raw list item to the single optional
 * listener given in the constructor.
 */
package hik.bussiness.isms.vmspad.querypicture.resource.list

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import hik.bussiness.isms.vmspad.R
import hik.common.isms.basic.widget.MarqueeTextView
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean
import hik.common.isms.vmslogic.data.bean.RegionBean

/**
 * The listener receives the item as Any, so the caller must check whether it is a RegionBean or a
 * CaptureResourceBean.
 */
class PictureQueryResourceListAdapter(context: Context, private val itemClickListener: ((Any) -> Unit)?) : RecyclerArrayAdapter<Any>(context) {
    /**
     * Order matters: a resource's index here plus one becomes the number drawn on its badge.
     */
    private val selectedResources = arrayListOf<CaptureResourceBean>()
    /**
     * Only RegionBean items get type 0; every other item, including null, gets type 1 and is bound
     * as a CaptureResourceBean.
     */
    override fun getViewType(position: Int): Int {
        val data = getItem(position)
        return if (data is RegionBean)
            0
        else 1
    }

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Any> {
        return if (viewType == 0) RegionHolder(parent) else ResourceHolder(parent)
    }

    /**
     * The whole selection is replaced and every visible row rebound, because adding one resource
     * can change the badge number or enabled state of other rows.
     */
    fun setResources(resources: ArrayList<CaptureResourceBean>) {
        selectedResources.run {
            clear()
            addAll(resources)
        }
        notifyDataSetChanged()
    }

    inner class RegionHolder(parent: ViewGroup) : BaseViewHolder<Any>(parent, R.layout.isms_vmspad_item_picture_resource_region) {

        init {
            itemView.setOnClickListener {
                // A negative position means the holder is not currently bound to an adapter item,
                // so there is nothing to report.
                if (adapterPosition < 0)
                    return@setOnClickListener
                val data = getItem(adapterPosition)
                itemClickListener?.invoke(data)
            }
        }

        override fun setData(region: Any) {
            region as RegionBean
            itemView.findViewById<MarqueeTextView>(R.id.item_name_view).text = region.name
            // The cascade tag is shown only when isCascade is exactly 1; any other value hides it.
            itemView.findViewById<TextView>(R.id.item_region_cascade_tag).visibility =
                    if (region.isCascade == 1)
                        View.VISIBLE
                    else View.GONE
        }
    }

    inner class ResourceHolder(parent: ViewGroup) : BaseViewHolder<Any>(parent, R.layout.isms_vmspad_item_picture_query_resources) {
        init {
            itemView.setOnClickListener {
                if (adapterPosition < 0)
                    return@setOnClickListener
                val data = getItem(adapterPosition) ?: return@setOnClickListener
                itemClickListener?.invoke(data)
            }
        }

        override fun setData(resource: Any) {
            resource as CaptureResourceBean
            itemView.findViewById<TextView>(R.id.item_resource_cascade_tag).visibility =
                    if (resource.isCascade == 1)
                        View.VISIBLE
                    else View.GONE
            itemView.findViewById<ImageView>(R.id.icon_view).setImageResource(getCameraIcon(resource.cameraType))
            itemView.findViewById<TextView>(R.id.resource_name_text).text = resource.cameraName
            itemView.findViewById<TextView>(R.id.resource_select_tag).apply {
                // Holders are reused, so every state a previous binding may have set is reset
                // before the checks below.
                isSelected = false
                itemView.isEnabled = true
                isEnabled = true
                text = ""
                // With five or more selected, the row and its tag are disabled and drawn with the
                // disabled circle; the loop below re-enables any row that is itself selected.
                if (selectedResources.size >= 5) {//已经选择5个资源,不能再选
                    isSelected = false
                    isEnabled = false
                    itemView.isEnabled = false
                    text = ""
                    background = ContextCompat.getDrawable(context, R.drawable.isms_vmspad_shape_unenabled_circle)
                } else {
                    background = ContextCompat.getDrawable(context, R.drawable.isms_vmspad_selector_picture_circle_bg)
                }
                // Matching is by cameraIndexCode, not object identity; for example, with
                // selections [A, B], the row for B shows "2" and stays enabled.
                for (i in 0 until selectedResources.size) {
                    val index = selectedResources[i]
                    if (index.cameraIndexCode == resource.cameraIndexCode) {
                        isSelected = true
                        isEnabled = true
                        itemView.isEnabled = true
                        text = "${i + 1}"
                        background = ContextCompat.getDrawable(context, R.drawable.isms_vmspad_selector_picture_circle_bg)
                    }
                }
            }
        }

        /**
         * A null or unknown camera type falls through to the generic camera icon.
         */
        private fun getCameraIcon(cameraType: String?): Int {
            return when (cameraType) {
                "1" -> R.drawable.isms_vmspad_icon_camera_dome
                "2" -> R.drawable.isms_vmspad_icon_camera_speed_ball
                "3" -> R.drawable.isms_vmspad_icon_camera_gun_ptz
                else -> R.drawable.isms_vmspad_icon_camera
            }
        }
    }
}
