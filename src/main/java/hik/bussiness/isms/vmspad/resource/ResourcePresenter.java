/*
 * Each load runs asynchronously on a ResourceCacheRepository: favourites and recents come from its
 * local calls, regions and cameras from its remote data source. Results reach the lists through
 * the view's getters inside the callbacks. A null region or camera result becomes an empty list,
 * and a failure goes to the card's fragment mode. editMode and resourceType are plain fields read
 * at each call, so a type change affects only later loads.
 */
package hik.bussiness.isms.vmspad.resource;

import hik.bussiness.isms.vmspad.data.ResourceCacheRepository;
import hik.bussiness.isms.vmspad.data.VmsPadDataSource2;
import hik.common.isms.vmslogic.data.Callback;
import hik.common.isms.vmslogic.data.bean.RegionBean;
import hik.common.isms.vmslogic.data.bean.RegionList;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.ResourceList;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the camera picker: region cards page by page from the platform (child regions first, then
 * the region's cameras), favourites and recents from the local cache, checked against the platform.
 */
public class ResourcePresenter implements ResourceContract.Presenter {

    private final ResourceContract.View view;
    private final VmsPadDataSource2 dataSource;
    private boolean editMode = false;
    /**
     * The type used until setResourceType runs. Every cache and remote call below passes it, which
     * keeps preview and playback favourites and recents apart.
     */
    private String resourceType = "preview";

    public ResourcePresenter(ResourceContract.View view) {
        this.view = view;
        // The presenter makes and owns its data source; one instance serves every load.
        dataSource = new ResourceCacheRepository();
        // Registers itself with the view, so the view has its presenter from construction on. The
        // list getters still return null until the view is attached.
        view.setPresenter(this);
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public String getResourceType() {
        return resourceType;
    }

    @Override
    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    @Override
    public void reloadAll() {
        // The region view exists only once the picker is attached; until then nothing loads, and
        // the attach step calls reloadAll itself.
        if (view.getRegionView() == null) {
            return;
        }
        loadCollected();
        loadRecent();
        // Region cards are redrawn, not fetched again.
        view.getRegionView().refreshData();
        view.updateSelectedCount();
    }

    @Override
    public void loadCollected() {
        // Null until attach, so an earlier call does nothing.
        if (view.getCollectView() == null) {
            return;
        }
        dataSource.searchResourcesAsync(resourceType, new Callback<List<ResourceBean>>() {
            @Override
            public void onSuccess(List<ResourceBean> result) {
                // The list is looked up again when the result arrives, not captured when the call
                // is made.
                view.getCollectView().setResources(result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // The cache reports an empty store as an error.
                view.getCollectView().setResources(new ArrayList<ResourceBean>());
            }
        });
    }

    @Override
    public void loadRecent() {
        if (view.getRecentView() == null) {
            return;
        }
        dataSource.loadResources(resourceType, new Callback<List<ResourceBean>>() {
            @Override
            public void onSuccess(List<ResourceBean> result) {
                view.getRecentView().setResources(result);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // The same empty-list fallback as for favourites.
                view.getRecentView().setResources(new ArrayList<ResourceBean>());
            }
        });
    }

    @Override
    public void clearRecent() {
        // Only the store is cleared; the recent list on screen is not reloaded here.
        dataSource.clearResourcesByType(resourceType);
    }

    @Override
    public void removeResource(String indexCode) {
        // Only the store changes; the favourites list on screen is not reloaded here.
        dataSource.removeFavorite(indexCode, resourceType);
    }

    @Override
    public void reorderResources(ResourceBean from, ResourceBean to) {
        // The two favourites change places in the store for the current type.
        dataSource.replaceResource(from, to, resourceType);
    }

    @Override
    public void loadRootRegions(final boolean refresh) {
        // Unlike reloadAll, these callbacks do not check that the region view exists.
        dataSource.getRemoteDataSource().getRootRegions(resourceType, new Callback<RegionList>() {
            @Override
            public void onSuccess(RegionList result) {
                // A null result or a null list counts as no regions.
                List<RegionBean> regions = result == null || result.getList() == null
                        ? new ArrayList<RegionBean>() : result.getList();
                view.getRegionView().setRegions(regions, refresh);
                // An empty root list is still handed to setRegions first; the first card is then
                // refreshed as well.
                if (regions.isEmpty()) {
                    view.getRegionView().refreshFirstFragment();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // A failure reports position 0, the root card.
                view.getRegionView().setFragmentMode(refresh, 0);
            }
        });
    }

    @Override
    public void loadRegions(final String regionIndexCode, int page, final boolean refresh, final int pagerPos) {
        // refresh and pagerPos are returned unchanged, so the result reaches the card that asked
        // for it.
        dataSource.getRemoteDataSource().getRegionsByParent(regionIndexCode, page, resourceType, new Callback<RegionList>() {
            @Override
            public void onSuccess(RegionList result) {
                List<RegionBean> regions = result == null || result.getList() == null
                        ? new ArrayList<RegionBean>() : result.getList();
                // A null result gives a total of 0. The region's index code goes along with the
                // page.
                view.getRegionView().updateRegionPage(regions, result == null ? 0 : result.getTotal(), refresh,
                        pagerPos, regionIndexCode);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                view.getRegionView().setFragmentMode(refresh, pagerPos);
            }
        });
    }

    @Override
    public void loadResources(final String regionIndexCode, int page, final boolean refresh, final int pagerPos) {
        dataSource.getRemoteDataSource().getResourceList(regionIndexCode, page, resourceType, new Callback<ResourceList>() {
            @Override
            public void onSuccess(ResourceList result) {
                List<ResourceBean> resources = result == null || result.getList() == null
                        ? new ArrayList<ResourceBean>() : result.getList();
                view.getRegionView().updateResourcePage(resources, result == null ? 0 : result.getTotal(), refresh,
                        pagerPos, regionIndexCode);
                // A page past the last ends the card's loading (and shows its empty view if it has no rows).
                if (resources.isEmpty()) {
                    view.getRegionView().setFragmentRefreshing(refresh, pagerPos);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // The failure goes to setFragmentMode for that card; no retry is made here.
                view.getRegionView().setFragmentMode(refresh, pagerPos);
            }
        });
    }
}
