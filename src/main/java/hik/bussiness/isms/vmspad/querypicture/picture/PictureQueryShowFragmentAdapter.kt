/*
 * Supplies the camera picture fragments to a view pager, by position, from the list the caller
 * passes in. Only the current page is resumed. Returning POSITION_NONE makes the pager rebuild
 * every page whenever notifyDataSetChanged is called.
 */
package hik.bussiness.isms.vmspad.querypicture.picture

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class PictureQueryShowFragmentAdapter(fragmentManager: FragmentManager,fragmentList:ArrayList<PictureQueryShowFragment>) : FragmentStatePagerAdapter(fragmentManager,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var fragments:ArrayList<PictureQueryShowFragment> = fragmentList
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
