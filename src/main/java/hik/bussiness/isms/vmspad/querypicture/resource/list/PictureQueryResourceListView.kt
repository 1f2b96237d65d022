package hik.bussiness.isms.vmspad.querypicture.resource.list

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.l
import com.blankj.utilcode.util.o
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
import kotlinx.android.synthetic.main.isms_vmspad_view_resource_list.*

@SuppressLint("ViewConstructor")
class PictureQueryResourceListView(context: Context,
                                   private val viewModel: PictureQueryViewModel,
                                   var parentRegionIndexCode: String?,
                                   private val regionClickListener: ((RegionBean) -> Unit)?,
                                   private val onRegionsReset: (() -> Unit)?)
    : FrameLayout(context), SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.f {
    private var isRefreshing = false
    private var regionsLoaded = false
    private var resourcePage = 0
    private var regionPage = 1
    private val regions = arrayListOf<RegionBean>()
    private val resources = arrayListOf<CaptureResourceBean>()
    private val adapter = PictureQueryResourceListAdapter(context, this::onItemClick)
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
        setBackground(null)
        recycler_view.apply {
            setLayoutManager(LinearLayoutManager(context))
        }
        adapter.a(R.layout.isms_item_load_more, this)
        recycler_view.setAdapterWithProgress(adapter)
        recycler_view.a(
            DividerDecoration(
                getResources().getColor(R.color.isms_portal_gray_EE),//颜色
                getResources().getDimensionPixelSize(R.dimen.isms_size_0_5dp),//高
                l.a(17f), 0).apply {
            a(true)
        })
        recycler_view.setRefreshListener(this)
        recycler_view.setRefreshingColorResources(R.color.hui_brand)
        recycler_progress.visibility = View.VISIBLE
    }

    // Observes with observeForever tied to window attachment and removes it on detach, since this
    // view has no lifecycle owner; skipping the removal would keep the view alive through the view
    // model.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModel.selectedResources().observeForever(resourceObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel.selectedResources().removeObserver(resourceObserver)
    }

    // Region taps are passed up for navigation; resource taps go to the view model, whose
    // selection list flows back through resourceObserver.
    private fun onItemClick(item: Any) {
        if (item is RegionBean) {
            regionClickListener?.invoke(item)
        } else if (item is CaptureResourceBean) {
            viewModel.selectResource(item)
        }
    }

    /**
     * 加载区域列表
     */
    fun loadRegions(regions: RegionList) {
        // On refresh the old rows are dropped only when the first new page arrives, so the list is
        // not blank while the request runs.
        if (isRefreshing) {
            onRegionsReset?.invoke()
            adapter.i()
            this.regions.clear()
            this.resources.clear()
        }
        this.regions.addAll(regions.list ?: emptyList())
        recycler_empty_view.visibility = View.GONE
        adapter.a(regions.list ?: emptyList())
        // An empty parent code means the top level, where only regions are listed, so load-more
        // stops here and resources are never paged.
        if (TextUtils.isEmpty(parentRegionIndexCode)) {
            adapter.a()
            //首页
            if (adapter.j() == 0)
                showEmptyView()
            else recycler_empty_view.visibility = View.GONE
            return
        }
        // Once every region has been received, later load-more calls switch to resource pages.
        if (regions.total <= this.regions.size) { //已经加载完区域列表了，没有区域加载了
            regionsLoaded = true
        }
        // A total of zero means no region pages exist, so the first resource page is requested at
        // once instead of waiting for a load-more scroll.
        if (regions.total == 0) { //已经加载完区域列表了，没有区域加载了
            a()
        }
    }

    /**
     * 加载资源列表
     */
    fun loadResources(resources: CaptureResourceList) {
        this.resources.addAll(resources.list ?: emptyList())
        adapter.a(resources.list ?: emptyList())
        // When the total reported by the server is reached, load-more is stopped so no further
        // page is requested.
        if (resources.total <= this.resources.size) { //已经加载完点位列表了，没有点位加载了
            adapter.a()
        }
        if (adapter.j() == 0)
            showEmptyView()
        else recycler_empty_view.visibility = View.GONE
    }

    /**
     * 加载状态监听
     */
    fun onNetworkStateChanged(state: NetworkState) {
        when (state.status) {
            Status.SUCCESS -> onLoadSuccess()
            Status.RUNNING -> GLog.d("ResourceListView", "loading Resource by page")
            Status.FAILED -> {
                onLoadFailed()
            }
        }
    }

    private fun onLoadSuccess() {
        if (isRefreshing) {
            recycler_view.setRefreshing(false)
            isRefreshing = false
        }
        if (recycler_progress.visibility == View.VISIBLE) {
            recycler_progress.visibility = View.GONE
        }
    }

    // A failed refresh replaces the list with the error state; a failed page load keeps rows
    // already shown and only stops load-more, unless the list is still empty.
    private fun onLoadFailed() {
        o.c(R.string.isms_vmspad_load_data_failed)
        if (isRefreshing) {
            showLoadError()
            isRefreshing = false
            return
        }
        if (recycler_progress.visibility == View.VISIBLE) {
            recycler_progress.visibility = View.GONE
        }
        if (adapter.j() == 0) {
            showLoadError()
        } else {
            adapter.a()
            recycler_empty_view.visibility = View.GONE
        }
    }

    private fun showLoadError() {
        recycler_view.setRefreshing(false)
        adapter.i()
        recycler_empty_view.visibility = View.VISIBLE
        if (recycler_progress.visibility == View.VISIBLE) {
            recycler_progress.visibility = View.GONE
        }
        recycler_empty_view.showErrorState()
        // Tapping the error text runs the same path as pull-to-refresh.
        recycler_empty_view.setErrorTextClickListener {//错误信息点击回调,比如重新加载数据
            onRefresh()
        }
    }

    private fun showEmptyView() {
        recycler_empty_view.visibility = View.VISIBLE
        recycler_empty_view.showEmptyState()
    }

    // Resets both counters to their starting values and the refreshing flag, which makes the next
    // loadRegions clear the previous rows.
    override fun onRefresh() {
        recycler_view.setRefreshing(true)
        isRefreshing = true
        regionPage = 1
        resourcePage = 0
        viewModel.refresh(parentRegionIndexCode ?: "")
    }

    // Load-more pages regions first and resources afterwards; resourcePage starts at 0 so its
    // first request is page 1, while regionPage starts at 1 since the first region page comes from
    // the initial load or refresh.
    override fun a() {
        if (regionsLoaded) {
            resourcePage += 1
            viewModel.loadResourcePage(
                parentRegionIndexCode ?: "",
                resourcePage)
        } else {
            regionPage += 1
            viewModel.loadRegionPage(
                parentRegionIndexCode ?: "",
                regionPage)
        }
    }

    override fun b() {
    }

}
