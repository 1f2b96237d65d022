/*
 * Defines the two interfaces between the picture list screen and its presenter. The view receives
 * its presenter through setPresenter, asks it to load or delete pictures, and gets back grouped
 * pictures, a loading state or an empty state.
 */
package hik.bussiness.isms.mediafilepad.manager;

import hik.bussiness.isms.mediafilepad.data.bean.LocalPicture;
import hik.bussiness.isms.mediafilepad.data.bean.PictureGroup;
import hik.common.isms.basic.base.PresenterView;

import java.util.List;

public class FilesContract {

    interface FilesPresenter {

        void loadPictures(boolean isLoadMore);

        void onLoadingChanged(boolean isLoading);

        void deletePictures(List<LocalPicture> pictures);

    }


    interface FilesView extends PresenterView<FilesPresenter> {


        /**
         * Presenter callbacks check this before touching the view, so results that arrive after
         * the view is gone are dropped.
         */
        boolean isAttached();

        void showPictureGroups(List<PictureGroup> pictureGroups, boolean isLoadMore);

        void showLoading(boolean isLoading);

        void showEmptyState();

    }

}
