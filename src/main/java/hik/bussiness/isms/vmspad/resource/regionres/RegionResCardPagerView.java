/*
 * Walks down a region tree as a stack of card pages in a ViewPager. Page 0 lists the root regions.
 * Tapping a region removes any pages after the current one, appends a RegionResListFragment for
 * that region and asks the presenter to load its children, tagged with the new page position.
 * Results come back through the set/update methods. These find the fragment by that position and
 * drop any result whose region index code no longer matches. A breadcrumb row shows the names of
 * pages 1 to the current page, and card transforms are applied by hand after each change so
 * earlier pages stack behind the front one.
 */
package hik.bussiness.isms.vmspad.resource.regionres;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;

import hik.bussiness.isms.vmspad.R;
import hik.bussiness.isms.vmspad.ResourceSelection;
import hik.bussiness.isms.vmspad.VMSInfoCache;
import hik.bussiness.isms.vmspad.event.VideoPlayEvent;
import hik.bussiness.isms.vmspad.resource.ResourceContract;
import hik.bussiness.isms.vmspad.resource.SwipeHelperDialog;
import hik.bussiness.isms.vmspad.widget.CheckView;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.basic.widget.DividerItemDecoration;
import hik.common.isms.basic.widget.cardpager.CardPageTransformer;
import hik.common.isms.basic.widget.cardpager.ViewPagerScroller;
import hik.common.isms.vmslogic.data.bean.RegionBean;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("ViewConstructor")
public class RegionResCardPagerView extends LinearLayout implements RegionResListFragment.RegionItemListener,
        ViewPager.OnPageChangeListener {

    private ViewPager viewPager;

    /**
     * The page stack: each index equals its ViewPager position. Page 0 is the root list, and
     * trimFragments never removes it.
     */
    private List<RegionResListFragment> fragments = new ArrayList<>();

    private RegionResPagerAdapter pagerAdapter;

    private CardPageTransformer pageTransformer;

    private EasyRecyclerView navigationRecycler;

    private PathListNavigationAdapter navigationAdapter;

    /**
     * The page position sent with refresh loads, which the presenter passes back to
     * setFragmentRefreshing and setFragmentMode.
     */
    private int selectedIndex = 0;

    //记录跳转目录列表
    private List<String> pathNames = new ArrayList<>();

    private TextView centerView;

    /**
     * The position last reported by onPageSelected (0 until the first selection). It is used to
     * tag load-more requests and to pick the breadcrumb highlight.
     */
    private int currentPosition;

    /**
     * The fragment that refresh, load-more and display-mode updates act on. It changes on page
     * selection and when a region is opened.
     */
    private RegionResListFragment currentFragment;

    private ResourceContract.Presenter presenter;

    public RegionResCardPagerView(@NonNull Context context, ResourceContract.Presenter presenter) {
        super(context);
        this.presenter = presenter;
        initPager();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Root regions are reloaded as a refresh every time the view is attached to a window.
        presenter.loadRootRegions(true);
    }

    /**
     * 初始化ViewPager相关视图
     */
    private void initPager() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.isms_vmspad_view_video_resource, this);
        viewPager = (ViewPager) findViewById(R.id.resource_pager);
        ViewPagerScroller scroller = new ViewPagerScroller(getContext());
        // Page switches take 200 ms.
        scroller.setDuration(200);
        scroller.attachToPager(viewPager);
        fragments.add(RegionResListFragment.newInstance(presenter.getResourceType(),
                presenter.isEditMode()).setListener(this));
        currentFragment = fragments.get(viewPager.getCurrentItem());
        //初始化ViewPager有且只有一个 Fragment
        viewPager.setOffscreenPageLimit(10);
        pageTransformer = getPageTransformer();
        viewPager.setPageTransformer(false, pageTransformer);
        String fragmentTag = TextUtils.equals(presenter.getResourceType(), "playback")
                ? "fragment_playback" : "fragment_preview";
        // Pager fragments are children of the preview or playback fragment found by tag. If that
        // fragment is missing, no adapter is set, and the later null checks skip every notify.
        Fragment playbackFragment = ((AppCompatActivity) ISMSUtils.getActivity(this))
                .getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (playbackFragment != null) {
            pagerAdapter = new RegionResPagerAdapter(playbackFragment.getChildFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
        }
        viewPager.addOnPageChangeListener(this);
        initNavigation();
    }

    /**
     * 初始化目录导航视图
     */
    private void initNavigation() {
        centerView = (TextView) findViewById(R.id.choose_center_view);
        navigationRecycler = (EasyRecyclerView) findViewById(R.id.navigation_recycler);
        navigationRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        navigationRecycler.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.isms_vmspad_icon_small_arrow_right, 0));
        navigationAdapter = new PathListNavigationAdapter(getContext());
        navigationAdapter.setPaths(pathNames);
        navigationRecycler.setAdapter(navigationAdapter);
        // Breadcrumb entry n stands for page n+1, because the root page has no entry. For example,
        // with pages [root, A, B, C], tapping "A" moves to page 1. Deeper pages are not removed
        // here; they are only given the front-page transform, and onPageSelected rebuilds the
        // names for the new page.
        navigationAdapter.setOnNavigatorClickListener(new PathListNavigationAdapter.OnNavigatorClickListener() {
            @Override
            public void onNavigatorClick(int position, TextView textView) {
                updatePathNames();
                viewPager.setCurrentItem(position + 1, false);
                transformPages();
                if (position + 1 < fragments.size()) {
                    for (int i = position + 2; i < fragments.size(); i++) {
                        RegionResListFragment fragment = fragments.get(i);
                        pageTransformer.transformPage(fragment.getView(), -0.0009999259F);
                    }
                }
            }
        });
    }

    @Override
    public void onItemChecked(CheckView checkView, Object data) {
        if (data instanceof RegionBean) {
            // Pages deeper than the visible one are dropped first, so the new region becomes the
            // next page. For example, at position 1 of [root, A, B], opening D gives [root, A, D]
            // and the pager moves to 2.
            trimFragments(viewPager.getCurrentItem());
            RegionBean regionBean = (RegionBean) data;
            currentFragment = RegionResListFragment.newInstance(presenter.getResourceType(), presenter.isEditMode())
                    .setListener(RegionResCardPagerView.this);
            currentFragment.setRegion(regionBean);
            fragments.add(currentFragment);
            if (pagerAdapter != null) {
                // The adapter is notified before setCurrentItem so the pager knows the new page
                // count when it moves.
                pagerAdapter.notifyDataSetChanged();
            }
            viewPager.setCurrentItem(fragments.size() - 1);
            selectedIndex = viewPager.getCurrentItem();
            // The load starts at page 1 as a refresh, and the new page's position is sent so the
            // result can be routed back to it.
            presenter.loadRegions(regionBean.getRegionIndexCode(), 1,
                    true, selectedIndex);
            if (viewPager.getCurrentItem() > 0) {
                RegionResListFragment lastFragment = fragments.get(viewPager.getCurrentItem() - 1);
                View currentView = lastFragment.getView();
                pageTransformer.transformPage(currentView, -0.0f);
            }

        } else if (data instanceof ResourceBean) {
            ResourceBean resourceBean = (ResourceBean) data;
            if (!presenter.isEditMode()) {
                VideoPlayEvent videoPlayEvent = new VideoPlayEvent();
                videoPlayEvent.setResourceType(presenter.getResourceType());
                videoPlayEvent.setEventId(12289);
                videoPlayEvent.setResource(resourceBean);
                EventBus.getDefault().post(videoPlayEvent);
            } else {
                // Uses the same toggle rule as the recent list: Integer.MIN_VALUE means the item
                // is not selected yet.
                if (checkView.getCheckedNum() == Integer.MIN_VALUE) {
                    ResourceSelection.getInstance().addSelectedResource(presenter.getResourceType(), resourceBean);
                } else {
                    ResourceSelection.getInstance().takeSelectedResource(presenter.getResourceType(), resourceBean.getIndexCode());
                }
                EventBus.getDefault().post(checkView);
                // Rebinds the current fragment so every item's selection number is refreshed.
                currentFragment.updateDisplayMode(presenter.getResourceType(), presenter.isEditMode());
                transformPages();
            }
        }
    }

    @Override
    public void onRefreshRequested() {
        // Both page counters are reset to 1. The root page with no region reloads the root
        // regions; a region page reloads its children from page 1, tagged with the current
        // position.
        selectedIndex = viewPager.getCurrentItem();
        currentFragment.setPage(1);
        currentFragment.setPageSize(1);
        RegionBean regionBean = currentFragment.getRegion();
        if (viewPager.getCurrentItem() == 0 && regionBean == null) {
            presenter.loadRootRegions(true);
        } else if (regionBean != null) {
            presenter.loadRegions(regionBean.getRegionIndexCode(), currentFragment.getPage(),
                    true, selectedIndex);
        }
    }

    /**
     * When the fragment reports isLoading, the next resource page is requested, using getPageSize
     * as the page number, which is then incremented. Otherwise the region page number is
     * incremented and that region page is requested. For example, after a refresh the first region
     * load-more asks for page 2. Requests are tagged with currentPosition.
     */
    @Override
    public void onLoadMoreRequested() {
        RegionBean regionBean = currentFragment.getRegion();
        if (regionBean == null) {
            return;
        }
        //是否加载下一层级
        if (currentFragment.isLoading()) {
            presenter.loadResources(regionBean.getRegionIndexCode(), currentFragment.getPageSize(),
                    false, currentPosition);
            currentFragment.setPageSize(currentFragment.getPageSize() + 1);
        } else {
            currentFragment.setPage(currentFragment.getPage() + 1);
            presenter.loadRegions(regionBean.getRegionIndexCode(), currentFragment.getPage(),
                    false, currentPosition);
        }
    }

    public void refreshData() {
        transformPages();
        if (currentFragment != null) {
            currentFragment.updateDisplayMode(presenter.getResourceType(), presenter.isEditMode());
        }
    }

    public void setRegions(List<RegionBean> beans, boolean isRefresh) {
        // Root region results always go to page 0. A refresh first trims any pages beyond the
        // visible one and reapplies the transforms.
        RegionResListFragment fragment = fragments.get(0);
        if (fragment == null) {
            return;
        }
        if (isRefresh) {
            trimFragments(viewPager.getCurrentItem());
            transformPages();
        }
        fragment.setRegions(beans);
    }

    public void updateRegionPage(List<RegionBean> beans, int total, boolean refresh,
                                 int currentPosition, String regionIndexCode) {
        // A result for a position outside the stack is ignored, for example when its page was
        // trimmed before the response arrived.
        RegionResListFragment fragment = currentPosition >= 0 && currentPosition < fragments.size()
                ? fragments.get(currentPosition) : null;
        if (fragment == null) {
            return;
        }
        // The result is also dropped when that position now holds a different region than the one
        // the request was made for.
        if (fragment.getRegion() == null || !TextUtils.equals(fragment.getRegion().getRegionIndexCode(), regionIndexCode)) {
            return;
        }
        if (refresh) {
            trimFragments(viewPager.getCurrentItem());
            transformPages();
        }
        fragment.appendRegions(beans, total, refresh);
    }

    /**
     * 通道数据加载结果回调及翻页处理
     *
     * @param resources       通道集合
     * @param total           通道总数
     * @param refresh         是否刷新
     * @param currentPosition 当前Fragment对应的ViewPager位置
     * @param regionIndexCode 回调中目录ID
     */
    public void updateResourcePage(List<ResourceBean> resources, int total, boolean refresh,
                                   int currentPosition, String regionIndexCode) {
        RegionResListFragment fragment = currentPosition >= 0 && currentPosition < fragments.size()
                ? fragments.get(currentPosition) : null;
        if (fragment == null) {
            return;
        }
        //防止翻页回导致Fragment位置出错
        if (fragment.getRegion() == null || !TextUtils.equals(fragment.getRegion().getRegionIndexCode(), regionIndexCode)) {
            return;
        }
        fragment.appendResources(resources, total, refresh);
    }

    /**
     * 设置列表下拉刷新状态
     */
    public void setFragmentRefreshing(boolean refreshing, int selectedIndex) {
        RegionResListFragment fragment = selectedIndex >= 0 && selectedIndex < fragments.size()
                ? fragments.get(selectedIndex) : null;
        if (fragment == null) {
            return;
        }
        fragment.onLoadFinished(refreshing);
    }

    /**
     * 初始化根目录层级状态
     */
    public void refreshFirstFragment() {
        RegionResListFragment fragment = fragments.get(0);
        if (fragment == null) {
            return;
        }
        fragment.showEmpty();
    }

    /**
     * 设置Fragment加载布局状态
     */
    public void setFragmentMode(boolean loadError, int selectedIndex) {
        RegionResListFragment fragment = selectedIndex >= 0 && selectedIndex < fragments.size()
                ? fragments.get(selectedIndex) : null;
        if (fragment == null) {
            return;
        }
        fragment.onLoadFailed(loadError);
    }

    /**
     * 当ViewPager从下级目录跳转至上级或非相邻页时，移除掉之前的Fragment
     */
    private void trimFragments(int upperPosition) {
        // Trims only when pages exist beyond upperPosition and upperPosition is at least 0.
        // Removal runs from the end backwards so the remaining indices stay valid; for example,
        // with size 4 and upperPosition 1, pages 3 and then 2 are removed.
        if (fragments.size() > upperPosition + 1 && upperPosition > -1) {
            for (int i = fragments.size() - 1; i > upperPosition; i--) {
                fragments.remove(i);
            }
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 处理新添加的Fragment转场动画
     */
    private void transformPages() {
        int position = viewPager.getCurrentItem();
        // The front page is transformed first. The loop then gives each page i an offset of i -
        // position: at position 2, page 0 gets -2, page 1 gets -1 and page 2 gets 0.
        View currentView = fragments.get(position).getView();
        //刚刚触发创建的Fragment全屏显示
        pageTransformer.transformPage(currentView, -0.0009999259F);
        for (int i = 0; i <= position; i++) {
            pageTransformer.transformPage(fragments.get(i).getView(), -position + i);
        }
    }

    private CardPageTransformer getPageTransformer() {
        // A rotation effect with a zero angle plus an alpha effect, with card offsets of 14dp and
        // 25dp converted to pixels.
        return CardPageTransformer.builder()
                .addEffects(CardPageTransformer.EFFECT_ROTATION)
                .setRotation(0)
                .addEffects(CardPageTransformer.EFFECT_ALPHA)
                .setOffsetX(SizeUtils.dp2px(14.0F))
                .setOffsetY(SizeUtils.dp2px(25.0F))
                .build();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs before currentPosition is updated, so comparing the new position with the old one
        // gives the swipe direction.
        notifyPlaybackTip(position);
        currentPosition = position;
        // The fragment is taken from the pager's current item, so later refresh and load-more
        // calls act on the page now shown.
        currentFragment = fragments.get(viewPager.getCurrentItem());
        if (currentFragment != null) {
            currentFragment.updateDisplayMode(presenter.getResourceType(), presenter.isEditMode());
        }
        centerView.setVisibility(position == 0 ? VISIBLE : GONE);
        updatePathNames();
    }

    private void updatePathNames() {
        // Rebuilds the breadcrumb from pages 1 through the current page, skipping any page whose
        // region or name is missing.
        pathNames.clear();
        for (int i = 1; i <= viewPager.getCurrentItem(); i++) {
            if (fragments.get(i) == null || fragments.get(i).getRegion() == null
                    || TextUtils.isEmpty(fragments.get(i).getRegion().getName())) {
                continue;
            }
            pathNames.add(fragments.get(i).getRegion().getName());
        }
        // On page 0 this passes -1, so no entry is highlighted. The list then scrolls to its last
        // entry.
        navigationAdapter.setSelectedIndex(currentPosition - 1);
        navigationAdapter.notifyDataSetChanged();
        navigationRecycler.scrollToPosition(navigationAdapter.getItemCount() - 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void notifyPlaybackTip(int position) {
        // Each swipe-direction tip shows at most once, controlled by flags in VMSInfoCache. Moving
        // to a higher position uses the right tip, and any other move uses the left tip.
        SwipeHelperDialog helperDialog = new SwipeHelperDialog(ISMSUtils.getActivity(this));
        if (position > currentPosition) {
            if (VMSInfoCache.getIns().isResourceRightFirstShow()) {
                helperDialog.showDirection(true);
                VMSInfoCache.getIns().setResourceRightFirstShow(false);
            }
        } else {
            if (VMSInfoCache.getIns().isResourceLeftFirstShow()) {
                helperDialog.showDirection(false);
                VMSInfoCache.getIns().setResourceLeftFirstShow(false);
            }
        }
    }
}
