/*
 * Shows a search panel for picking capture resources, backed by a PictureQueryViewModel shared
 * with the host activity. Typing only updates the keyword; a search runs on the keyboard's search
 * or Enter action, a history tag tap, a pull-to-refresh or an error-view retry, and always starts
 * at page 1 through viewModel.searchResources. The viewModel's LiveData drives the view: results
 * build up in searchAdapter and resultList, and keyword history fills the tag flow. pageIndex is
 * shared by all these paths and tells the result and failure observers whether to replace or
 * extend the list. The finish button copies the selected resources into pictureResources and calls
 * the option listener.
 */
package hik.bussiness.isms.vmspad.querypicture.resource.search

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jude.easyrecyclerview.decoration.DividerDecoration
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import hik.bussiness.isms.vmspad.R
import hik.bussiness.isms.vmspad.data.bean.SearchKeyword
import hik.bussiness.isms.vmspad.data.bean.Status
import hik.bussiness.isms.vmspad.querypicture.PictureQueryViewModel
import hik.common.isms.basic.base.LazyBaseFragment
import hik.common.isms.basic.utils.NavBarUtils
import hik.common.isms.basic.utils.ProgressDialogUtils
import hik.common.isms.basic.widget.ISMSEmptyView
import hik.common.isms.basic.widget.ISMSSwipeRefreshLayout
import hik.hui.searchbar.HuiBaseSearchBar
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean


