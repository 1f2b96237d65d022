/*
 * Supplies one FileImagesFragment per LocalPicture to the viewer's ViewPager, reading from the
 * list it was given. setPictures swaps in a list and forces every page to be rebuilt.
 */
package hik.bussiness.isms.mediafilepad.image;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import hik.bussiness.isms.mediafilepad.data.bean.LocalPicture;

import java.util.List;

public class ImageAdapter extends FragmentStatePagerAdapter {

    private List<LocalPicture> pictures;

    public ImageAdapter(FragmentManager fm, List<LocalPicture> pictures) {
        super(fm);
        this.pictures = pictures;
    }

    @Override
    public Fragment getItem(int i) {
        return FileImagesFragment.newInstance(pictures.get(i), i, getCount());
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    public void setPictures(List<LocalPicture> pictures) {
        this.pictures = pictures;
        notifyDataSetChanged();
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged drop and recreate all pages, so inserts and
     * removals show up even when positions shift.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
