/*
 * Pages through the child regions of parentRegionIndexCode and then that region's camera resources
 * into one list. A refresh requests region page 1; each load-more request fetches the next region
 * page until all regions are in, then continues with resource pages. The list contents arrive
 * through loadRegions and loadResources, while onNetworkStateChanged ends the spinner and refresh
 * indicator or shows the error state. While attached, it mirrors the view model's selected
 * resources into the adapter, and clicks on resources add them to that selection.
 */
package hik.bussiness.isms.vmspad.querypicture.resource.list

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.altelor.GLog
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.jude.easyrecyclerview.decoration.DividerDecoration
import hik.bussiness.isms.vmspad.R
import hik.bussiness.isms.vmspad.data.bean.NetworkState
import hik.bussiness.isms.vmspad.data.bean.Status
import hik.bussiness.isms.vmspad.querypicture.PictureQueryViewModel
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean
import hik.common.isms.vmslogic.data.bean.CaptureResourceList
import hik.common.isms.vmslogic.data.bean.RegionBean
import hik.common.isms.vmslogic.data.bean.RegionList
import com.jude.easyrecyclerview.EasyRecyclerView
import hik.common.isms.basic.widget.ISMSEmptyView
import android.widget.ProgressBar

@SuppressLint("ViewConstructor")
class PictureQueryResourceListView(context: Context,
                                   private val viewModel: PictureQueryViewModel,
                                   var parentRegionIndexCode: String?,
                                   private val regionClickListener: ((RegionBean) -> Unit)?,
                                   private val onRegionsReset: (() -> Unit)?)
    : FrameLayout(context), SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnMoreListener {
    /**
     * Set by onRefresh and cleared on load success or failure. While it is set, the next
     * loadRegions replaces the list instead of appending to it.
     */
    private var isRefreshing = false
    private var regionsLoaded = false
    /**
     * Resource paging starts at 0 because onMoreShow increments before requesting, so the first
     * resource request is page 1. Region page 1 is the one requested by onRefresh.
     */
    private var resourcePage = 0
    private var regionPage = 1
    private val regions = arrayListOf<RegionBean>()
    private val resources = arrayListOf<CaptureResourceBean>()
    private val adapter = PictureQueryResourceListAdapter(context, this::onItemClick)
    private val recyclerView: EasyRecyclerView
    private val emptyView: ISMSEmptyView
    private val progressView: ProgressBar
    /**
     * Forwards each new selection to the adapter so badges and the five-item limit are redrawn.
     */
    private val resourceObserver = object : Observer<ArrayList<CaptureResourceBean>> {
        override fun onChanged(resources: ArrayList<CaptureResourceBean>) {
            updateResources(resources)
        }

        private fun updateResources(resources: ArrayList<CaptureResourceBean>) {
            adapter.setResources(resources)
        }
    }

    init {
        View.inflate(context, R.layout.isms_vmspad_view_resource_list, this)
        recyclerView = findViewById(R.id.recycler_view)
        emptyView = findViewById(R.id.recycler_empty_view)
        progressView = findViewById(R.id.recycler_progress)
        setBackground(null)
        recyclerView.apply {
            setLayoutManager(LinearLayoutManager(context))
        }
        // Registers this view as the load-more listener, so onMoreShow fires when the load-more
        // footer is shown.
        adapter.setMore(R.layout.isms_item_load_more, this)
        recyclerView.setAdapterWithProgress(adapter)
        // Arguments: divider color, divider height, 17dp left inset and no right inset. A divider
        // is also drawn under the last row.
        recyclerView.addItemDecoration(
            DividerDecoration(
                getResources().getColor(R.color.isms_portal_gray_EE),//颜色
                getResources().getDimensionPixelSize(R.dimen.isms_size_0_5dp),//高
                SizeUtils.dp2px(17f), 0).apply {
            setDrawLastItem(true)
        })
        recyclerView.setRefreshListener(this)
        recyclerView.setRefreshingColorResources(R.color.hui_brand)
        progressView.visibility = View.VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever is not tied to a lifecycle, so it is paired with removal on detach to
        // stop updates to a detached view.
        viewModel.selectedResources.observeForever(resourceObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel.selectedResources.removeObserver(resourceObserver)
    }

    private fun onItemClick(item: Any) {
        if (item is RegionBean) {
            regionClickListener?.invoke(item)
        } else if (item is CaptureResourceBean) {
            viewModel.addToSelectedResources(item)
        }
    }

    /**
     * 加载区域列表
     */
    fun loadRegions(regions: RegionList) {
        // Clearing happens only while isRefreshing is still set, so refreshed regions must arrive
        // before the SUCCESS state clears the flag; otherwise they are appended to the old rows.
        if (isRefreshing) {
            onRegionsReset?.invoke()
            adapter.clear()
            this.regions.clear()
            this.resources.clear()
        }
        this.regions.addAll(regions.list ?: emptyList())
        emptyView.visibility = View.GONE
        adapter.addAll(regions.list ?: emptyList())
        // With no parent region, only regions are listed: load-more is stopped and resources are
        // never requested.
        if (TextUtils.isEmpty(parentRegionIndexCode)) {
            adapter.stopMore()
            //首页
            if (adapter.count == 0)
                showEmptyView()
            else emptyView.visibility = View.GONE
            return
        }
        // Compares the server total with the regions accumulated so far; for example, total 25
        // after pages of 20 and 5 marks regions as done.
        if (regions.total <= this.regions.size) { //已经加载完区域列表了，没有区域加载了
            regionsLoaded = true
        }
        // A total of 0 also sets regionsLoaded above, so this call skips region paging and
        // requests resource page 1.
        if (regions.total == 0) { //已经加载完区域列表了，没有区域加载了
            onMoreShow()
        }
    }

    /**
     * 加载资源列表
     */
    fun loadResources(resources: CaptureResourceList) {
        this.resources.addAll(resources.list ?: emptyList())
        adapter.addAll(resources.list ?: emptyList())
        // Stops load-more once the accumulated count reaches the reported total.
        if (resources.total <= this.resources.size) { //已经加载完点位列表了，没有点位加载了
            adapter.stopMore()
        }
        if (adapter.count == 0)
            showEmptyView()
        else emptyView.visibility = View.GONE
    }

    /**
     * 加载状态监听
     */
    fun onNetworkStateChanged(state: NetworkState) {
        // RUNNING only logs; the progress indicators are changed on SUCCESS or FAILED.
        when (state.status) {
            Status.SUCCESS -> onLoadSuccess()
            Status.RUNNING -> GLog.d("ResourceListView", "loading Resource by page")
            Status.FAILED -> {
                onLoadFailed()
            }
        }
    }

    private fun onLoadSuccess() {
        // Ends any pull-to-refresh indicator and hides the initial progress bar. It does not touch
        // the list contents.
        if (isRefreshing) {
            recyclerView.setRefreshing(false)
            isRefreshing = false
        }
        if (progressView.visibility == View.VISIBLE) {
            progressView.visibility = View.GONE
        }
    }

    private fun onLoadFailed() {
        ToastUtils.showShort(R.string.isms_vmspad_load_data_failed)
        // A failed refresh drops the whole list and shows the error state, even if rows were shown
        // before.
        if (isRefreshing) {
            showLoadError()
            isRefreshing = false
            return
        }
        if (progressView.visibility == View.VISIBLE) {
            progressView.visibility = View.GONE
        }
        // A failed page load keeps existing rows and stops further load-more; only an empty list
        // turns into the error state.
        if (adapter.count == 0) {
            showLoadError()
        } else {
            adapter.stopMore()
            emptyView.visibility = View.GONE
        }
    }

    private fun showLoadError() {
        recyclerView.setRefreshing(false)
        adapter.clear()
        emptyView.visibility = View.VISIBLE
        if (progressView.visibility == View.VISIBLE) {
            progressView.visibility = View.GONE
        }
        emptyView.showErrorState()
        // Tapping the error text runs a full refresh from region page 1.
        emptyView.setErrorTextClickListener {//错误信息点击回调,比如重新加载数据
            onRefresh()
        }
    }

    private fun showEmptyView() {
        emptyView.visibility = View.VISIBLE
        emptyView.showEmptyState()
    }

    /**
     * Resets both page counters and the regions-done flag before requesting the first region page.
     * An empty string is sent when there is no parent region.
     */
    override fun onRefresh() {
        recyclerView.setRefreshing(true)
        isRefreshing = true
        regionsLoaded = false
        regionPage = 1
        resourcePage = 0
        viewModel.loadRegions(parentRegionIndexCode ?: "", 1)
    }

    /**
     * Regions are always paged to the end before any resource page is requested.
     */
    override fun onMoreShow() {
        if (regionsLoaded) {
            resourcePage += 1
            viewModel.loadResourcesByRegion(
                parentRegionIndexCode ?: "",
                resourcePage)
        } else {
            regionPage += 1
            viewModel.loadRegions(
                parentRegionIndexCode ?: "",
                regionPage)
        }
    }

    override fun onMoreClick() {
    }

}
