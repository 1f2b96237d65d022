/*
 * Feeds a ViewPager from a fixed list of prebuilt resource list views, one page per entry. Each
 * view is added to the container when its page is created and removed when the page is destroyed.
 */
package hik.bussiness.isms.vmspad.querypicture.resource

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import hik.bussiness.isms.vmspad.querypicture.resource.list.PictureQueryResourceListView

class PictureQueryResourcePagerAdapter(private val viewList: List<PictureQueryResourceListView>) : PagerAdapter() {

    override fun getCount() = viewList.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = viewList[position] as View
        container.addView(view)
        return view
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes every notifyDataSetChanged destroy and re-create all pages.
        return PagerAdapter.POSITION_NONE
    }
}
