/*
 * Lets the user drill down a region hierarchy as a stack of card pages and pick resources for a
 * picture query. Each opened region appends a PictureQueryResourceListView to the content pager
 * and a name item to the path pager. The two lists stay index-aligned, so selecting either pager
 * moves both to the same index, and opening or refreshing from a lower level trims both lists
 * above it. Region, resource and network-state data come from the activity-scoped
 * PictureQueryViewModel and go to the list view whose parentRegionIndexCode matches. The selection
 * count drives the title and the finish button, and finishing publishes the selection as
 * pictureResources.
 */
package hik.bussiness.isms.vmspad.querypicture.resource

import com.blankj.utilcode.util.SizeUtils
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.altelor.GLog
import hik.bussiness.isms.vmspad.R
import hik.bussiness.isms.vmspad.querypicture.PictureQueryViewModel
import hik.bussiness.isms.vmspad.querypicture.resource.list.PictureQueryResourceListView
import hik.bussiness.isms.vmspad.widget.PictureCardPageTransformer
import hik.common.isms.basic.base.LazyBaseFragment
import hik.common.isms.basic.utils.NavBarUtils
import hik.common.isms.basic.widget.IsmsCommonTitleBar
import hik.common.isms.basic.widget.NoScrollViewPager
import hik.common.isms.basic.widget.cardpager.ViewPagerScroller
import hik.common.isms.basic.widget.scrolllayout.LinkViewPager
import hik.common.isms.vmslogic.data.bean.RegionBean
import java.text.MessageFormat

class PictureQueryResourceFragment : LazyBaseFragment(), ViewPager.OnPageChangeListener {
    private lateinit var rootView: View
    private lateinit var viewModel: PictureQueryViewModel
    /**
     * Pages of the content pager. Index i matches pathViewList index i, and index 0 is the root
     * page with an empty parent region code.
     */
    private lateinit var contentViewList: ArrayList<PictureQueryResourceListView>
    /**
     * Name items of the path pager, one per entry in contentViewList and trimmed together with it.
     */
    private lateinit var pathViewList: ArrayList<View>
    private val tag = "PictureQueryResourceFragment"

    /**
     * Host callbacks: onClose fires from the title bar's left view and after finishing;
     * onShowSelectedResource fires from its right view.
     */
    interface QueryResourceOptionListener {
        fun onClose()
        fun onShowSelectedResource()
    }

    private var optionListener: QueryResourceOptionListener? = null

