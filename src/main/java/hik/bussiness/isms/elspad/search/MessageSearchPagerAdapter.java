/*
 * Supplies the pager with a fixed list of SearchListFragment pages. A position maps straight to a
 * list index, so page order is the order in which the list was built.
 */
package hik.bussiness.isms.elspad.search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 显示所有消息查询结果的pager逻辑
 *
 */

public class MessageSearchPagerAdapter extends FragmentPagerAdapter {

    private List<SearchListFragment> fragments;     //页面list

    public MessageSearchPagerAdapter(FragmentManager fm, List<SearchListFragment> list) {
        super(fm);
        fragments = list;
    }

    @Override
    public Fragment getItem(int position) {
        // With a null list, getCount returns 0 and getItem returns null.
        if (fragments != null) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        if (fragments != null) {
            return fragments.size();
        }
        return 0;
    }
}
