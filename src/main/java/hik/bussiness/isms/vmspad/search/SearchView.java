/*
 * Hosts the whole search screen: an input field, a flow of past keywords, a paged result list and,
 * in multi-select mode, a bottom bar with the selection count and a play button. Typing or tapping
 * a past keyword sets the keyword field. Submitting asks the presenter for page 1, while
 * pull-to-refresh and load-more reuse that keyword with the page reset or advanced, and
 * showResults and showEmpty redraw the list. Selections live in ResourceSelection under the
 * presenter's resource type. Tapping a single result or playing the selection posts a
 * VideoPlayEvent on the EventBus and calls the cancel listener. The presenter must be set before
 * the first attach, because attaching builds the adapter from it.
 */
package hik.bussiness.isms.vmspad.search;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.altelor.GLog;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import hik.bussiness.isms.vmspad.R;
import hik.bussiness.isms.vmspad.ResourceSelection;
import hik.bussiness.isms.vmspad.data.bean.SearchKeyword;
import hik.bussiness.isms.vmspad.event.VideoPlayEvent;
import hik.bussiness.isms.vmspad.resource.SelectedResourceBottomDialog;
import hik.bussiness.isms.vmspad.widget.CheckView;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.basic.utils.ProgressDialogUtils;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.ResourceList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索结果界面
 */
