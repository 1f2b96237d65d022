/*
 * Shows one camera's captured pictures as a five-column paged grid with pull-to-refresh and
 * load-more, and opens a detail view when a picture is tapped. Refresh and load-more both set page
 * and call loadPage, which asks the shared view model to load. The camera's LiveData delivers
 * results to onPicturesLoaded, while a separate network-state LiveData drives the spinner, the
 * refresh indicator and the error view. The refreshing flag ties the two: while it is set, the
 * next delivery replaces the grid instead of appending, and it is cleared on SUCCESS or FAILED.
 * The pictures list mirrors the adapter so the detail view gets the same items in the same order.
 */
package hik.bussiness.isms.vmspad.querypicture.picture

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.altelor.GLog
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

import hik.bussiness.isms.vmspad.Injection
import hik.bussiness.isms.vmspad.R
import hik.bussiness.isms.vmspad.data.bean.NetworkState
import hik.bussiness.isms.vmspad.data.bean.Status
import hik.bussiness.isms.vmspad.querypicture.PictureQueryViewModel
import hik.common.isms.basic.base.LazyBaseFragment
import hik.common.isms.basic.widget.ISMSEmptyView
import hik.common.isms.vmslogic.data.bean.CapturePictureBean
import hik.common.isms.vmslogic.data.bean.CapturePictureList
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean

class PictureQueryShowFragment : LazyBaseFragment(), SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnMoreListener {

    companion object Factory {
        fun newInstance(captureResourceBean: CaptureResourceBean, viewModel: PictureQueryViewModel): PictureQueryShowFragment {
            val fragment = PictureQueryShowFragment()
            val bundle = Bundle()
            bundle.putParcelable("args_picture_query_camera_resource", captureResourceBean)
            fragment.arguments = bundle
            // The view model is set as a field, not put in the bundle; a fragment recreated by
            // the system from its arguments takes the activity's, as the other panels do.
            fragment.viewModel = viewModel
            return fragment
        }
    }

    private var cameraResource: CaptureResourceBean? = null

    /**
     * 是否刷新
     */
    private var refreshing: Boolean = false

    private lateinit var rootView: View

    private lateinit var viewModel: PictureQueryViewModel

    private lateinit var adapter: PictureQueryShowRecyclerAdapter
    /**
     * One-based page number sent to the view model. It is reset to 1 by onRefresh and incremented
     * by each load-more.
     */
    private var page: Int = 1
    /**
     * Number of grid columns. It is also the span given to non-picture rows, so those rows fill a
     * whole line.
     */
    private val spanCount: Int = 5
    /**
     * Keys the per-camera LiveData and the load request, and filters deliveries in
     * onPicturesLoaded. The empty default is replaced in onCreate whenever arguments are present.
     */
    private var cameraIndexCode: String? = ""
    /**
     * Copy of the grid's items in display order. It is handed whole to the detail view, so a
     * tapped adapter position indexes the same picture there.
     */
    private val pictures = ArrayList<CapturePictureBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity scope means every camera page shares this one instance, which is why
        // results are keyed and checked by camera code.
        if (!this::viewModel.isInitialized) {
            viewModel = ViewModelProviders.of(requireActivity(), Injection.provideViewModelFactory())
                .get(PictureQueryViewModel::class.java)
        }
        arguments?.run {
            cameraResource = this.getParcelable("args_picture_query_camera_resource")
            cameraIndexCode = cameraResource?.cameraIndexCode
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.isms_vmspad_fragment_picture_query_show, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // onLazyLoad and both observers read rootView and the adapter, so they are set up before
        // the base class is called.
        rootView = view
        setupRecyclerView()
        observeViewModel()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // Shows the full-screen spinner for the first load. hideLoading, handleLoadError or
        // showNoData hides it again.
        if (rootView.findViewById<ProgressBar>(R.id.recycler_progress).visibility == View.GONE) {
            rootView.findViewById<ProgressBar>(R.id.recycler_progress).visibility = View.VISIBLE
        }
        onRefresh()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Posting null clears this camera's cached result, so an observer attached later is not
        // handed the old list. onPicturesLoaded ignores the null.
        viewModel.getCapturePictureData(cameraIndexCode!!).postValue(null)
    }

