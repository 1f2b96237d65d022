/*
 * Hosts the captured-picture query screen: a config panel, a camera resource picker and a search
 * panel are added as overlays on the activity content, and each selected camera gets a tab backed
 * by its own picture page. Panels are toggled through showFragment and hideFragment, while
 * resourceShown and searchShown remember which sub-panels were open so that reopening the config
 * panel restores them. EventBus events drive the screen: a menu event opens the config panel, a
 * licence event locks querying behind a limit view, and a time-difference switch reruns the query.
 * A query clears the view model's picture map and rebuilds the tabs from
 * viewModel.pictureResources.
 */
package hik.bussiness.isms.vmspad.querypicture

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import hik.bussiness.isms.vmspad.R
import hik.bussiness.isms.vmspad.Injection
import hik.bussiness.isms.vmspad.event.LicenceLimitEvent
import hik.bussiness.isms.vmspad.event.ResourceViewEvent
import hik.bussiness.isms.vmspad.querypicture.config.PictureQueryConfigFragment
import hik.bussiness.isms.vmspad.querypicture.picture.PictureQueryShowFragment
import hik.bussiness.isms.vmspad.querypicture.picture.PictureQueryShowFragmentAdapter
import hik.bussiness.isms.vmspad.querypicture.resource.PictureQueryResourceFragment
import hik.bussiness.isms.vmspad.querypicture.resource.search.PictureQuerySearchFragment
import hik.common.hi.core.function.datastatistics.HiDataStatistics
import hik.common.hi.core.function.msg.entity.TimeDiffSwitch
import hik.common.isms.basic.base.LazyBaseFragment
import hik.common.isms.basic.utils.FragmentUtils
import hik.common.isms.basic.utils.ProgressDialogUtils
import hik.common.isms.basic.widget.ISMSEmptyView
import hik.common.isms.vmslogic.data.bean.CapturePictureList
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean
import hik.hui.tablayout.HuiTabLayoutView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description: 抓拍图片查询
 */
