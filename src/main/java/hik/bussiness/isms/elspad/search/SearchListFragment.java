/*
 * Shows one tab's message search results as a paged, pull-to-refresh list. search and onRefresh
 * set page to 1 and ask the SearchContract presenter for a page of 20 rows. The presenter answers
 * through showMessageChains or showError, which read page to decide whether to replace or append
 * rows. Reaching the load-more footer increments page and requests the next one. Tapping a row,
 * unless the listener reports loading, moves the single highlight, records the row's id, start
 * time and sources, and reports them to the SearchListListener.
 */
package hik.bussiness.isms.elspad.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.center.MessageListAdapter;
import hik.bussiness.isms.elspad.data.bean.MessageChainBean;
import hik.bussiness.isms.elspad.data.bean.MessageChainList;
import hik.bussiness.isms.elspad.data.bean.MessageSourceBean;
import hik.common.isms.basic.base.LazyBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息查询结果列表的Fragment
 *
 */

public class SearchListFragment extends LazyBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnNoMoreListener, SearchContract.View2 {

    /**
     * Created in setupRecycler as a SearchPresenterImpl; setPresenter and bindPresenter can
     * replace it.
     */
    private SearchContract.Presenter mPresenter;
    private EasyRecyclerView mMessageList;
    private MessageListAdapter mAdapter;
    /**
     * The 1-based page last requested; showMessageChains and showError read it to tell a first
     * page from a later one.
     */
    private int page;
    /**
     * Adapter position of the highlighted row, or -1 for none; onRefresh and reset set it back to
     * -1.
     */
    private int mSelectedPosition = -1;
    private int pageSize = 20;

    private SearchListListener mListener;
    private View rootView3;

    private String level;
    private String keyword;
    /**
     * level and keywordFilter go into every query; keyword is stored, but the query passes an
     * empty string in its place.
     */
    private String keywordFilter;

    private String mSelectedId = "";    //列表选中项的id
    private String mSelectedStartTime = "";
    /**
     * Refilled in place on each pick, and getSelectedSources hands out this same list.
     */
    private List<MessageSourceBean> mSelectedSources = new ArrayList<>();

    /**
     * Expects a SearchContract.Presenter; any other type fails the cast.
     */
    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((SearchContract.Presenter) presenter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView3 = inflater.inflate(R.layout.isms_elspad_fragment_search_list, container, false);
        // setupRecycler needs rootView3, so it runs after inflation. search uses mMessageList with
        // no null check and so needs the view created first, while reset tolerates an earlier
        // call.
        setupRecycler();

        return rootView3;
    }

