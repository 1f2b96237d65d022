/*
 * Serves a caller-held list of RegionResListFragment pages. The list reference is kept, so changes
 * to it show after notifyDataSetChanged; a null list gives zero pages.
 */
package hik.bussiness.isms.vmspad.resource.regionres;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

class RegionResPagerAdapter extends FragmentStatePagerAdapter {
    private List<RegionResListFragment> regionFragments;

    RegionResPagerAdapter(FragmentManager fragmentManager, List<RegionResListFragment> fragments) {
        super(fragmentManager);
        regionFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return regionFragments.get(position);
    }

    @Override
    public int getCount() {
        return regionFragments != null ? regionFragments.size() : 0;
    }

    /**
     * POSITION_NONE makes every notifyDataSetChanged remove and re-add each page.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