class PictureQueryFragment : LazyBaseFragment(), PictureQueryConfigFragment.QueryConfigOptionListener,
    PictureQueryResourceFragment.QueryResourceOptionListener,
    PictureQuerySearchFragment.OnSearchOptionListener {

    /**
     * Tags used to find, show and hide the three overlay panels in the fragment manager;
     * showFragment also switches on them to pick which panel to create.
     */
    companion object {
        private const val FRAGMENT_PICTURE_QUERY = "fragment_picture_query"
        private const val FRAGMENT_PICTURE_QUERY_RESOURCE = "fragment_picture_query_resource"
        private const val FRAGMENT_PICTURE_QUERY_RESOURCE_SEARCH = "fragment_picture_query_resource_search"

        fun newInstance(): PictureQueryFragment {
            return PictureQueryFragment()
        }
    }

    private lateinit var rootView: View

    /**
     * Obtained from the activity's ViewModelProvider, so the instance is kept by the activity and
     * is the same one handed to every PictureQueryShowFragment built in reloadCameraTabs.
     */
    private lateinit var viewModel: PictureQueryViewModel

    /**
     * 资源列表是否显示
     */
    private var resourceShown: Boolean = false

    /**
     * 搜索面板是否显示
     */
    private var searchShown: Boolean = false

    /**
     * Tab titles, kept index-aligned with showFragmentList: entry i names the camera whose page is
     * showFragmentList[i].
     */
    private lateinit var cameraNameList: ArrayList<String>
    /**
     * The adapter holds this same list, so clearing and refilling it in place, then calling
     * notifyDataSetChanged, is how the pager pages change.
     */
    private lateinit var showFragmentList: ArrayList<PictureQueryShowFragment>
    private lateinit var pictureQueryShowFragmentAdapter: PictureQueryShowFragmentAdapter
    /**
     * Null until showLicenceLimit first inflates the ViewStub; later calls reuse the inflated
     * view.
     */
    private var licenceLimitView: View? = null
    /**
     * Cleared while a licence limit is shown, so the menu event cannot open the query panel.
     */
    private var queryEnabled = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so events are still received while the
        // view is being destroyed and recreated.
        EventBus.getDefault().register(this)
        activity?.run {
            viewModel = ViewModelProviders.of(this, Injection.provideViewModelFactory())
                .get(PictureQueryViewModel::class.java)
        }
        cameraNameList = ArrayList()
        showFragmentList = ArrayList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView =
            inflater.inflate(R.layout.isms_vmspad_fragment_picture_query, container, false)

        // The empty hint stays visible until the first query hides it and reveals the tab layout
        // and pager.
        rootView.findViewById<ISMSEmptyView>(R.id.query_info_empty_hint).setEmptyText(R.string.isms_vmspad_query_info_empty_hint)
        rootView.findViewById<ISMSEmptyView>(R.id.query_info_empty_hint).showEmptyState()

        // The cover view is visible only while the config panel is open; tapping it closes every
        // open panel.
        rootView.findViewById<View>(R.id.cover_view).setOnClickListener {
            hideQueryFragments()
        }
        updateTabLayout()
        initViewPager()
        return rootView
    }

    /**
     * Hides the panels but leaves resourceShown and searchShown unchanged, so showFragment can
     * reopen the same sub-panels together with the config panel.
     */
    private fun hideQueryFragments() {
        hideFragment(FRAGMENT_PICTURE_QUERY)
        if (resourceShown) {
            hideFragment(FRAGMENT_PICTURE_QUERY_RESOURCE)
        }
        if (searchShown) {
            hideFragment(FRAGMENT_PICTURE_QUERY_RESOURCE_SEARCH)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each time the fragment becomes visible to the user, default resources are reloaded and a
     * statistics event is logged; nothing happens when it becomes hidden.
     */
    override fun onUserVisibilityChanged(visible: Boolean) {
        super.onUserVisibilityChanged(visible)
        if (!visible) return
        loadViewModelData()
        // 历史抓图
        HiDataStatistics.getInstance().logEvent(context, "VmspadHistoryPic")
    }

    /**
     * 配置区域被点击
     */
    override fun onSelectCameraClicked() {
        showFragment(FRAGMENT_PICTURE_QUERY_RESOURCE)
    }

    /**
     * 点击查询
     */
    override fun onQueryRequested() {
        hideFragment(FRAGMENT_PICTURE_QUERY)
        rootView.findViewById<HuiTabLayoutView>(R.id.picture_show_tabLayout).visibility= View.VISIBLE
        rootView.findViewById<ViewPager>(R.id.picture_show_viewpager).visibility= View.VISIBLE
        rootView.findViewById<ISMSEmptyView>(R.id.query_info_empty_hint).visibility= View.GONE

        // Swaps in an empty map before the tabs are rebuilt, so the new show fragments start
        // without results from an earlier query.
        viewModel.capturePictureListMap = HashMap<String, MutableLiveData<CapturePictureList>>()
        reloadCameraTabs()
    }

    /**
     * Only the close callback clears resourceShown; a plain hide keeps it set so the picker comes
     * back with the config panel.
     */
    override fun onClose() {
        resourceShown = false
        hideFragment(FRAGMENT_PICTURE_QUERY_RESOURCE)
    }

    override fun onShowSelectedResource() {
        showFragment(FRAGMENT_PICTURE_QUERY_RESOURCE_SEARCH)
    }

    override fun onFinish() {
        searchShown = false
        hideFragment(FRAGMENT_PICTURE_QUERY_RESOURCE_SEARCH)
    }


    /**
     * 重新显示当前摄像机tab
     */
    private fun reloadCameraTabs() {
        // Both lists are cleared first; for example, two selected resources give two tabs and two
        // pages in the same order.
        cameraNameList.clear()
        showFragmentList.clear()
        val selectList = viewModel.pictureResources.value
        if (selectList != null) {
            for (resourceBean in selectList) {
                cameraNameList.add(resourceBean.getCameraName())
                showFragmentList.add(PictureQueryShowFragment.Factory.newInstance(resourceBean,viewModel))
            }

            // Notifies the adapter before the tabs are rebuilt, so the new titles match pages that
            // already exist.
            pictureQueryShowFragmentAdapter.notifyDataSetChanged()

            rootView.findViewById<HuiTabLayoutView>(R.id.picture_show_tabLayout).clearTabs()
            rootView.findViewById<HuiTabLayoutView>(R.id.picture_show_tabLayout).addTabs(cameraNameList)
        }
    }

    private fun updateTabLayout() {
        rootView.findViewById<HuiTabLayoutView>(R.id.picture_show_tabLayout).clearTabs()
        rootView.findViewById<HuiTabLayoutView>(R.id.picture_show_tabLayout).addTabs(cameraNameList)
    }

    /**
     * The adapter is built once around showFragmentList and never replaced; later updates go
     * through that shared list.
     */
    private fun initViewPager() {
        pictureQueryShowFragmentAdapter = PictureQueryShowFragmentAdapter(
            fragmentManager!!, showFragmentList
        )
        rootView.findViewById<ViewPager>(R.id.picture_show_viewpager).adapter =pictureQueryShowFragmentAdapter

        rootView.findViewById<HuiTabLayoutView>(R.id.picture_show_tabLayout).setupWithViewPager(
            rootView.findViewById<ViewPager>(R.id.picture_show_viewpager)
        )
    }

    /**
     * Acts as a toggle: a panel that already exists and is visible is hidden instead. An existing
     * hidden panel is shown again, and a missing one is created and added.
     */
    private fun showFragment(tag: String) {
        val fragmentManager = fragmentManager
        if (fragmentManager == null) {
            return
        }

        val fragment = fragmentManager.findFragmentByTag(tag)
        if (fragment != null) {
            if (fragment.isVisible) {
                hideFragment(tag)
                return
            }
            when (tag) {
                FRAGMENT_PICTURE_QUERY -> {
                    FragmentUtils.showFragment(fragmentManager, FRAGMENT_PICTURE_QUERY)
                    rootView.findViewById<View>(R.id.cover_view).visibility = View.VISIBLE
                    // 在查询面板之后再显示已打开的子面板
                    if (resourceShown) {
                        // The sub-panels are shown on a later message-loop pass, after the config
                        // panel, so they are layered above it. Callers that hide the sub-panels
                        // right after this call are overridden when these callbacks run.
                        rootView.postDelayed({
                            resourceShown= true
                            FragmentUtils.showFragment(fragmentManager, FRAGMENT_PICTURE_QUERY_RESOURCE)
                        }, 1L)
                    }
                    if (searchShown) {
                        rootView.postDelayed({
                            searchShown = true
                            FragmentUtils.showFragment(fragmentManager, FRAGMENT_PICTURE_QUERY_RESOURCE_SEARCH)
                        }, 1L)
                    }
                }
                FRAGMENT_PICTURE_QUERY_RESOURCE -> {
                    resourceShown = true
                    FragmentUtils.showFragment(fragmentManager, tag)
                }
                FRAGMENT_PICTURE_QUERY_RESOURCE_SEARCH -> {
                    searchShown = true
                    FragmentUtils.showFragment(fragmentManager, tag)
                }
            }
            return
        }

        // New panels get this fragment as their listener. The config panel also reveals the cover
        // view, and the sub-panels set their shown flag when they are created.
        val newFrag: Fragment? = when (tag) {
            FRAGMENT_PICTURE_QUERY -> {
                PictureQueryConfigFragment().apply {
                    setQueryConfigOptionListener(this@PictureQueryFragment)
                }.also {
                    rootView.findViewById<View>(R.id.cover_view).visibility = View.VISIBLE
                }
            }
            FRAGMENT_PICTURE_QUERY_RESOURCE -> {
                resourceShown = true
                PictureQueryResourceFragment().apply {
                    setQueryResourceOptionListener(this@PictureQueryFragment)
                }
            }
            FRAGMENT_PICTURE_QUERY_RESOURCE_SEARCH -> {
                searchShown = true
                PictureQuerySearchFragment().apply {
                    setOptionListener(this@PictureQueryFragment)
                }
            }
            else -> null
        }
        newFrag?.let {
            // Panels are added to android.R.id.content, so they overlay the whole activity content
            // and not just this fragment's layout.
            FragmentUtils.addFragment(fragmentManager, newFrag, android.R.id.content, tag)
        }
    }

    /**
     * 隐藏碎片
     */
    private fun hideFragment(tag: String) {
        // The cover view is hidden even when the fragment manager is null, so it cannot stay up
        // over a closed config panel.
        if (tag == FRAGMENT_PICTURE_QUERY) {
            rootView.findViewById<View>(R.id.cover_view).visibility = View.GONE
        }
        val fragmentManager = fragmentManager ?: return
        FragmentUtils.hideFragment(fragmentManager, tag)
    }

    /**
     * 隐藏按路数超过范围提示
     */
    private fun hideLicenceLimit() {
        licenceLimitView?.visibility = View.GONE
    }

    /**
     * 显示按路数超过范围提示
     */
    private fun showLicenceLimit() {
        // The stub is inflated only once, and its refresh button is wired at that time; the
        // progress dialog it opens is dismissed when the next licence event arrives.
        if (null == licenceLimitView) {
            licenceLimitView = rootView.findViewById<ViewStub>(R.id.licence_limit_stub).inflate()
            val limitRefreshView =
                licenceLimitView?.findViewById<TextView>(R.id.limit_refresh_view)
            limitRefreshView?.setOnClickListener {
                ProgressDialogUtils.showProgressDialogWithTip(
                    activity,
                    R.string.isms_vmspad_refresh
                )
                loadViewModelData()
            }
        }
        licenceLimitView?.visibility = View.VISIBLE
    }

    /**
     * 加载数据
     */
    private fun loadViewModelData() {
        viewModel.loadDefaultResources()
    }

    /**
     * 设置许可证约束
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleShowLicenceLimitEvent(limitEvent: LicenceLimitEvent) {
        // Only events whose id equals 4102 are handled; any other id is ignored.
        if (limitEvent.eventId != 4102) return
        ProgressDialogUtils.dismissProgressDialog()
        // Closes all panels whichever way the flag changes, then shows or hides the limit view to
        // match isShow.
        queryEnabled = !limitEvent.isShow
        hideQueryFragments()
        if (limitEvent.isShow) {
            showLicenceLimit()
        } else {
            hideLicenceLimit()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExtraViewClick(viewEvent: ResourceViewEvent) {
        // Opens the query panel only for event id 12293 with menu key "vmspad_picture_query", and
        // only while querying is allowed. The hide calls run at once, but the delayed shows queued
        // by showFragment run after them.
        if (12293 == viewEvent.eventId && TextUtils.equals(viewEvent.menuKey, "vmspad_picture_query") && queryEnabled) {
            showFragment(FRAGMENT_PICTURE_QUERY)
            if (resourceShown) {
                hideFragment(FRAGMENT_PICTURE_QUERY_RESOURCE)
            }
            if (searchShown) {
                hideFragment(FRAGMENT_PICTURE_QUERY_RESOURCE_SEARCH)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleDstEvent(dstSwitch: TimeDiffSwitch) {
        // A time-difference switch reruns the query path, which rebuilds every tab from the
        // current resource selection.
        onQueryRequested()
    }
}