public class SearchView extends LinearLayout implements SearchContract.SearchResultView, TextWatcher,
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener
{
    private EasyRecyclerView resultList;
    private EditText searchEdit;
    private TextView emptyView;

    private Button gotoPlayButton;
    private LinearLayout bottomLayout;
    private TextView selectedText;
    private View historyLayout;

    /**
     * Last text in the search field, untrimmed. Refresh and load-more search with it, while a
     * submitted search uses the trimmed text.
     */
    private String keyword;
    /**
     * Page number of the most recent request; page 1 makes showResults clear the list before
     * adding rows.
     */
    private int page = 1;

    /**
     * 历史搜索记录
     */
    private List<SearchKeyword> historyList = new ArrayList<>();
    /**
     * Wraps historyList by reference, so showHistory refills that list and then notifies this
     * adapter.
     */
    private TagAdapter<SearchKeyword> tagAdapter;
    /**
     * 资源搜索结果适配器
     */
    private SearchResultAdapter resultAdapter;

    private SearchContract.Presenter presenter;

    /**
     * True from construction, false after a detach and true again on re-attach; the presenter
     * drops results while it is false.
     */
    private boolean attached;

    private CancelListener cancelListener;

    public SearchView(@NonNull Context context)
    {
        super(context);
        initViews();
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    private void initViews()
    {
        inflate(getContext(), R.layout.isms_vmspad_view_video_search, this);

        findViewById(R.id.clean_history_view).setOnClickListener(this);
        findViewById(R.id.top_cancel_view).setOnClickListener(this);
        resultList = (EasyRecyclerView) findViewById(R.id.search_data_recycler);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        selectedText = (TextView) findViewById(R.id.selected_text);
        gotoPlayButton = (Button) findViewById(R.id.goto_play_button);
        emptyView = (TextView) findViewById(R.id.empty_search_view);
        historyLayout = findViewById(R.id.history_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        selectedText.setOnClickListener(this);
        gotoPlayButton.setOnClickListener(this);
        bottomLayout.setVisibility(GONE);

        initHistoryTags();

        attached = true;
    }

    private void refreshState()
    {
        updateBottomBar();

        updateSelectedText();
    }

    private void updateBottomBar()
    {
        // The bar is shown only in multi-select mode, with the list visible and holding at least
        // one row. A multi-select search with no hits therefore hides it.
        if (!presenter.isMultiSelect() || resultList.getVisibility() != VISIBLE || resultAdapter.getCount() <= 0)
        {
            bottomLayout.setVisibility(GONE);
        }
        else
        {
            bottomLayout.setVisibility(VISIBLE);
        }

        // Resource types other than preview and playback keep the button text from the layout.
        if (TextUtils.equals(presenter.getResourceType(), "preview"))
        {
            gotoPlayButton.setText(R.string.isms_vmspad_resource_goto_preview);
        }
        else if (TextUtils.equals(presenter.getResourceType(), "playback"))
        {
            gotoPlayButton.setText(R.string.isms_vmspad_resource_goto_playback);
        }
    }

    private void initHistoryTags()
    {
        TagFlowLayout flowLayout = (TagFlowLayout) findViewById(R.id.search_flow_layout);
        tagAdapter = new TagAdapter<SearchKeyword>(historyList)
        {
            @Override
            public View getView(FlowLayout parent, int position, SearchKeyword o)
            {
                View view = View.inflate(getContext(), R.layout.isms_vmspad_item_search_history, null);
                TextView itemText = (TextView) view.findViewById(R.id.item_name_view);
                itemText.setText(o.getKeyWord());
                return view;
            }
        };
        flowLayout.setAdapter(tagAdapter);
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
        {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent)
            {
                ProgressDialogUtils.showProgressDialogWithTipCancelable(ISMSUtils.getActivity(SearchView.this), R.string.isms_vmspad_search_resource_ing,
                        false);
                // Setting the text fires afterTextChanged, which updates keyword and the highlight
                // before the load below reads keyword. A tapped keyword is not saved to history
                // again.
                String kw = tagAdapter.getItem(position).getKeyWord();
                searchEdit.setText(kw);
                searchEdit.setSelection(searchEdit.getText().length());
                searchEdit.clearFocus();
                searchEdit.setCursorVisible(false);
                KeyboardUtils.hideSoftInput(ISMSUtils.getActivity(SearchView.this));
                // Clearing the list and resetting to page 1 makes this a fresh search rather than
                // an extra page.
                resultAdapter.clear();
                page = 1;
                presenter.loadResources(page, keyword);
                emptyView.setVisibility(GONE);

                return true;
            }
        });
    }

    private void initSearchInput()
    {
        searchEdit.addTextChangedListener(this);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                keyword = searchEdit.getText().toString().trim();
                // Accepts either the IME send action with a non-empty keyword or any Enter key
                // event. For a key event only ACTION_UP searches and ACTION_DOWN is consumed, so
                // one press runs one search.
                if (!TextUtils.isEmpty(keyword) && actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    // 输入法动作没有按键事件时直接搜索
                    if (event != null && event.getAction() != KeyEvent.ACTION_UP)
                    {
                        return true;
                    }
                    // An empty keyword gets this far only through the Enter key, and it shows a
                    // hint instead of searching.
                    if (keyword.length() > 0)
                    {
                        KeyboardUtils.hideSoftInput(ISMSUtils.getActivity(SearchView.this));
                        ProgressDialogUtils.showProgressDialogWithTipCancelable(ISMSUtils.getActivity(SearchView.this), R.string.isms_vmspad_search_resource_ing,
                                false);
                        // 设置高亮关键字
                        resultAdapter.setKeyword(keyword);
                        resultAdapter.clear();
                        page = 1;
                        presenter.loadResources(page, keyword);
                        emptyView.setVisibility(GONE);
                        GLog.d("SearchView", "searchResources");
                        // History is saved only here, for submitted searches, under the current
                        // resource type.
                        presenter.saveHistory(keyword);
                    }
                    else
                    {
                        ToastUtils.showShort(R.string.isms_vmspad_input_keyword_to_search);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initResultList()
    {
        resultList.setRefreshListener(this);
        // The adapter reads the presenter on every bind, so this must run after setPresenter.
        resultAdapter = new SearchResultAdapter(getContext(), presenter);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultList.setAdapter(resultAdapter);
        resultList.setRefreshingColorResources(R.color.isms_vmspad_playback_available_operate,
                R.color.isms_vmspad_playback_available_move, R.color.isms_vmspad_playback_available_plan);

        // 加载更多
        resultAdapter.setMore(R.layout.isms_item_load_more, this);

        // 全部加载完毕
        resultAdapter.setNoMore(R.layout.isms_item_load_no_more, new RecyclerArrayAdapter.OnNoMoreListener()
        {
            @Override
            public void onNoMoreShow()
            {
            }

            @Override
            public void onNoMoreClick()
            {
                // A tap on the no-more footer resumes loading so the footer can trigger another
                // attempt.
                resultAdapter.resumeMore();
            }
        });

        resultAdapter.setItemCheckListener(new SearchResultAdapter.ItemCheckListener()
        {
            @Override
            public void onItemCheck(CheckView view, int position)
            {
                ResourceBean bean = resultAdapter.getItem(position);
                if (!presenter.isMultiSelect())
                {
                    // 单选，点击item对应的资源发送EventBus
                    setKeyboardVisible(false);

                    // In SearchActivity this listener finishes the screen; the play event is still
                    // posted afterwards.
                    if (cancelListener != null)
                    {
                        cancelListener.onCancel2();
                    }
                    // Clearing the text fires afterTextChanged, which empties the results and
                    // shows history.
                    searchEdit.getText().clear();

                    // 发送消息
                    VideoPlayEvent event = new VideoPlayEvent();
                    event.setResourceType(SearchView.this.presenter.getResourceType());
                    // This event id goes with a single resource set by setResource, while gotoPlay
                    // uses another id with setResources.
                    event.setEventId(12289);
                    event.setResource(bean);
                    EventBus.getDefault().post(event);
                }
                else
                {
                    // 多选
                    if (view.getCheckedNum() == Integer.MIN_VALUE)
                    {
                        ResourceSelection.getInstance().addSelectedResource(presenter.getResourceType(), bean);
                    }
                    else
                    {
                        ResourceSelection.getInstance().takeSelectedResource(presenter.getResourceType(),
                                bean.getIndexCode());
                    }
                    // 通知更新已选数量
                    EventBus.getDefault().post(view);
                    resultAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        attached = true;

        // The list and the input are set up on the first attach only, before the bottom bar
        // reads the list.
        if (resultAdapter == null)
        {
            initResultList();
            initSearchInput();
        }
        // Runs on every attach, so the bottom bar and count follow any selection changes made
        // while detached. showHistory then replaces earlier results with the history or the
        // no-history text.
        refreshState();
        showHistory();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Unregistering pairs with the register in onAttachedToWindow. Clearing the text fires
        // afterTextChanged, so the view returns to history.
        EventBus.getDefault().unregister(this);
        searchEdit.getText().clear();
        attached = false;
    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public boolean isAttached()
    {
        return attached;
    }

    @Override
    public void showResults(final ResourceList resourceList)
    {
        resultList.setVisibility(VISIBLE);
        historyLayout.setVisibility(GONE);

        // A null or empty page stops load-more and leaves the rows already shown.
        if (resourceList != null && resourceList.getList() != null && resourceList.getList().size() > 0)
        {
            if (presenter.isMultiSelect())
            {
                bottomLayout.setVisibility(VISIBLE);
            }

            if (page == 1)
            {
                // 第一页先清空
                resultAdapter.clear();
            }

            // Rows are appended only while fewer than the total are listed. With a total of 25 and
            // 25 rows already shown, the next page is dropped and load-more stops.
            if (resultAdapter.getCount() < resourceList.getTotal())
            {
                resultAdapter.addAll(resourceList.getList());
            }
            else
            {
                resultAdapter.stopMore();
            }
        }
        else
        {
            resultAdapter.stopMore();
        }

        // If no rows remain at this point, on any page, the no-data text replaces the list.
        if (resultAdapter.getCount() == 0)
        {
            // 没有数据
            historyLayout.setVisibility(GONE);
            resultList.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
            emptyView.setText(R.string.isms_vmspad_search_no_data);
        }

        // Both the refresh spinner and the progress dialog are dismissed on every call, whichever
        // branch ran.
        resultList.setRefreshing(false);
        ProgressDialogUtils.dismissProgressDialog();
    }

    @Override
    public void showEmpty()
    {
        // INVISIBLE keeps the layout space, unlike GONE in showResults. showRecycler switches the
        // EasyRecyclerView back to its list state.
        historyLayout.setVisibility(INVISIBLE);
        resultList.setVisibility(INVISIBLE);
        resultList.showRecycler();
        emptyView.setVisibility(VISIBLE);
        emptyView.setText(R.string.isms_vmspad_search_no_data);
        ProgressDialogUtils.dismissProgressDialog();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // An emptied field clears the results and goes back to the history.
        if (s.length() == 0)
        {
            // 没有关键字，恢复显示历史搜索记录
            resultAdapter.clear();
            showHistory();
        }
        // keyword follows every edit, including text that was never submitted, so a refresh after
        // editing searches the new text.
        keyword = s.toString();
        // 设置高亮关键字
        resultAdapter.setKeyword(keyword);
    }

    /**
     * 显示搜索历史记录
     */
    public void showHistory()
    {
        // The bottom bar is always hidden while history or the no-history text is shown.
        bottomLayout.setVisibility(GONE);

        List<SearchKeyword> searchKeywords = presenter.getHistory();

        if (searchKeywords != null && !searchKeywords.isEmpty())
        {
            // Reverses the presenter's list in place, so the tags appear in the opposite of the
            // stored order.
            Collections.reverse(searchKeywords);
            historyLayout.setVisibility(VISIBLE);
            resultList.setVisibility(INVISIBLE);
            emptyView.setVisibility(GONE);

            historyList.clear();
            historyList.addAll(searchKeywords);
            tagAdapter.notifyDataChanged();
        }
        else
        {
            historyLayout.setVisibility(GONE);
            resultList.setVisibility(INVISIBLE);
            resultList.showRecycler();
            emptyView.setVisibility(VISIBLE);
            emptyView.setText(R.string.isms_vmspad_search_no_history);
        }
    }

    @Override
    public void onRefresh()
    {
        // Page 1 makes showResults clear the list before adding the fresh rows.
        page = 1;
        presenter.loadResources(page, keyword);
    }

    @Override
    public void onLoadMore()
    {
        // The page is advanced before the request, so showResults appends to the list instead of
        // clearing it.
        page++;
        presenter.loadResources(page, keyword);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.top_cancel_view)
        {
            // 隐藏键盘
            setKeyboardVisible(false);
            if (cancelListener != null)
            {
                cancelListener.onCancel2();
            }

            // In multi-select mode the typed text is kept.
            if (!presenter.isMultiSelect())
            {
                // 清空搜索框
                searchEdit.getText().clear();
            }
        }
        else if (id == R.id.clean_history_view)
        {
            presenter.clearHistory();
            showHistory();
        }
        else if (id == R.id.goto_play_button)
        {
            gotoPlay();
        }
        else if (id == R.id.selected_text)
        {
            showSelectDialog();
        }
    }

    /**
     * 设置键盘显示或隐藏
     *
     * @param visible
     */
    public void setKeyboardVisible(boolean visible)
    {
        if (visible)
        {
            KeyboardUtils.showSoftInput(searchEdit);
        }
        else
        {
            KeyboardUtils.hideSoftInput(searchEdit);
        }
    }


    /**
     * Receives the CheckView posted by onItemCheck; it is subscribed only while the view is
     * attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSelectedNum(CheckView checkView)
    {
        // 刷新勾选状态
        resultAdapter.notifyDataSetChanged();
        updateSelectedText();
    }

    /**
     * Redraws the rows, bottom bar and selected count together from the shared selection.
     */
    public void refreshAll()
    {
        resultAdapter.notifyDataSetChanged();
        updateBottomBar();
        updateSelectedText();
    }

    public void updateSelectedText()
    {
        int count = ResourceSelection.getInstance().getSelectedCount(presenter.getResourceType());
        // A count of 0 greys the play button's background, but the button stays clickable and
        // gotoPlay shows a hint instead.
        if (count <= 0)
        {
            selectedText.setText(getContext().getString(R.string.isms_vmspad_unselected_resources));
            // 跳转按钮置灰
            gotoPlayButton.setBackgroundResource(R.color.isms_portal_gray_cc);
        }
        else
        {
            // With 3 selected, the text reads the selected label, then 3 in red, then the size
            // label.
            String sb = "<font color='#4C4C4C' size='14'>" + getContext().getString(R.string.isms_vmspad_selected_resources)
                    + "</font> <font color='red' size='14'>" + count
                    + "</font> <font color='#4C4C4C' size='14'>" + getContext().getString(R.string.isms_vmspad_selected_resources_size)
                    + "</font>";
            Spanned selectedStr = Html.fromHtml(sb);
            selectedText.setText(selectedStr);
            // 跳转按钮恢复正常背景
            gotoPlayButton.setBackgroundResource(R.drawable.isms_vmspad_goto_play_button_bg);
        }
    }


    /**
     * 播放所选资源
     */
    private void gotoPlay()
    {
        List<ResourceBean> list = ResourceSelection.getInstance().getSelectedList(presenter.getResourceType());
        // An empty selection only shows a hint: nothing is posted and the screen stays open.
        if (list.isEmpty())
        {
            ToastUtils.showShort(getContext().getString(R.string.isms_vmspad_please_select_resource));
            return;
        }

        setKeyboardVisible(false);
        // The screen is closed before the event is posted, as with a single-item tap.
        if (cancelListener != null)
        {
            cancelListener.onCancel2();
        }

        // 发送播放消息
        VideoPlayEvent event = new VideoPlayEvent();
        event.setResourceType(presenter.getResourceType());
        event.setEventId(12290);
        event.setResources(ResourceSelection.getInstance().getSelectedList(presenter.getResourceType()));
        EventBus.getDefault().post(event);
    }

    private void showSelectDialog()
    {
        List<ResourceBean> resources = ResourceSelection.getInstance().getSelectedList(presenter.getResourceType());
        if (resources.isEmpty())
        {
            ToastUtils.showShort(getContext().getString(R.string.isms_vmspad_please_select_resource));
            return;
        }
        // The dialog is built for the current resource type, with multi-select turned off on it.
        SelectedResourceBottomDialog dialog = new SelectedResourceBottomDialog(getContext(), R.style.ISMSVMSPadBottomSheetDialogStyle, presenter.getResourceType());
        dialog.setMultiSelect(false);
        if (!dialog.isShowing())
        {
            dialog.show();
            // adjustWindowSize runs only after show.
            dialog.adjustWindowSize();
        }

        // When the dialog is cancelled, the selected count is read again from the shared
        // selection.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                updateSelectedText();
            }
        });
    }

    /**
     * Called whenever the search ends: on cancel, on a single pick or on play.
     */
    public interface CancelListener
    {
        //点击右上角取消，或者在搜索框输入完成可跳转播放
        void onCancel2();
    }

    /**
     * Only one listener is held: a later call replaces it, and null turns the callbacks off.
     */
    public void setOnCancelClickListener(CancelListener listener)
    {
        this.cancelListener = listener;
    }
}
