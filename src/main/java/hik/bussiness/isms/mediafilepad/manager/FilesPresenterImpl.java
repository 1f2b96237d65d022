/*
 * Loads picture groups from a LocalFileDataSource and passes them to the files view, and deletes
 * pictures and then reloads. Every callback checks isAttached first, so a result that arrives
 * after the view has gone is discarded. A failed load shows the empty state instead of a list.
 */
package hik.bussiness.isms.mediafilepad.manager;

import hik.bussiness.isms.mediafilepad.data.LocalFileDataSource;
import hik.bussiness.isms.mediafilepad.data.PictureDataSource;
import hik.bussiness.isms.mediafilepad.data.bean.LocalPicture;
import hik.bussiness.isms.mediafilepad.data.bean.PictureGroup;

import java.util.List;

public class FilesPresenterImpl implements FilesContract.FilesPresenter {

    private FilesContract.FilesView view;

    private final PictureDataSource repository;

    /**
     * Registers itself on the view before the data source exists, so the view can hold the
     * presenter as soon as construction finishes.
     */
    public FilesPresenterImpl(FilesContract.FilesView view) {
        this.view = view;
        view.setPresenter(this);
        this.repository = new LocalFileDataSource();
    }

    @Override
    public void loadPictures(final boolean isLoadMore) {
        repository.loadPictureGroups(new PictureDataSource.LoadCallback() {

            @Override
            public void onLoadFailed() {
                if (!view.isAttached()) {
                    return;
                }

                // A failed load never reaches showPictureGroups, so the previous list stays in the
                // adapter while the empty state is shown.
                view.showEmptyState();
            }

            @Override
            public void onLoadSuccess(List<PictureGroup> pictureGroups) {
                if (!view.isAttached()) {
                    return;
                }

                if (!view.isAttached()) {
                    return;
                }

                view.showPictureGroups(pictureGroups, isLoadMore);
            }
        });

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (view.isAttached()){
            view.showLoading(isLoading);
        }
    }

    @Override
    public void deletePictures(List<LocalPicture> pictures) {
        repository.deletePictures(pictures, new PictureDataSource.DeleteCallback() {

            @Override
            public void onDeleteComplete() {
                // Deletion always ends in a reload with isLoadMore false, the same flag a first
                // load uses, so the view is handed the whole regrouped list.
                loadPictures(false);
            }

        });
    }

}
