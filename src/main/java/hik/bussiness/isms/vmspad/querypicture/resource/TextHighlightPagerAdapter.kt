/*
 * Serves a fixed list of prebuilt views as pages and styles the TextViews among them by their
 * distance from a selected index. Each view is tagged with its position when it is instantiated.
 * setSelectedIndex then restyles every view, so callers must invoke it whenever the selection
 * moves. The selected view gets 18sp, direct neighbours 14sp, and all further views 12sp. Views
 * right of the selection use the lighter neutral_40 colour, while the selection and views on its
 * left use neutral_70.
 */
package hik.bussiness.isms.vmspad.querypicture.resource

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import hik.bussiness.isms.vmspad.R
import hik.common.isms.basic.widget.scrolllayout.ScrollLayoutPagerAdapter

class TextHighlightPagerAdapter(mViewList: List<View>) : ScrollLayoutPagerAdapter() {

    private val views: List<View> = mViewList
    /**
     * createView reads this value so a newly added page gets styling that matches the current
     * selection.
     */
    private var selectedIndex = 0 // 当前选中的正中间的View索引

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return createView(container, position)
    }

    override fun getCount(): Int = views.size

    fun createView(container: ViewGroup, position: Int): View {
        val view = views[position]
        // updateTextStyle reads this tag as the view's position, and a view with no tag is left
        // unstyled.
        view.tag = position // 设置索引作为tag
        updateTextStyle(view, selectedIndex)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * 更新当前选中的View索引并刷新字体大小
     */
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        // The whole list is restyled, not only the old and new selections, because moving the
        // selection changes every view's distance from it.
        views.forEach { updateTextStyle(it, index) }
    }

    private fun updateTextStyle(view: View, selectedIndex: Int) {
        if (view !is TextView) return // 确保仅操作TextView

        val tvTag = view.tag
        tvTag?.let {
            when {
                // Example with selectedIndex 3: tag 3 gets 18sp, tags 2 and 4 get 14sp, and tags
                // 0, 1 and 5 onward get 12sp, coloured by their side.
                tvTag as Int == selectedIndex -> {
                    view.textSize = 18f // 正中间的View大字体
                    view.setTextColor(ContextCompat.getColor(view.context, R.color.hui_neutral_70))
                }

                // The bound checks against 0 and views.size keep tags outside the list range out
                // of every branch, so such views keep their previous style.
                tvTag == selectedIndex + 1 && selectedIndex + 1 < views.size -> { // selectedIndex右边第一个View
                    view.textSize = 14f // 右边第一个View中字体
                    view.setTextColor(ContextCompat.getColor(view.context, R.color.hui_neutral_40))
                }

                tvTag >= selectedIndex + 2 && tvTag < views.size -> { // selectedIndex右边其余的View
                    view.textSize = 12f // 右边其余的View为小字体
                    view.setTextColor(ContextCompat.getColor(view.context, R.color.hui_neutral_40))
                }

                tvTag == selectedIndex - 1 && selectedIndex - 1 >= 0 -> { // selectedIndex左边第一个View
                    view.textSize = 14f // 左边第一个View中字体
                    view.setTextColor(ContextCompat.getColor(view.context, R.color.hui_neutral_70))
                }

                tvTag <= selectedIndex - 2 && tvTag >= 0 -> { // selectedIndex左边其余的View
                    view.textSize = 12f // 左边其余的View为小字体
                    view.setTextColor(ContextCompat.getColor(view.context, R.color.hui_neutral_70))
                }
            }
        }
    }

    override fun getItemPosition(`object`: Any): Int {
        // -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged re-creates every page, and
        // createView restyles each one as it does so.
        return -2
    }

}
