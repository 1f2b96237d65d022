/*
 * Couples the picker view with its presenter. The view exposes its three lists, and the presenter
 * fills them through these getters. The presenter holds the edit flag and resource type that the
 * view reads back. A new type takes effect on the next load, since loads read it when called.
 */
package hik.bussiness.isms.vmspad.resource;

import hik.bussiness.isms.vmspad.resource.collect.CollectListView;
import hik.bussiness.isms.vmspad.resource.recent.RecentListView;
import hik.bussiness.isms.vmspad.resource.regionres.RegionResCardPagerView;
import hik.common.isms.basic.base.PresenterView;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

/**
 * The camera picker: its lists (region cards, favourites, recents) and what they ask of the
 * presenter. The resource type ("preview" or "playback") scopes favourites, recents and the
 * selection; edit mode is multi-select.
 */
public interface ResourceContract {

    interface View extends PresenterView<Presenter> {

        /**
         * Null until the picker makes its lists on first attach; reloadAll checks this before
         * loading.
         */
        RegionResCardPagerView getRegionView();

        CollectListView getCollectView();

        RecentListView getRecentView();

        /**
         * Shows or hides the multi-select bar and recounts the selection for the presenter's
         * current type.
         */
        void updateSelectedCount();
    }

    interface Presenter {

        /**
         * Edit mode is multi-select: the selected count and the play button are shown only then.
         */
        boolean isEditMode();

        void setEditMode(boolean editMode);

        String getResourceType();

        void setResourceType(String resourceType);

        /** Loads the favourites and recents again and redraws the selection marks. */
        void reloadAll();

        void loadCollected();

        void loadRecent();

        /**
         * Clears only the recents of the current resource type.
         */
        void clearRecent();

        /** Takes the camera out of the favourites. */
        void removeResource(String indexCode);

        /** Lets two favourites change places in the stored order. */
        void reorderResources(ResourceBean from, ResourceBean to);

        /**
         * Loads the top-level regions into the first card; refresh goes through to the region
         * view.
         */
        void loadRootRegions(boolean refresh);

        /** A page (from 1) of the region's child regions, for the region card at pagerPos. */
        void loadRegions(String regionIndexCode, int page, boolean refresh, int pagerPos);

        /** A page (from 1) of the region's cameras, for the region card at pagerPos. */
        void loadResources(String regionIndexCode, int page, boolean refresh, int pagerPos);
    }
}