    private void setupRecycler() {
        mPresenter = new SearchPresenterImpl(this);
        mMessageList = (EasyRecyclerView) rootView3.findViewById(R.id.message_recycler_search_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mMessageList.setLayoutManager(layoutManager);
        // Dividers are 1 pixel high with a 30dp left inset, and are not drawn after the last row
        // or around the header and footer.
        DividerDecoration dividerDecoration = new DividerDecoration(getResources().getColor(R.color.isms_portal_gray_f5), 1, SizeUtils.dp2px(30), 0);
        dividerDecoration.setDrawLastItem(false);
        dividerDecoration.setDrawHeaderFooter(false);
        mMessageList.addItemDecoration(dividerDecoration);
        mAdapter = new MessageListAdapter(getActivity());
        mAdapter.setMore(R.layout.isms_item_load_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() { //执行下一页的数据请求
                // Example: after page 1 is shown, reaching the footer requests page 2 with the
                // same level and filter.
                page++;
                mPresenter.search(pageSize, page, level, "", keywordFilter);
            }

            @Override
            public void onMoreClick() {
            }
        });
        mAdapter.setError(R.layout.isms_elspad_layout_list_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                // Steps page back so the next load-more retries the page that failed. For example,
                // if page 3 fails, page drops to 2 and the retry asks for 3 again.
                page--;
                mAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() { //重载被点击，手动触发刷新
                // The retry tap shows the spinner and reloads from page 1.
                mMessageList.setRefreshing(true);
                onRefresh();
            }
        });
        mAdapter.setNoMore(R.layout.isms_item_load_no_more);
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {    //点击列表项，更新选中状态
            @Override
            public void onItemClick(int position) {
                if (position < 0) {
                    return;
                }
                if (mListener != null) {
                    // Clicks are ignored when there is no listener or while the listener reports
                    // loading.
                    if (mListener.getSearchListMessageIsLoading()) {
                        return;
                    }

                    MessageChainBean messageChainBean = (MessageChainBean) mAdapter.getItem(position);
                    // To move the highlight, the new row is selected first and then the old one is
                    // cleared. Tapping the same row keeps the highlight and still re-reports the
                    // row below.
                    if (mSelectedPosition != position) {
                        messageChainBean.setSelect(true);
                        mAdapter.notifyItemChanged(position);
                        if (mSelectedPosition != -1) {
                            MessageChainBean oldSelectedEvent = (MessageChainBean) mAdapter.getItem(mSelectedPosition);
                            oldSelectedEvent.setSelect(false);
                            mAdapter.notifyItemChanged(mSelectedPosition);
                        }
                        mSelectedPosition = position;
                    }

                    //被选中后，要返回id给最外层，进行弹窗呈现设备和视频。
                    if (messageChainBean != null && mListener != null) {
                        mSelectedId = messageChainBean.getId();
                        mSelectedStartTime = messageChainBean.getStartTime();
                        mSelectedSources.clear();
                        mSelectedSources.addAll(messageChainBean.getEventLogSrcList());
                        mListener.onSearchRequested(mSelectedId, mSelectedStartTime, mSelectedSources);
                    }
                }
            }
        });
        mMessageList.setAdapter(mAdapter);
        mMessageList.setRefreshingColorResources(R.color.ISecureColorPrimary, R.color.isms_elspad_refresh_color_grid, R.color.isms_elspad_refresh_color_green);
        mMessageList.setRefreshListener(this);
    }

    /**
     * title is stored as keyword and remark as keywordFilter; the reload starts at page 1 through
     * onRefresh, with the spinner showing.
     */
    public void search(String level, String title, String remark) {
        this.level = level;
        keyword = title;
        keywordFilter = remark;
        mMessageList.setRefreshing(true);
        onRefresh();
    }

    /**
     * Clearing mSelectedId is what stops the pad view from re-reporting this page's pick on a page
     * switch; start time and sources keep their old values. The null checks let this run before
     * the view exists.
     */
    public void reset() {
        mSelectedId = "";
        keywordFilter = "";
        keyword = "";
        mSelectedPosition = -1;
        page = 1;
        if (mAdapter != null)
            mAdapter.clear();
        if (mMessageList != null)
            mMessageList.showEmpty();
    }

    public String getSelectedId() {
        return mSelectedId;
    }

    public String getSelectedStartTime() {
        return mSelectedStartTime;
    }

    public List<MessageSourceBean> getSelectedSources() {
        return mSelectedSources;
    }

    /**
     * Only the highlighted row is checked; status 1 is set when its id matches, and other rows are
     * left alone.
     */
    public void markHandled(String id) {
        if (mAdapter != null && mSelectedPosition >= 0) {
            MessageChainBean messageChainBean = (MessageChainBean) mAdapter.getItem(mSelectedPosition);
            if (messageChainBean.getId().equals(id)) {
                messageChainBean.setHandleStatus(1);
                mAdapter.notifyItemChanged(mSelectedPosition);
            }
        }
    }

    public void setListener(SearchListListener listener) {
        this.mListener = listener;
    }

    /**
     * 下拉刷新/重置的调用的方法
     */
    @Override
    public void onRefresh() {
        // Called on swipe, from search, from the error retry and by the pad view on a
        // TimeDiffSwitch event. The highlight index is dropped because page 1 replaces the rows.
        mSelectedPosition = -1;
        page = 1;
        mPresenter.search(pageSize, page, level, "", keywordFilter);
    }

    /**
     * Both no-more callbacks call resumeMore, which puts the adapter back into its load-more
     * state.
     */
    @Override
    public void onNoMoreShow() {
        mAdapter.resumeMore();
    }

    @Override
    public void onNoMoreClick() {
        mAdapter.resumeMore();
    }

    @Override
    public boolean isActive() {
        // Reports whether this fragment is currently added to an activity.
        return isAdded();
    }

    @Override
    public void showMessageChains(MessageChainList result) {
        mMessageList.setRefreshing(false);
        // result must be non-null, though its list may be null or empty.
        List<MessageChainBean> messageChainList = result.getList();
        // Example: page 1 with 20 rows replaces the list, page 2 with 8 rows appends, and a later
        // empty page stops load-more. An empty first page clears the list and shows the empty
        // view.
        if (messageChainList != null && messageChainList.size() > 0) {
            if (page == 1)  //刷新的第一页，就是清空
                mAdapter.clear();
            mAdapter.addAll(messageChainList);
        } else {    //空或null直接加更多完
            if (page == 1)  //刷新的第一页，就是清空
                mAdapter.clear();
            mAdapter.stopMore();
        }
        if (page == 1 && mAdapter.getCount() == 0) {     //第一页也没有数据，直接展示空view
            mMessageList.showEmpty();
            mAdapter.stopMore();
        }
    }

    @Override
    public void showError(String msg) {
        mMessageList.setRefreshing(false);
        // A failure on an empty first page pauses load-more; any other failure stops load-more and
        // keeps the rows already shown.
        if (page == 1 && mAdapter.getCount() == 0) {
            mAdapter.pauseMore();
        } else {
            mAdapter.stopMore();
        }
    }

    /**
     * Replaces the presenter that every later query goes through.
     */
    public void bindPresenter(SearchContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    public interface SearchListListener {

        /**
         * 查询后，列表item被点击后的回调
         *
         * @param id                 选中项的id
         * @param mSelectedStartTime 选中项的开始时间
         * @param mSelectedSources   选中项的来源列表
         */
        void onSearchRequested(String id, String mSelectedStartTime, List<MessageSourceBean> mSelectedSources);

        /**
         * While this returns true, row clicks are ignored.
         */
        boolean getSearchListMessageIsLoading();

    }
}