    private fun observeViewModel() {
        viewModel.getCapturePictureData(cameraIndexCode!!).observe(this, Observer { onPicturesLoaded(it) })
        viewModel.pictureNetworkState.observe(this, Observer { onNetworkStateChanged(it) })
    }

    private fun setupRecyclerView() {
        val gridLayoutManager = GridLayoutManager(context, spanCount)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // View type 0 is a picture cell and takes 1 of the 5 columns. Any other type, such
                // as the load-more footer, takes all 5 so it spans the row.
                return when (adapter.getItemViewType(position)) {
                    0 -> 1
                    else -> spanCount
                }
            }
        }
        rootView.findViewById<EasyRecyclerView>(R.id.picture_recycler_view).setLayoutManager(gridLayoutManager)
        adapter = PictureQueryShowRecyclerAdapter(context!!) { capturePictureBean, position ->
            run {
                openPictureDetail(capturePictureBean,position)
            }
        }
        // Showing the footer row calls onMoreShow, which fetches the next page.
        adapter.setMore(R.layout.isms_item_load_more, this)

        rootView.findViewById<EasyRecyclerView>(R.id.picture_recycler_view).apply {
            setAdapterWithProgress(this@PictureQueryShowFragment.adapter)
            setRefreshListener(this@PictureQueryShowFragment)
            setRefreshingColorResources(R.color.hui_brand)
        }
        rootView.findViewById<ProgressBar>(R.id.recycler_progress).visibility = View.VISIBLE


    }

    override fun onMoreShow() {
        // The page only moves forward here. After a failed load-more, handleLoadError stops the
        // footer and does not roll the page back.
        page ++
        loadPage()
    }

    override fun onMoreClick() {
    }

    override fun onRefresh() {
        rootView.findViewById<EasyRecyclerView>(R.id.picture_recycler_view).setRefreshing(true)
        // Tells the next delivery to clear old items and tells hideLoading to end the pull
        // indicator.
        refreshing = true
        page = 1
        loadPage()
    }

    private fun loadPage() {
        // With no camera code nothing is requested, so the spinner stays until a state change
        // arrives.
        if (cameraIndexCode != null) {
            viewModel.loadCapturePictures(cameraIndexCode!!, page)
        }

    }

    private fun onPicturesLoaded(data: CapturePictureList?) {
        // A null value, such as the one posted in onDestroy, leaves the view untouched.
        data?:return

        rootView.findViewById<ISMSEmptyView>(R.id.picture_empty_view).visibility = View.GONE
        rootView.findViewById<EasyRecyclerView>(R.id.picture_recycler_view).visibility = View.VISIBLE

        // A result tagged with another camera's code is dropped, and only the spinner is hidden.
        if (cameraIndexCode != data.cameraIndexCode ) {
            if(rootView.findViewById<ProgressBar>(R.id.recycler_progress).visibility == View.VISIBLE) {
                rootView.findViewById<ProgressBar>(R.id.recycler_progress).visibility = View.GONE
            }
            return
        }
        // On refresh, the new page replaces the grid and the mirror list. Otherwise it is appended
        // to both.
        if (refreshing) {
            adapter.clear()
            pictures.clear()
        }
        val serverDataList = data?.list ?: listOf()
        adapter.addAll(serverDataList)
        pictures.addAll(serverDataList)
        // Compares the loaded count with the server total. For example, with a total of 23 and
        // pages of 20, the footer stays after the first page and is stopped once a second delivery
        // brings the count to 23.
        if(adapter.count >= data!!.total) {
            adapter.stopMore()
        }
        // Zero items after a delivery, including a refresh that returned nothing, switches to the
        // empty view.
        if(adapter.count == 0) {
            showNoData()
        }

    }
    private fun showNoData() {
        rootView.findViewById<EasyRecyclerView>(R.id.picture_recycler_view).setRefreshing(false)
        rootView.findViewById<EasyRecyclerView>(R.id.picture_recycler_view).visibility = View.GONE
        rootView.findViewById<ISMSEmptyView>(R.id.picture_empty_view).visibility = View.VISIBLE
        rootView.findViewById<ISMSEmptyView>(R.id.picture_empty_view).showEmptyState()
        rootView.findViewById<ISMSEmptyView>(R.id.picture_empty_view).setEmptyText(R.string.isms_no_data)
        if(rootView.findViewById<ProgressBar>(R.id.recycler_progress).visibility == View.VISIBLE) {
            rootView.findViewById<ProgressBar>(R.id.recycler_progress).visibility = View.GONE
        }
    }

    private fun onNetworkStateChanged(state: NetworkState?) {
        if (state != null) {
            // RUNNING only logs. The spinner and the refresh indicator are handled on SUCCESS or
            // FAILED.
            when (state.status) {
                Status.SUCCESS -> hideLoading()
                Status.FAILED -> handleLoadError()
                Status.RUNNING -> GLog.d("PictureQueryShowFragment","loading Picture by page")
            }
        }
    }

    private fun hideLoading() {
        if (refreshing) {
            rootView.findViewById<EasyRecyclerView>(R.id.picture_recycler_view).setRefreshing(false)
            refreshing = false
        }
        if (rootView.findViewById<ProgressBar>(R.id.recycler_progress).visibility == View.VISIBLE) {
            rootView.findViewById<ProgressBar>(R.id.recycler_progress).visibility = View.GONE
        }

    }

    private fun handleLoadError() {
        if (rootView.findViewById<ProgressBar>(R.id.recycler_progress).visibility == View.VISIBLE) {
            rootView.findViewById<ProgressBar>(R.id.recycler_progress).visibility = View.GONE
        }

        // A failed refresh, or a failure while nothing is loaded, wipes the grid and shows the
        // retry view. A failed load-more with items already shown keeps them and just stops the
        // footer.
        if (refreshing) {
            showEmptyError()
            refreshing = false
        } else if(adapter.count == 0){
            showEmptyError()
        }else {
            adapter.stopMore()
            rootView.findViewById<ISMSEmptyView>(R.id.picture_empty_view).visibility = View.GONE
        }
    }

    private fun showEmptyError() {
        adapter.clear()
        rootView.findViewById<ISMSEmptyView>(R.id.picture_empty_view).visibility = View.VISIBLE
        rootView.findViewById<EasyRecyclerView>(R.id.picture_recycler_view).setRefreshing(false)
        rootView.findViewById<EasyRecyclerView>(R.id.picture_recycler_view).visibility = View.GONE
        if(rootView.findViewById<ProgressBar>(R.id.recycler_progress).visibility == View.VISIBLE) {
            rootView.findViewById<ProgressBar>(R.id.recycler_progress).visibility = View.GONE
        }
        rootView.findViewById<ISMSEmptyView>(R.id.picture_empty_view).showErrorState()
        // Retry shows the spinner again and restarts from page 1.
        rootView.findViewById<ISMSEmptyView>(R.id.picture_empty_view).setErrorTextClickListener(View.OnClickListener {
            if (rootView.findViewById<ProgressBar>(R.id.recycler_progress).visibility == View.GONE) {
                rootView.findViewById<ProgressBar>(R.id.recycler_progress).visibility = View.VISIBLE
            }
            onRefresh()
        })
    }

    private fun openPictureDetail(capturePictureBean: CapturePictureBean?,position:Int) {
        if (capturePictureBean != null) {
            val fragment = PictureDetailFragment()
            // Passes the whole list and the tapped position, so the detail view can page through
            // every loaded picture.
            fragment.setPictures(pictures,position)
            replaceWithFragment(fragment)
        }
    }

    private fun replaceWithFragment(fragment: Fragment) {
        val displayFragTransaction = fragmentManager?.beginTransaction()
        val displayAnimId = R.animator.isms_isecure_pad_fragment_slide_right_enter
        displayFragTransaction?.run {
            this.setCustomAnimations(
                displayAnimId, R.animator.isms_isecure_pad_fragment_slide_right_exit
            )
            // The detail view is added on top of the activity content rather than replacing this
            // fragment, so the grid keeps its state underneath. No back-stack entry is added.
            this.add(android.R.id.content, fragment, "fragment_picture_query_detail")
            this.commit()
        }
    }
}