    /**
     * Computed in onCreate and applied to the layout width in onViewCreated.
     */
    private var viewWidth = 0
    /**
     * The page now on screen; findListView checks it before scanning the whole list.
     */
    private lateinit var currentView: PictureQueryResourceListView
    private lateinit var pathNameAdapter: TextHighlightPagerAdapter
    private lateinit var contentAdapter: PictureQueryResourcePagerAdapter
    private lateinit var pagerTransformer: PictureCardPageTransformer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Integer arithmetic: a 2000 px width with a 0 px offset gives 2000 * 2 / 5 = 800, and
        // 1999 px gives 3998 / 5 = 799.
        viewWidth = (NavBarUtils.getScreenWidthExcludingNav(context) -
                NavBarUtils.getNavigationBarOffset(context, false)) * 2 / 5
        // Scoped to the activity, so it is shared with other components of that activity. If
        // activity is null, viewModel stays uninitialized and any later access throws.
        activity?.let {
            viewModel = ViewModelProviders.of(it).get(PictureQueryViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.isms_vmspad_fragment_picture_query_resource, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // rootView must be set before the setup calls below, because they all look views up
        // through it.
        rootView = view
        rootView.findViewById<ConstraintLayout>(R.id.query_resource_layout).layoutParams.width =
            viewWidth
        setupTitleBar()
        setupContentPager()
        setupPathPager()
        setupFinishButton()
        // Observers are registered after both pagers and their lists exist, since the callbacks
        // read contentViewList and currentView.
        observeViewModel()
        super.onViewCreated(view, savedInstanceState)
    }


    override fun onLazyLoad() {
        super.onLazyLoad()
        // Requests the root level with an empty parent code, so the result matches the root page
        // created in setupContentPager.
        viewModel.loadRegions("", 1)
    }

    override fun onDetach() {
        super.onDetach()
        resetLiveData()
    }

    /**
     * Clears the shared LiveData on detach. Otherwise new observers would get the last region,
     * resource or network value again, because LiveData redelivers its latest value.
     */
    private fun resetLiveData() {
        viewModel.regionList.value = null
        viewModel.regionResourceList.value = null
        viewModel.regionNetworkState.value = null
    }

    private fun setupTitleBar() {
        rootView.findViewById<IsmsCommonTitleBar>(R.id.title_bar)
            .setTitleTextStr(getString(R.string.isms_vmspad_picture_query_resource_title))
        rootView.findViewById<IsmsCommonTitleBar>(R.id.title_bar).setBackgroundColor(
            ContextCompat.getColor(context!!, R.color.isms_portal_white)
        )
        rootView.findViewById<IsmsCommonTitleBar>(R.id.title_bar).setTitleTextColor(
            ContextCompat.getColor(context!!, R.color.isms_portal_black)
        )
        rootView.findViewById<IsmsCommonTitleBar>(R.id.title_bar).setLeftViewOnClickListener {
            optionListener?.onClose()
        }
        rootView.findViewById<IsmsCommonTitleBar>(R.id.title_bar).setRightViewOnClickListener(View.OnClickListener {
            // A null selection is replaced by an empty list. An existing one is reassigned
            // unchanged, which still notifies observers.
            var selectedList = viewModel.selectedResources.value
            if (selectedList == null) {
                viewModel.selectedResources.value = ArrayList()
            } else {
                viewModel.selectedResources.value = selectedList
            }
            optionListener?.onShowSelectedResource()
        })
    }

    private fun setupContentPager() {
        rootView.findViewById<NoScrollViewPager>(R.id.content_viewPager).addOnPageChangeListener(this)
        // Keeps up to five pages on each side alive, so deeper card levels are not recreated while
        // paging.
        rootView.findViewById<NoScrollViewPager>(R.id.content_viewPager).offscreenPageLimit = 5
        // The same transformer is also applied directly by openRegion and transformCards to reset
        // card positions outside normal paging.
        pagerTransformer = PictureCardPageTransformer.builder().addEffects(98).setRotation(0)
            .addEffects(97).setOffsetY(SizeUtils.dp2px(16f)).setScaleDelta(SizeUtils.dp2px(25f)).build()
        rootView.findViewById<NoScrollViewPager>(R.id.content_viewPager)
            .setPageTransformer(false, pagerTransformer)
        val scroller = ViewPagerScroller(context)
        // Paging animations between levels take 200 ms.
        scroller.setDuration(200)
        scroller.attachToPager(rootView.findViewById<NoScrollViewPager>(R.id.content_viewPager))
        contentViewList = ArrayList()
        // Root page with an empty parent code. Its callbacks push a new level on a region click
        // and trim deeper levels on refresh.
        contentViewList.add(
            PictureQueryResourceListView(
                context!!,
                viewModel,
                "",
                { openRegion(it) },
                { refreshPage() })
        )
        contentAdapter = PictureQueryResourcePagerAdapter(contentViewList)
        rootView.findViewById<NoScrollViewPager>(R.id.content_viewPager).adapter = contentAdapter
        currentView = contentViewList[0]
    }

    private fun setupPathPager() {
        // Touches anywhere on the surrounding layout are forwarded to the path pager, so the whole
        // strip scrolls it.
        rootView.findViewById<LinearLayout>(R.id.region_name_layout).setOnTouchListener { _, event ->
            rootView.findViewById<LinkViewPager>(R.id.region_name_viewPager).dispatchTouchEvent(event)
        }
        rootView.findViewById<LinkViewPager>(R.id.region_name_viewPager).offscreenPageLimit = 100
        pathViewList = ArrayList()
        pathNameAdapter = TextHighlightPagerAdapter(pathViewList)
        rootView.findViewById<LinkViewPager>(R.id.region_name_viewPager)
            .setAdapter(pathNameAdapter)
        rootView.findViewById<LinkViewPager>(R.id.region_name_viewPager)
            .addOnPageChangeListener(object : LinkViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageScrollStateChanged(state: Int) {

                }
                // Both swiping and tapping a path item go through selectPath, which moves both
                // pagers together.
                override fun onPageSelected(position: Int) {
                    selectPath(position)
                }
            })
        rootView.findViewById<LinkViewPager>(R.id.region_name_viewPager).setOnItemClickListener(
            object : LinkViewPager.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    selectPath(position)
                }
            })
        // Root path entry at index 0, paired with the root content page.
        addPathItem(getString(R.string.isms_vmspad_resource_title_resource))
    }

    private fun setupFinishButton() {
        // Stays disabled until the selection observer sees a non-empty list.
        rootView.findViewById<Button>(R.id.query_resource_finish_button).isEnabled = false
        rootView.findViewById<Button>(R.id.query_resource_finish_button).setOnClickListener {
            // Publishes the selection as the query's resources, or an empty list when nothing was
            // ever selected.
            var selectedList = viewModel.selectedResources.value
            if (selectedList == null) {
                viewModel.pictureResources.value = ArrayList()
            } else {
                viewModel.pictureResources.value = selectedList
            }
            optionListener?.onClose()
        }
    }

    @SuppressLint("InflateParams")
    private fun addPathItem(itemName: String) {
        // This local view shadows the fragment's rootView field. It is inflated without a parent,
        // which the SuppressLint covers.
        val rootView =
            LayoutInflater.from(context)
                .inflate(R.layout.isms_resource_region_path_item_view, null)
        rootView.findViewById<TextView>(R.id.resource_window_organize_name_tv).text = itemName
        pathViewList.add(rootView)
        pathNameAdapter.notifyDataSetChanged()
    }

    private fun selectPath(index: Int) {
        rootView.findViewById<LinkViewPager>(R.id.region_name_viewPager).currentItem = index
        pathNameAdapter.setSelectedIndex(index)
        // Changing the content pager's item also fires this fragment's onPageSelected, which
        // updates currentView.
        rootView.findViewById<NoScrollViewPager>(R.id.content_viewPager).currentItem = index
    }

    private fun observeViewModel() {
        // Each result is routed by its region code. A result whose code matches no page, for
        // example one whose page was trimmed before loading finished, is dropped.
        viewModel.regionList.observe(viewLifecycleOwner, Observer { regionList ->
            if (regionList != null) {
                GLog.d(tag, "regionList changed :" + regionList.getParentRegionIndexCode())
                val listView = findListView(regionList.getParentRegionIndexCode())
                if (listView != null) {
                    listView.loadRegions(regionList)
                }
            }
        })
        viewModel.regionResourceList.observe(viewLifecycleOwner, Observer { resourceList ->
            if (resourceList != null) {
                GLog.d(tag, "resourceList changed :" + resourceList.getRegionIndexCode())
                val listView = findListView(resourceList.getRegionIndexCode())
                if (listView != null) {
                    listView.loadResources(resourceList)
                }
            }
        })
        viewModel.regionNetworkState.observe(viewLifecycleOwner, Observer { networkState ->
            if (networkState != null) {
                GLog.d(tag, "networkState changed :" + networkState.parentIndexCode)
                val listView = findListView(networkState.parentIndexCode)
                if (listView != null) {
                    listView.onNetworkStateChanged(networkState.networkState)
                }
            }
        })

        viewModel.selectedResources.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // An empty selection shows the plain title. With three items, the count pattern is
                // formatted with "3".
                if (it.size == 0) {
                    rootView.findViewById<IsmsCommonTitleBar>(R.id.title_bar)
                        .setTitleTextStr(getString(R.string.isms_vmspad_picture_query_resource_title))
                } else {
                    rootView.findViewById<IsmsCommonTitleBar>(R.id.title_bar)
                        .setTitleTextStr(
                            MessageFormat.format(
                                getString(R.string.isms_vmspad_picture_query_resource_select_num),
                                it.size.toString()
                            )
                        )
                }

                // The finish button is enabled only when at least one resource is selected.
                rootView.findViewById<Button>(R.id.query_resource_finish_button).isEnabled =
                    it.size != 0
            }
        })
    }

    /**
     * Returns currentView if it matches, or else the first match in page order, so pages sharing a
     * code (such as the empty fallback) resolve to the earliest one.
     */
    private fun findListView(parentRegionIndexCode: String): PictureQueryResourceListView? {
        if (currentView.parentRegionIndexCode == parentRegionIndexCode) {
            return currentView
        }

        for (listView in contentViewList) {
            if (listView.parentRegionIndexCode == parentRegionIndexCode) {
                return listView
            }
        }
        return null
    }

    /**
     * Discards every level deeper than the visible one, then re-applies card transforms to the
     * remaining pages.
     */
    private fun refreshPage() {
        removePagesAfter(rootView.findViewById<NoScrollViewPager>(R.id.content_viewPager).currentItem)
        transformCards()
    }

    private fun openRegion(regionBean: RegionBean) {
        // Trims deeper levels first, so opening from a lower level replaces them: with pages
        // [root, A, B] and root showing, opening C leaves [root, C].
        removePagesAfter(rootView.findViewById<NoScrollViewPager>(R.id.content_viewPager).currentItem)
        currentView = PictureQueryResourceListView(context!!,
            viewModel,
            regionBean.getRegionIndexCode() ?: "",
            { openRegion(it) },
            { refreshPage() })
        contentViewList.add(currentView)
        contentAdapter.notifyDataSetChanged()
        // Adds the path item after the page, keeping both lists at the same size and index.
        addPathItem(regionBean.getName() ?: "")
        rootView.findViewById<NoScrollViewPager>(R.id.content_viewPager).currentItem =
            contentViewList.size - 1
        // Loads children of the new region. The response is routed here because this page's parent
        // code is the region's code.
        viewModel.loadRegions(regionBean.getRegionIndexCode() ?: "", 1)
        //重置当前页前一张card的变换
        if (rootView.findViewById<NoScrollViewPager>(R.id.content_viewPager).currentItem > 0) {
            pagerTransformer.transformPage(
                contentViewList[rootView.findViewById<NoScrollViewPager>(R.id.content_viewPager).currentItem - 1],
                0f
            )
        }
    }

    /**
     * 从startIndex的下一个view开始，向后删除所有view.startIndex取当前contentViewPager的currentItem值
     */
    private fun removePagesAfter(startIndex: Int) {
        // Example: with four items and startIndex 1, indices 3 and 2 are removed and two remain.
        // Removing from the end keeps the remaining indices valid, and a negative startIndex
        // removes nothing.
        if (pathViewList.size > startIndex + 1 && startIndex > -1) {
            for (i in (pathViewList.size - 1) downTo (startIndex + 1)) {
                pathViewList.removeAt(i)
            }
            pathNameAdapter.notifyDataSetChanged()
        }

        if (contentViewList.size > (startIndex + 1) && startIndex > -1) {
            for (i in (contentViewList.size - 1) downTo (startIndex + 1)) {
                contentViewList.removeAt(i)
            }
            contentAdapter.notifyDataSetChanged()
        }
    }

    private fun transformCards() {
        // Returns early when the current item has no page, for example right after trimming.
        if (rootView.findViewById<NoScrollViewPager>(R.id.content_viewPager).currentItem >= contentViewList.size) return
        // The current card is transformed first, then the loop gives each page up to and including
        // it the offset i minus current. With current 2, pages 0, 1 and 2 get -2, -1 and 0.
        pagerTransformer.transformPage(
            contentViewList[rootView.findViewById<NoScrollViewPager>(R.id.content_viewPager).currentItem],
            -0.0009999259f
        )
        if (rootView.findViewById<NoScrollViewPager>(R.id.content_viewPager).currentItem >= 0)
            for (i in 0..(rootView.findViewById<NoScrollViewPager>(R.id.content_viewPager).currentItem)) {
                pagerTransformer.transformPage(
                    contentViewList[i],
                    (i - rootView.findViewById<NoScrollViewPager>(R.id.content_viewPager).currentItem).toFloat()
                )
            }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // Reads currentItem instead of position, then keeps the path pager and its highlight on
        // the same index.
        currentView = contentViewList[rootView.findViewById<NoScrollViewPager>(R.id.content_viewPager).currentItem]
        rootView.findViewById<LinkViewPager>(R.id.region_name_viewPager).currentItem = position
        pathNameAdapter.setSelectedIndex(position)
    }

    /**
     * Until this is called, optionListener is null and the close and show callbacks do nothing.
     */
    fun setQueryResourceOptionListener(queryResourceOptionListener: QueryResourceOptionListener) {
        this.optionListener = queryResourceOptionListener
    }
}