class PictureQuerySearchFragment : LazyBaseFragment(), TextWatcher, PictureQuerySearchAdapter.LoadMoreListener,
        ISMSSwipeRefreshLayout.OnRefreshListener {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * An emptied box asks the viewModel to clear the search; non-empty text only records the
     * keyword and passes it to the adapter without starting a request.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s.isNullOrEmpty()) viewModel.clearSearch() else {
            keyword = s.toString()
            searchAdapter.setKeyWord(keyword)
        }
    }

    private lateinit var rootView: View
    private lateinit var viewModel: PictureQueryViewModel
    private lateinit var searchEdit: EditText
    private lateinit var searchAdapter: PictureQuerySearchAdapter
    private lateinit var adapter: TagAdapter<SearchKeyword>
    /**
     * Width in pixels given to the search panel layout in onViewCreated.
     */
    private var itemWidth = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the search panel takes two fifths of the usable screen width
        itemWidth =
                NavBarUtils.getScreenWidthExcludingNav(context) - NavBarUtils.getNavigationBarOffset(context, false)
        // Integer division, so a usable width of 1918 px gives 1918 * 2 / 5 = 767 px.
        itemWidth = itemWidth * 2 / 5
        // The viewModel comes from the activity's scope, so this fragment and its host share one
        // selection and one result set.
        activity?.let { viewModel = ViewModelProviders.of(it).get(PictureQueryViewModel::class.java) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.isms_vmspad_fragment_picture_query_resource_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = view
        // Stale network state and results are nulled before the observers attach, so the observers
        // do not replay the previous search.
        clearLiveData()
        rootView.findViewById<View>(R.id.query_search_layout).layoutParams.width = itemWidth
        observeViewModel()
        initSearchBar()
        initHistoryFlow()
        initResultList()
        initEmptyRetry()
        // super is called last, after every view field and the adapter are set up.
        super.onViewCreated(view, savedInstanceState)
    }

    private fun observeViewModel() {
        viewModel.searchKeywords.observe(viewLifecycleOwner, Observer { history -> updateHistory(history) })

        // The finish button is enabled only while at least one resource is selected.
        viewModel.selectedResources.observe(viewLifecycleOwner, Observer { selectedList ->
            selectedList?.let { searchAdapter.setSelectedResources(it) }
            rootView.findViewById<Button>(R.id.query_search_finish_button).isEnabled = selectedList.size != 0
        })

        // On page 1 the old rows are dropped before the new ones are added; later pages are
        // appended.
        viewModel.searchResourceList.observe(viewLifecycleOwner, Observer { resourceList ->
            if (pageIndex == 1) {
                searchAdapter.clear()
                resultList.clear()
            }

            // A null value (as set by clearLiveData) still clears page 1 but adds nothing.
            if (resourceList == null) return@Observer

            searchAdapter.appendResources(resourceList.list)
            resultList.addAll(resourceList.list)

            // Paging ends once the rows collected cover the server total: with a total of 25 and
            // pages of 20, page 1 leaves 20 < 25, and page 2 brings 25, so the no-more footer
            // shows.
            if (resourceList.total <= resultList.size) {
                searchAdapter.showNoMore()
            }

            if (searchAdapter.itemCount == 0) showNoSearchResult() else showResultList()
        })

        viewModel.searchNetworkState.observe(viewLifecycleOwner, Observer { networkState ->
            when (networkState?.networkState?.status) {
                Status.SUCCESS -> stopRefreshing()
                Status.FAILED -> showSearchFailed()
                else -> {}
            }
        })
    }

    /**
     * Each lazy load starts from a cleared search.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        viewModel.clearSearch()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearLiveData()
    }

    private fun clearLiveData() {
        viewModel.searchNetworkState.value = null
        viewModel.searchResourceList.value = null
    }

    private fun stopRefreshing() {
        ProgressDialogUtils.dismissProgressDialog()
        rootView.findViewById<ISMSSwipeRefreshLayout>(R.id.search_swipeRefreshLayout).isRefreshing = false
    }

    private fun showSearchFailed() {
        ToastUtils.showShort(R.string.isms_vmspad_load_data_failed)
        rootView.findViewById<ISMSSwipeRefreshLayout>(R.id.search_swipeRefreshLayout).isRefreshing = false
        ProgressDialogUtils.dismissProgressDialog()
        // A failed first page replaces the list with the error view; a failed later page just ends
        // paging, keeping the rows already shown.
        if (pageIndex == 1) {
            showErrorState()
        } else {
            searchAdapter.showNoMore()
        }
    }

    private fun showErrorState() {
        searchAdapter.clear()
        rootView.findViewById<View>(R.id.search_history_group).visibility = View.GONE
        rootView.findViewById<ISMSSwipeRefreshLayout>(R.id.search_swipeRefreshLayout).visibility = View.GONE
        rootView.findViewById<ISMSEmptyView>(R.id.empty_search_view).visibility = View.VISIBLE

        rootView.findViewById<ISMSEmptyView>(R.id.empty_search_view).showErrorState()

        // This replaces the retry listener set in initEmptyRetry, so after an error a retry
        // refreshes with the stored keyword instead of re-reading the text box.
        rootView.findViewById<ISMSEmptyView>(R.id.empty_search_view).setErrorTextClickListener {
            ProgressDialogUtils.showProgressDialogWithTipCancelable(activity, R.string.isms_vmspad_search_resource_ing, false)
            onRefresh()
        }
    }

    /**
     * Exactly one of history, result list and empty view is visible at a time; showResultList and
     * updateHistory keep the same rule.
     */
    private fun showNoSearchResult() {
        rootView.findViewById<View>(R.id.search_history_group).visibility = View.GONE
        rootView.findViewById<ISMSSwipeRefreshLayout>(R.id.search_swipeRefreshLayout).visibility = View.GONE
        rootView.findViewById<Button>(R.id.query_search_finish_button).visibility = View.GONE
        rootView.findViewById<ISMSEmptyView>(R.id.empty_search_view).visibility = View.VISIBLE

        rootView.findViewById<ISMSEmptyView>(R.id.empty_search_view).showEmptyState()
        rootView.findViewById<ISMSEmptyView>(R.id.empty_search_view).setEmptyText(R.string.isms_vmspad_search_no_data)
        rootView.findViewById<ISMSEmptyView>(R.id.empty_search_view).setEmptyImageRes(R.drawable.isms_default_no_result_md)
    }

    private fun showResultList() {
        rootView.findViewById<View>(R.id.search_history_group).visibility = View.GONE
        rootView.findViewById<ISMSSwipeRefreshLayout>(R.id.search_swipeRefreshLayout).visibility = View.VISIBLE
        rootView.findViewById<Button>(R.id.query_search_finish_button).visibility = View.VISIBLE
        rootView.findViewById<ISMSEmptyView>(R.id.empty_search_view).visibility = View.GONE
    }

    /**
     * 1 means a fresh search; onLoadMore raises it and every new search resets it.
     */
    private var pageIndex = 1
    /**
     * Posted with a delay when the panel is set up or shown again, and removed in resetSearchInput
     * so the keyboard does not pop up after the panel is hidden.
     */
    private val showKeyboardRunnable = object : Runnable {
        override fun run() {
            KeyboardUtils.showSoftInput(searchEdit)
            searchEdit.requestFocus()
            searchEdit.isFocusableInTouchMode = true
        }
    }
    private val historyList = ArrayList<SearchKeyword>()
    /**
     * Every row loaded for the current search, used only to compare against the server total.
     */
    private val resultList = ArrayList<CaptureResourceBean>()
    private var keyword = ""

    /**
     * Pull-to-refresh reloads page 1 for the last recorded keyword.
     */
    override fun onRefresh() {
        rootView.findViewById<ISMSSwipeRefreshLayout>(R.id.search_swipeRefreshLayout).isRefreshing = true
        pageIndex = 1
        viewModel.searchResources(pageIndex, keyword)
    }

    override fun onLoadMore() {
        // The page is raised before the request, so a failure leaves pageIndex on the failed page
        // and showSearchFailed ends paging.
        pageIndex++
        viewModel.searchResources(pageIndex, keyword)
    }

    private var optionListener: OnSearchOptionListener? = null

    /**
     * onFinish is called both when the right text of the search bar is tapped and when the finish
     * button is pressed.
     */
    interface OnSearchOptionListener {
        fun onFinish()
    }

    private fun initSearchBar() {
        rootView.findViewById<HuiBaseSearchBar>(R.id.top_search_layout).setBackgroundColor(
                ContextCompat.getColor(context!!, R.color.isms_portal_white)
        )
        rootView.findViewById<HuiBaseSearchBar>(R.id.top_search_layout).setRightTextColor(ContextCompat.getColor(context!!, R.color.isms_portal_black))
        rootView.findViewById<HuiBaseSearchBar>(R.id.top_search_layout).setInputLayoutBackgroundColor(ContextCompat.getColor(context!!, R.color.isms_portal_gray_f7))
        // Clearing the text here also fires afterTextChanged, which clears the search before the
        // listener is told.
        rootView.findViewById<HuiBaseSearchBar>(R.id.top_search_layout).setRightTextOnClickListener {
            resetSearchInput()
            optionListener?.onFinish()
        }

        searchEdit = rootView.findViewById<HuiBaseSearchBar>(R.id.top_search_layout).editText
        searchEdit.addTextChangedListener(this)
        searchEdit.setOnEditorActionListener { _, actionId, event ->
            keyword = searchEdit.text.toString().trim()
            // The search action counts only with a non-empty keyword, but any Enter key event
            // passes, so an empty Enter reaches the toast below.
            if (!TextUtils.isEmpty(keyword) && actionId == EditorInfo.IME_ACTION_SEARCH ||
                    event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                // An Enter key sends down and up events; only the up event (or an IME action with
                // no event) runs the search, while both are consumed.
                if (event == null || event.action == KeyEvent.ACTION_UP) {
                    if (keyword.isNotEmpty()) {
                        searchEdit.isFocusableInTouchMode = true
                        KeyboardUtils.hideSoftInput(searchEdit)

                        pageIndex = 1
                        searchAdapter.setKeyWord(keyword)
                        ProgressDialogUtils.showProgressDialogWithTipCancelable(
                                activity, R.string.isms_vmspad_search_resource_ing, false
                        )
                        viewModel.searchResources(pageIndex, keyword)
                        // The keyword is saved to history only on this path; history taps and
                        // retries do not save it again.
                        viewModel.saveSearchKeyword(keyword)

                    } else {
                        ToastUtils.showShort(R.string.isms_vmspad_input_keyword_to_search)
                    }
                }
                true
            } else false
        }

        // Delay before the keyboard is first shown.
        searchEdit.postDelayed(showKeyboardRunnable, 400)
    }

    private fun initHistoryFlow() {
        rootView.findViewById<View>(R.id.clean_history_view).setOnClickListener { viewModel.clearSearchHistory() }
        // The adapter draws straight from historyList, so updateHistory must refill that list and
        // then notify.
        adapter = object : TagAdapter<SearchKeyword>(historyList) {
            override fun getView(flowLayout: FlowLayout, position: Int, history: SearchKeyword): View {
                val rootView = View.inflate(context, R.layout.isms_vmspad_item_search_history, null)
                val nameView = rootView.findViewById<TextView>(R.id.item_name_view)
                nameView.text = history.keyWord
                return rootView
            }
        }
        rootView.findViewById<TagFlowLayout>(R.id.search_flow_layout).setAdapter(adapter)
        rootView.findViewById<TagFlowLayout>(R.id.search_flow_layout).setOnTagClickListener { _, position, _ ->
            ProgressDialogUtils.showProgressDialogWithTipCancelable(
                    activity, R.string.isms_vmspad_search_resource_ing, false
            )
            keyword = adapter.getItem(position).keyWord
            // setText fires afterTextChanged, which records the same keyword and passes it to the
            // search adapter.
            searchEdit.setText(keyword)
            searchEdit.setSelection(searchEdit.text.length)
            searchEdit.isFocusableInTouchMode = true
            KeyboardUtils.hideSoftInput(searchEdit)

            pageIndex = 1
            // A tapped history entry always searches from page 1.
            viewModel.searchResources(pageIndex, keyword)
            true
        }
    }

    private fun initResultList() {
        rootView.findViewById<ISMSSwipeRefreshLayout>(R.id.search_swipeRefreshLayout).setOnRefreshListener(this)
        val context = context!!
        // A tapped result row hides the keyboard and adds the resource to the shared selection; a
        // null resource only hides the keyboard.
        searchAdapter = PictureQuerySearchAdapter(context) { resource ->
            searchEdit.isFocusableInTouchMode = true
            KeyboardUtils.hideSoftInput(searchEdit)
            resource?.let { viewModel.addToSelectedResources(it) }
        }
        rootView.findViewById<RecyclerView>(R.id.search_data_recycler).layoutManager = LinearLayoutManager(context)
        // Thin dividers inset 52dp from the start and none after the last row.
        val dividerDecoration = DividerDecoration(
                ContextCompat.getColor(context, R.color.hui_neutral_12),
                resources.getDimensionPixelSize(R.dimen.isms_size_0_5dp),
                SizeUtils.dp2px(52f), 0
        )
        dividerDecoration.setDrawLastItem(false)
        rootView.findViewById<RecyclerView>(R.id.search_data_recycler).addItemDecoration(dividerDecoration)
        rootView.findViewById<RecyclerView>(R.id.search_data_recycler).adapter = searchAdapter
        rootView.findViewById<ISMSSwipeRefreshLayout>(R.id.search_swipeRefreshLayout).setColorSchemeColors(ContextCompat.getColor(context, R.color.hui_brand))
        // The adapter calls back onLoadMore when its load-more footer is reached.
        searchAdapter.setLoadMoreListener(R.layout.isms_item_load_more, this)

        rootView.findViewById<Button>(R.id.query_search_finish_button).setOnClickListener {
            val selected = viewModel.selectedResources.value
            // With no selection an empty list is published, so pictureResources never gets null
            // from this button.
            if (selected == null) viewModel.pictureResources.value = ArrayList<CaptureResourceBean>()
            else viewModel.pictureResources.value = selected
            optionListener?.onFinish()
        }
    }

    private fun initEmptyRetry() {
        // Until an error view is shown, a retry re-reads the text box and searches from page 1.
        rootView.findViewById<ISMSEmptyView>(R.id.empty_search_view).setErrorTextClickListener { searchByInput() }
    }

    private fun searchByInput() {
        keyword = searchEdit.text.toString().trim()
        ProgressDialogUtils.showProgressDialogWithTipCancelable(
                activity, R.string.isms_vmspad_search_resource_ing, false
        )

        searchAdapter.setKeyWord(keyword)

        pageIndex = 1
        viewModel.searchResources(pageIndex, keyword)
    }

    /**
     * Empty or null history shows the no-history empty view; otherwise the tag group is shown, and
     * the result list and finish button are hidden.
     */
    private fun updateHistory(history: List<SearchKeyword>?) {
        if (history.isNullOrEmpty()) {
            rootView.findViewById<View>(R.id.search_history_group).visibility = View.GONE
            rootView.findViewById<ISMSSwipeRefreshLayout>(R.id.search_swipeRefreshLayout).visibility = View.GONE
            rootView.findViewById<Button>(R.id.query_search_finish_button).visibility = View.GONE
            rootView.findViewById<ISMSEmptyView>(R.id.empty_search_view).visibility = View.VISIBLE

            rootView.findViewById<ISMSEmptyView>(R.id.empty_search_view).showEmptyState()
            rootView.findViewById<ISMSEmptyView>(R.id.empty_search_view).setEmptyText(R.string.isms_vmspad_search_no_history)
            rootView.findViewById<ISMSEmptyView>(R.id.empty_search_view).setEmptyImageRes(R.drawable.isms_default_no_data_md)
        } else {
            rootView.findViewById<View>(R.id.search_history_group).visibility = View.VISIBLE
            rootView.findViewById<ISMSSwipeRefreshLayout>(R.id.search_swipeRefreshLayout).visibility = View.GONE
            rootView.findViewById<Button>(R.id.query_search_finish_button).visibility = View.GONE
            rootView.findViewById<ISMSEmptyView>(R.id.empty_search_view).visibility = View.GONE

            history.reversed()
            // historyList is refilled in place because the tag adapter holds this same list.
            historyList.clear()
            historyList.addAll(history)
            adapter.notifyDataChanged()
        }
    }

    private fun resetSearchInput() {
        KeyboardUtils.hideSoftInput(searchEdit)
        // The pending keyboard task is removed so a hide right after setup does not reopen the
        // keyboard.
        searchEdit.removeCallbacks(showKeyboardRunnable)

        searchEdit.clearFocus()
        searchEdit.isFocusableInTouchMode = true
        // Emptying the text triggers afterTextChanged and so clears the search in the viewModel.
        searchEdit.setText("")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Hiding the panel resets the input; showing it again schedules the keyboard after the
        // same 400 ms delay.
        if (hidden) resetSearchInput() else searchEdit.postDelayed(showKeyboardRunnable, 400)
    }

    fun setOptionListener(queryResourceSearchOptionListener: OnSearchOptionListener) {
        this.optionListener = queryResourceSearchOptionListener
    }
}
