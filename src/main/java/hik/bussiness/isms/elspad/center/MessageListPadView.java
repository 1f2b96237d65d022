/*
 * Shows a paged, pull-to-refresh list of event message chains and keeps one row selected. It
 * reports the selected event's id, start time and source list to a ListCallback, and offers a
 * filter dialog by event rule, level and handle status. Requests go out through
 * MessageListContract.Presenter, and results come back through the View2 methods: showMessageChain
 * and showChainError for list pages, and showRulesAndLevels and showMessageLevels, with their
 * error partners, for filter data. Pull-to-refresh, load-more, the filter dialog's Finish button
 * and a TimeDiffSwitch event all end in the same loadMessageChain call, which reads the shared
 * pageNo, eventRuleId, eventLevel and handleStatus fields. The inner FilterDialog edits its own
 * copies of the filter values and writes them back only on Finish. levelList must be filled before
 * a dialog is built, because the dialog colours its level rows from it.
 */
package hik.bussiness.isms.elspad.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.altelor.GLog;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import hik.business.hi.portal.entry.IHiPortalEntry;
import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.bean.MessageChainBean;
import hik.bussiness.isms.elspad.data.bean.MessageChainList;
import hik.bussiness.isms.elspad.data.bean.MessageEventRulesAndLevels;
import hik.bussiness.isms.elspad.data.bean.MessageLevelBean;
import hik.bussiness.isms.elspad.data.bean.MessageLevelListBean;
import hik.bussiness.isms.elspad.data.bean.MessageRulesBreviaryBean;
import hik.bussiness.isms.elspad.data.bean.MessageSourceBean;
import hik.bussiness.isms.elspad.widgets.RoundTextView;
import hik.bussiness.isms.elspad.widgets.ScrollLinearLayoutManager;
import hik.common.hi.core.function.msg.entity.TimeDiffSwitch;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.isms.basic.utils.AnimUtils;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.basic.utils.ProgressDialogUtils;
import hik.common.isms.corewrapper.util.AppUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 总控告警中心列表
 */
public class MessageListPadView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnNoMoreListener, MessageListContract.View2 {
    private static final String TAG = "MessageListPadView";

    private EasyRecyclerView recyclerView;
    private MessageListAdapter messageAdapter;
    /**
     * Created in initView; setPresenter can replace it later.
     */
    private MessageListContract.Presenter presenter;
    /**
     * Banner offering a refresh: showRefreshHint shows it, and hideHintRunnable and onRefresh hide
     * it.
     */
    private LinearLayout newRefreshHint;
    /**
     * Kept as a field because FilterDialog.showDialog uses its height to place the dialog below
     * it.
     */
    private ImageView filterView;

    /**
     * Returned by isActive; set true at construction and on attach, and false after detach.
     */
    private boolean attached = true;
    /**
     * Rows requested per page in every loadMessageChain call.
     */
    private int pageSize = 20;
    /**
     * 1-based page index. onRefresh resets it to 1, onMoreShow adds one before each request, and
     * onErrorShow takes one back. A page-1 reply replaces the list; later replies append to it.
     */
    private int pageNo;
    /**
     * Adapter position of the row whose bean is marked selected; reset to 0 on refresh because the
     * first row of page 1 is marked selected.
     */
    private int selectedIndex = 0;
    /**
     * True only between onRefresh and its showMessageChain or showChainError reply; load-more
     * requests leave it false. While set, it blocks the filter button and the refresh banner, and
     * it stops showMessageLevels from notifying the listener.
     */
    private boolean loading = false;
    /**
     * Active rule filter; an empty string means no rule filter. Only clearFilter and
     * FilterDialog's Finish write it.
     */
    private String eventRuleId = "";
    /**
     * Active level key as a string: "1", "2" or "3", which FilterDialog binds to its low, middle
     * and high rows, or empty for no level filter.
     */
    private String eventLevel = "";
    /**
     * Id of the event last reported to the listener; row clicks compare against it, so clicking
     * the same event again does not report it twice.
     */
    private String eventId = "";
    private String startTime = "";
    /**
     * Level definitions from the last level reply; FilterDialog reads it for colours and labels in
     * both its constructor and updateFilter.
     */
    private List<MessageLevelBean> levelList;
    /**
     * Looked up lazily on the first page-1 reply and cached for later ones.
     */
    private IHiPortalEntry portalEntry;
    private ListCallback listener;
    //事件来源
    private List<MessageSourceBean> eventLogSrcList = new ArrayList<>();
    /**
     * Active handle-status filter: -1 for none, 0 for the dialog's untreated box, 1 for its
     * handled box.
     */
    private int handleStatus = -1;

    /**
     * Each constructor runs initView, so the layout, presenter and listeners exist however the
     * view is created.
     */
    public MessageListPadView(Context context) {
        super(context);
        initView();
    }

    public MessageListPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MessageListPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout, creates the default presenter, and wires the adapter's error, load-more
     * and no-more footers, pull-to-refresh, row clicks and the three header buttons. Nothing here
     * requests a page directly.
     */
    private void initView() {
        inflate(getContext(), R.layout.isms_elspad_view_center_list, this);

        presenter = new MessageListPadPresenter(this);

        attached = true;

        levelList = new ArrayList<>();

        recyclerView = findViewById(R.id.message_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Divider in the gray colour, 1 px high, inset 16 dp on the left and 0 on the right.
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.isms_portal_gray_e0), 1, SizeUtils.dp2px(16), 0);
        itemDecoration.setDrawLastItem(true);
        itemDecoration.setDrawHeaderFooter(true);
        recyclerView.addItemDecoration(itemDecoration);
        messageAdapter = new MessageListAdapter(getContext());
        recyclerView.setAdapter(messageAdapter);
        // Error footer, shown when showChainError calls pauseMore on an empty first page.
        messageAdapter.setError(R.layout.isms_elspad_layout_list_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                // Undoes the pageNo++ of the failed load so that the same page is asked for again.
                // For example, page 3 fails, pageNo drops back to 2, resumeMore restores the more
                // footer, and its onMoreShow raises pageNo to 3 again.
                pageNo--;
                messageAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                // Tapping the error footer restarts from page 1 with the spinner visible.
                recyclerView.setRefreshing(true);
                MessageListPadView.this.onRefresh();
            }
        });
        messageAdapter.setMore(R.layout.isms_item_load_more, new RecyclerArrayAdapter.OnMoreListener() {

            @Override
            public void onMoreShow() {
                GLog.d(TAG, "Load More");
                pageNo++;
                presenter.loadMessageChain(pageSize, pageNo, eventRuleId, eventLevel, handleStatus);
            }

            @Override
            public void onMoreClick() {

            }
        });
        // Footer shown after stopMore, which showMessageChain calls on an empty page and
        // showChainError calls on most failures.
        messageAdapter.setNoMore(R.layout.isms_item_load_no_more);
        recyclerView.setRefreshingColorResources(R.color.ISecureColorPrimary, R.color.isms_elspad_refresh_color_grid, R.color.isms_elspad_refresh_color_green);
        recyclerView.setRefreshListener(this);
        messageAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                if (i < 0) {
                    return;
                } else {
                    if (listener == null) {
                        return;
                    } else {
                        if (listener.isBusy()) {
                            return;
                        }
                        if (selectedIndex != i) {
                            //取消上次点击的
                            MessageChainBean lastSelected = messageAdapter.getItem(selectedIndex);
                            // Relies on selectedIndex still pointing at a row in the adapter;
                            // onRefresh resets it to 0, and page 1 marks row 0.
                            lastSelected.setSelect(false);
                            //选中当前点击的
                            messageAdapter.getItem(i).setSelect(true);
                            // Both positions are redrawn so that only one row shows as selected.
                            messageAdapter.notifyItemChanged(selectedIndex);
                            messageAdapter.notifyItemChanged(i);
                            selectedIndex = i;
                        }
                    }
                    // Re-read after the selection swap; a null bean ends the handler without
                    // reporting or logging.
                    MessageChainBean data = messageAdapter.getItem(i);
                    if (null != data) {
                        if (listener != null) {
                            if (!eventId.equals(messageAdapter.getItem(i).getId())) {
                                eventId = messageAdapter.getItem(i).getId();
                                //赋值event开始时间
                                startTime = data.getStartTime();
                                // Cleared and refilled instead of replaced, so the list instance
                                // already handed to the listener, or returned by
                                // getEventLogSrcList, sees the new contents.
                                eventLogSrcList.clear();
                                eventLogSrcList.addAll(data.getEventLogSrcList());
                                listener.onEventSelected(eventId, startTime, eventLogSrcList);
                            }
                        }
                        GLog.d(TAG, "onItemClick mEventID: " + eventId);
                    }
                }
            }
        });
        // Search entry: shows a progress dialog and asks for level definitions; showMessageLevels
        // or showLevelsError dismisses the dialog.
        findViewById(R.id.message_center_search_enter_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = ISMSUtils.getActivity(MessageListPadView.this);
                ProgressDialogUtils.showProgressDialogWithTip(activity, R.string.isms_elspad_data_loading);
                presenter.loadMessageLevels();
            }
        });
        filterView = findViewById(R.id.message_center_filter_view);
        filterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while a first-page refresh is running.
                if (loading) {
                    return;
                }

                Activity activity = ISMSUtils.getActivity(MessageListPadView.this);
                ProgressDialogUtils.showProgressDialogWithTip(activity, R.string.isms_elspad_data_loading);
                // Rules and levels come back together in showRulesAndLevels, which builds the
                // filter dialog.
                presenter.loadRulesAndLevels();
            }
        });
        newRefreshHint = findViewById(R.id.message_new_refresh_hint);
        newRefreshHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the banner refreshes unless a refresh is already running; onRefresh also
                // hides the banner.
                if (!isLoading()) {
                    startRefreshing();
                    onRefresh();
                }
            }
        });
    }

    /**
     * Id of the currently reported event; empty after an empty first page.
     */
    public String getEventID() {
        return eventId;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Returns the field itself, not a copy, so its contents change on each new selection.
     */
    public List<MessageSourceBean> getEventLogSrcList() {
        return eventLogSrcList;
    }

    /**
     * Receiver for selection and level results; while isBusy returns true, row clicks are ignored.
     */
    interface ListCallback {
        void onEventSelected(String id, String startTime, List<MessageSourceBean> eventLogSrcList);

        void onLevelsLoaded(List<MessageLevelBean> levels, String elsVersion);

        boolean isBusy();
    }

    public void setMessageCenterListViewInterface(ListCallback listener) {
        this.listener = listener;
    }

    /**
     * Only shows the spinner; in this class it is always paired with onRefresh, which does the
     * loading.
     */
    public void startRefreshing() {
        recyclerView.setRefreshing(true);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Marks only the selected row as handled (status 1), and only if its id matches. An id that
     * belongs to another row changes nothing.
     */
    public void setEventHandled(String eventId) {
        if (messageAdapter != null) {
            MessageChainBean selectData = messageAdapter.getItem(selectedIndex);
            if (selectData.getId().equals(eventId)) {
                selectData.setHandleStatus(1);
                messageAdapter.notifyItemChanged(selectedIndex);
            }
        }
    }

    /**
     * Clears only the rule and level filters; handleStatus keeps its value, and no refresh is
     * started.
     */
    public void clearFilter() {
        eventLevel = "";
        eventRuleId = "";
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts from attach to detach, so handleDstEvent fires only while the view is
        // attached.
        EventBus.getDefault().register(this);
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        attached = false;
    }

    @Override
    public void onRefresh() {
        // If the banner is up, it fades out and is set GONE after 400 ms, and any pending
        // auto-hide is cancelled at that point.
        if (newRefreshHint.getVisibility() == View.VISIBLE) {
            newRefreshHint.setAnimation(AnimUtils.createHideAnimation());
            newRefreshHint.postDelayed(new Runnable() {
                @Override
                public void run() {
                    newRefreshHint.setVisibility(View.GONE);
                    newRefreshHint.removeCallbacks(hideHintRunnable);
                }
            }, 400);
        }
        // Resets paging and selection so that the reply is treated as a fresh first page.
        pageNo = 1;
        selectedIndex = 0;
        loading = true;
        presenter.loadMessageChain(pageSize, pageNo, eventRuleId, eventLevel, handleStatus);
        GLog.d(TAG, "Refresh");
    }

    /**
     * Puts the load-more footer back so that paging can continue.
     */
    @Override
    public void onNoMoreShow() {
        messageAdapter.resumeMore();
    }

    @Override
    public void onNoMoreClick() {
        messageAdapter.resumeMore();
    }

    @Override
    public boolean isActive() {
        return attached;
    }

    /**
     * Handles a page reply. On page 1 it clears the portal badge keyed "elspad_event", replaces
     * the adapter contents, and marks and reports the first row; later pages are only appended. An
     * empty page stops load-more. An empty page 1 also clears eventId and startTime, sends the
     * listener empty strings with a null list, and shows the empty view.
     */
    @Override
    public void showMessageChain(MessageChainList messageChainList) {
        recyclerView.setRefreshing(false);
        // Cleared on every reply, whatever the page.
        loading = false;
        if (pageNo == 1) {
            if (portalEntry == null) {
                portalEntry = HiModuleManager.getInstance().getNewObjectWithInterface(IHiPortalEntry.class);
            }
            if (portalEntry != null) {
                portalEntry.clearMessageBadageNum("elspad_event");
            }
        }
        List<MessageChainBean> list = messageChainList.getList();
        if (list != null && list.size() > 0) {
            if (pageNo == 1) {
                messageAdapter.clear();
                // Marked selected before addAll, which matches the selectedIndex of 0 set by
                // onRefresh.
                list.get(0).setSelect(true);
                //第一项默认选中
                MessageChainBean data = list.get(0);
                //如果是第一次加载列表，添加完成后，默认选中第一项
                if (listener != null) {
                    // Unlike a row click, this reports even when the id equals the previous
                    // eventId, so every non-empty first page re-sends its first event.
                    eventId = data.getId();
                    startTime = data.getStartTime();
                    eventLogSrcList.clear();
                    eventLogSrcList.addAll(data.getEventLogSrcList());
                    listener.onEventSelected(eventId, startTime, eventLogSrcList);
                }
            }
            messageAdapter.addAll(list);
        } else {
            if (pageNo == 1) {
                messageAdapter.clear();
                eventId = "";
                startTime = "";
                if (listener != null) {
                    listener.onEventSelected("", "", null);
                }
            }
            // An empty later page means the end of the data: the no-more footer replaces
            // load-more.
            messageAdapter.stopMore();
        }
        if (pageNo == 1) {
            // getCount is checked after the add, so only a first page that left the adapter empty
            // shows the empty view.
            if (messageAdapter.getCount() == 0) {
                recyclerView.showEmpty();
                messageAdapter.stopMore();
            }
        }
    }

    /**
     * On failure, the spinner and the loading flag are cleared. A first page with nothing in the
     * adapter gets the error footer through pauseMore; every other case gets the no-more footer.
     * pageNo is not rolled back here; onErrorShow does that when the error footer appears.
     */
    @Override
    public void showChainError(String msg) {
        recyclerView.setRefreshing(false);
        loading = false;
        if (pageNo == 1) {
            //这里要注意，客户端有可能cache了数据
            if (messageAdapter.getCount() == 0) {
                messageAdapter.pauseMore();
            } else {
                messageAdapter.stopMore();
            }
        } else {
            messageAdapter.stopMore();
        }
    }

    /**
     * Builds and shows the filter dialog from a combined rules-and-levels reply. An empty rule
     * list or an empty level list only shows a toast, and no dialog is built.
     */
    @Override
    public void showRulesAndLevels(MessageEventRulesAndLevels eventRulesAndLevels) {
        if (ProgressDialogUtils.isProgressDialogShowing()) {
            ProgressDialogUtils.dismissProgressDialog();
        }
        List<MessageRulesBreviaryBean> rules = eventRulesAndLevels.messageRulesBean.getList();
        if (rules == null || rules.size() == 0) {
            ToastUtils.showShort(R.string.isms_elspad_message_get_rules_empty);
            return;
        }
        List<MessageLevelBean> levels = eventRulesAndLevels.messageLevelListBean.getList();
        if (levels == null || levels.size() == 0) {
            ToastUtils.showShort(R.string.isms_elspad_message_get_rules_error);
            return;
        }
        // Refreshed before the dialog is constructed because the constructor colours the level
        // rows from levelList.
        levelList.clear();
        levelList.addAll(levels);
        String serverVersion = eventRulesAndLevels.elsVersion;
        //兼容服务版本，比较新旧版本，当elsVersion<1.2的时候，不显示处理状态
        int compareVersion = AppUtils2.compareVersionsSafe(serverVersion, "1.2.0");
        boolean isShowHandleStatus = compareVersion >= 0;

        // The dialog's window is placed using this view's recycler and filter button; see
        // showDialog.
        final FilterDialog dialog = new FilterDialog(ISMSUtils.getActivity(this), rules, isShowHandleStatus);
        dialog.showDialog();
        // Posted so that it runs in a later main-thread pass, after showDialog has returned. It
        // loads the list's current rule, level and status into the dialog's boxes.
        post(new Runnable() {
            @Override
            public void run() {
                dialog.updateFilter(eventRuleId, eventLevel, handleStatus);

            }
        });
    }

    @Override
    public void showRulesError(String msg) {
        if (ProgressDialogUtils.isProgressDialogShowing()) {
            ProgressDialogUtils.dismissProgressDialog();
        }
        ToastUtils.showShort(R.string.isms_elspad_message_get_rules_error);
    }

    /**
     * Stores the level list requested by the search button. The listener hears about it only when
     * no first-page refresh is running. A null or empty reply only shows a toast.
     */
    @Override
    public void showMessageLevels(MessageLevelListBean messageLevels) {
        if (ProgressDialogUtils.isProgressDialogShowing()) {
            ProgressDialogUtils.dismissProgressDialog();
        }
        if (messageLevels == null || messageLevels.getList() == null || messageLevels.getList().size() <= 0) {
            ToastUtils.showShort(R.string.isms_elspad_get_event_level_fail);
            return;
        }
        levelList.clear();
        levelList.addAll(messageLevels.getList());
        //通知修改level状态
        if (listener != null && !loading) {
            listener.onLevelsLoaded(levelList, messageLevels.getElsVersion());
        }
    }

    @Override
    public void showLevelsError() {
        if (ProgressDialogUtils.isProgressDialogShowing()) {
            ProgressDialogUtils.dismissProgressDialog();
        }
        ToastUtils.showShort(R.string.isms_elspad_get_event_level_fail);
    }


    /**
     * Replaces the presenter created in initView; later requests go to the new one.
     */
    @Override
    public void setPresenter(MessageListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Auto-hide for the refresh banner, scheduled by showRefreshHint: fade out, then set GONE
     * after 400 ms.
     */
    private final Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            newRefreshHint.setAnimation(AnimUtils.createHideAnimation());
            newRefreshHint.postDelayed(new Runnable() {
                @Override
                public void run() {
                    newRefreshHint.setVisibility(GONE);
                }
            }, 400);
        }
    };

    /**
     * Shows the banner with an animation, or, if it is already visible, cancels the pending hide.
     * Either way a hide is scheduled 3000 ms later, so each call restarts the 3 s countdown.
     */
    public void showRefreshHint() {
        if (newRefreshHint.getVisibility() == GONE) {
            newRefreshHint.setVisibility(VISIBLE);
            newRefreshHint.setAnimation(AnimUtils.createShowAnimation());
        } else {
            newRefreshHint.removeCallbacks(hideHintRunnable);
        }
        newRefreshHint.postDelayed(hideHintRunnable, 3000);
    }

    /**
     * 监听系统是否处于夏令时广播
     *
     * @param tds
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDstEvent(TimeDiffSwitch tds) {
        // Any TimeDiffSwitch event delivered on the main thread reloads from page 1 with the
        // current filters.
        onRefresh();
    }

    /**
     * Filter popup that keeps its own ruleId, level and handleStatus, and writes them back to the
     * list only on Finish. Its handleStatus field shadows the outer one, which is why Finish
     * writes MessageListPadView.this.handleStatus.
     */
    private class FilterDialog extends Dialog implements OnClickListener, RecyclerArrayAdapter.OnItemClickListener {

        private final RoundTextView highColorView;
        private final RoundTextView middleColorView;
        private final RoundTextView lowColorView;
        private final TextView lowText;
        private final TextView middleText;
        private final TextView highText;
        private CheckBox handledBox;
        private CheckBox untreatedBox;
        private TextView handleStatusTitle;
        private LinearLayout handleLayout;

        /**
         * Rules shown in the dialog; showRulesAndLevels builds a dialog only when this list is
         * non-empty.
         */
        private List<MessageRulesBreviaryBean> rules;
        private String ruleId = "";
        /**
         * Created only when rules is non-empty.
         */
        private MessageRuleListAdapter ruleAdapter;
        private CheckBox highLevelBox;
        private CheckBox middleLevelBox;
        private CheckBox lowLevelBox;
        private String level = "";
        private int handleStatus = -1;
        /**
         * Builds the rule list, routes every clickable row to this dialog, and colours the three
         * level rows from levelList. The status rows are shown and clickable only when
         * isShowHandleStatus is true.
         */
        FilterDialog(@NonNull Context context, List<MessageRulesBreviaryBean> rules, boolean isShowHandleStatus) {
            super(context);
            this.setContentView(R.layout.isms_elspad_dialog_filter);
            this.rules = rules;
            EasyRecyclerView recyclerView = findViewById(R.id.message_rules_view);
            ScrollLinearLayoutManager mLayoutManager = new ScrollLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mLayoutManager.setScrollEnabled(false);
            recyclerView.setLayoutManager(mLayoutManager);
            DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.isms_portal_gray_f5), 1, SizeUtils.dp2px(15), 0);
            itemDecoration.setDrawLastItem(true);
            itemDecoration.setDrawHeaderFooter(true);
            recyclerView.addItemDecoration(itemDecoration);
            TextView titleText = findViewById(R.id.message_event_rule_title);
            if (rules == null || rules.size() == 0) {
                recyclerView.setVisibility(GONE);
                titleText.setVisibility(GONE);
            } else {
                recyclerView.setVisibility(VISIBLE);
                titleText.setVisibility(VISIBLE);
                ruleAdapter = new MessageRuleListAdapter(context);
                recyclerView.setAdapter(ruleAdapter);
                ruleAdapter.addAll(rules);
                ruleAdapter.setOnItemClickListener(this);
            }
            findViewById(R.id.tv_dialog_finish).setOnClickListener(this);
            findViewById(R.id.tv_dialog_reset).setOnClickListener(this);
            findViewById(R.id.message_level_high_Layout).setOnClickListener(this);
            findViewById(R.id.message_level_middle_Layout).setOnClickListener(this);
            findViewById(R.id.message_level_low_Layout).setOnClickListener(this);
            highLevelBox = findViewById(R.id.message_level_high_button);
            middleLevelBox = findViewById(R.id.message_level_middle_button);
            lowLevelBox = findViewById(R.id.message_level_low_button);

            untreatedBox = findViewById(R.id.message_untreated_button);
            handledBox = findViewById(R.id.message_handled_button);

            //色块和级别，根据返回结果设置
            highColorView = findViewById(R.id.message_filter_level_high_color);
            middleColorView = findViewById(R.id.message_filter_level_middle_color);
            lowColorView = findViewById(R.id.message_filter_level_low_color);
            lowText = findViewById(R.id.message_filter_level_low_text);
            middleText = findViewById(R.id.message_filter_level_middle_text);
            highText = findViewById(R.id.message_filter_level_high_text);
            //设置色块颜色和文字
            for (MessageLevelBean levelBean : levelList) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so every level bean needs a valid colour string.
                int color = Color.parseColor(levelBean.getColor());
                String value = levelBean.getValue();
                // Keys are compared as strings: 1 fills the low row, 2 the middle row and 3 the
                // high row; any other key is skipped.
                switch (String.valueOf(levelBean.getKey())) {
                    case "1":
                        // Alpha is forced to 255, so a colour given with partial transparency,
                        // such as alpha 0x80, is drawn fully opaque.
                        lowColorView.setRoundBackgroundColor(ColorUtils.setAlphaComponent(color, 255));
                        lowText.setText(value);
                        break;
                    case "2":
                        middleColorView.setRoundBackgroundColor(ColorUtils.setAlphaComponent(color, 255));
                        middleText.setText(value);
                        break;
                    case "3":
                        highColorView.setRoundBackgroundColor(ColorUtils.setAlphaComponent(color, 255));
                        highText.setText(value);
                        break;
                }
            }
            handleStatusTitle = findViewById(R.id.message_filter_handle_status_title);
            handleLayout = findViewById(R.id.message_handle_layout);
            if (isShowHandleStatus) {
                handleLayout.setVisibility(VISIBLE);
                handleStatusTitle.setVisibility(VISIBLE);
                findViewById(R.id.message_handled_Layout).setOnClickListener(this);
                findViewById(R.id.message_untreated_Layout).setOnClickListener(this);
            } else {
                handleLayout.setVisibility(GONE);
                handleStatusTitle.setVisibility(GONE);
            }
            this.setCanceledOnTouchOutside(true);
            this.setCancelable(true);
        }

        /**
         * Loads the list's current filter into the dialog. A level of "1", "2" or "3" checks one
         * box, and anything else clears all three. A ruleId missing from rules is reset to empty:
         * a saved rule absent from the new reply becomes "", so Finish then differs from
         * eventRuleId and refreshes without a rule filter. The level rows are recoloured from
         * levelList again.
         */
        void updateFilter(String ruleId, String level, int handleStatus) {
            this.ruleId = ruleId;
            this.level = level;
            this.handleStatus = handleStatus;
            if (!TextUtils.isEmpty(this.level)) {
                switch (this.level) {
                    case "1":
                        highLevelBox.setChecked(false);
                        middleLevelBox.setChecked(false);
                        lowLevelBox.setChecked(true);
                        break;
                    case "2":
                        highLevelBox.setChecked(false);
                        middleLevelBox.setChecked(true);
                        lowLevelBox.setChecked(false);
                        break;
                    case "3":
                        highLevelBox.setChecked(true);
                        middleLevelBox.setChecked(false);
                        lowLevelBox.setChecked(false);
                        break;
                    default:
                        highLevelBox.setChecked(false);
                        middleLevelBox.setChecked(false);
                        lowLevelBox.setChecked(false);
                        break;
                }
            } else {
                highLevelBox.setChecked(false);
                middleLevelBox.setChecked(false);
                lowLevelBox.setChecked(false);
            }

            if (rules != null && rules.size() > 0) {
                boolean ruleExist = false;
                for (int i = 0; i < rules.size(); i++) {
                    MessageRulesBreviaryBean data = rules.get(i);
                    if (data.getEventRuleId().equals(this.ruleId)) {
                        ruleExist = true;
                        // Payload true asks the rule adapter to draw this row as chosen.
                        ruleAdapter.notifyItemChanged(i, true);
                    }
                }
                if (!ruleExist) {
                    this.ruleId = "";
                }
            }

            //色块和级别，根据返回结果设置
            if (levelList != null) {
                for (MessageLevelBean levelBean : levelList) {
                    int color = Color.parseColor(levelBean.getColor());
                    String value = levelBean.getValue();
                    switch (String.valueOf(levelBean.getKey())) {
                        case "1":
                            lowColorView.setRoundBackgroundColor(ColorUtils.setAlphaComponent(color, 255));
                            lowText.setText(value);
                            break;
                        case "2":
                            middleColorView.setRoundBackgroundColor(ColorUtils.setAlphaComponent(color, 255));
                            middleText.setText(value);
                            break;
                        case "3":
                            highColorView.setRoundBackgroundColor(ColorUtils.setAlphaComponent(color, 255));
                            highText.setText(value);
                            break;
                    }
                }
            }
            // Any value other than -1 or 0 checks the handled box.
            if (this.handleStatus == -1) {
                untreatedBox.setChecked(false);
                handledBox.setChecked(false);
            } else if (this.handleStatus == 0) {
                untreatedBox.setChecked(true);
                handledBox.setChecked(false);
            } else {
                untreatedBox.setChecked(false);
                handledBox.setChecked(true);
            }
        }

        /**
         * Dispatches by view id. Level and status rows toggle: clicking the chosen one clears it,
         * and clicking another selects it alone, so at most one level and one status are set at a
         * time.
         */
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_dialog_finish) {
                // When nothing differs from the list's filter, the dialog just closes without a
                // reload.
                if (eventLevel.equals(level) && eventRuleId.equals(ruleId) && handleStatus == MessageListPadView.this.handleStatus) {
                    FilterDialog.this.dismiss();
                    return;
                }
                // Copies the choices back, then refreshes from page 1 with the spinner visible.
                eventLevel = level;
                eventRuleId = ruleId;
                MessageListPadView.this.handleStatus = handleStatus;
                startRefreshing();
                onRefresh();
                FilterDialog.this.dismiss();
            } else if (view.getId() == R.id.message_level_high_Layout) {
                if (level.equals("3")) {
                    level = "";
                    highLevelBox.setChecked(false);
                    middleLevelBox.setChecked(false);
                    lowLevelBox.setChecked(false);
                } else {
                    level = "3";
                    highLevelBox.setChecked(true);
                    middleLevelBox.setChecked(false);
                    lowLevelBox.setChecked(false);
                }
            } else if (view.getId() == R.id.message_level_middle_Layout) {
                if (level.equals("2")) {
                    level = "";
                    highLevelBox.setChecked(false);
                    middleLevelBox.setChecked(false);
                    lowLevelBox.setChecked(false);
                } else {
                    level = "2";
                    highLevelBox.setChecked(false);
                    middleLevelBox.setChecked(true);
                    lowLevelBox.setChecked(false);
                }
            } else if (view.getId() == R.id.message_level_low_Layout) {
                if (level.equals("1")) {
                    level = "";
                    highLevelBox.setChecked(false);
                    middleLevelBox.setChecked(false);
                    lowLevelBox.setChecked(false);
                } else {
                    level = "1";
                    highLevelBox.setChecked(false);
                    middleLevelBox.setChecked(false);
                    lowLevelBox.setChecked(true);
                }
            } else if (view.getId() == R.id.message_handled_Layout) {
                if (handleStatus != -1 && handleStatus == 1) {
                    handleStatus = -1;
                    //取消未处理
                    untreatedBox.setChecked(false);
                    //取消已处理
                    handledBox.setChecked(false);
                } else {
                    handleStatus = 1;
                    //取消未处理
                    untreatedBox.setChecked(false);
                    //选中已处理
                    handledBox.setChecked(true);
                }

            } else if (view.getId() == R.id.message_untreated_Layout) {
                if (handleStatus != -1 && handleStatus == 0) {
                    handleStatus = -1;
                    //取消未处理
                    untreatedBox.setChecked(false);
                    //取消已处理
                    handledBox.setChecked(false);
                } else {
                    handleStatus = 0;
                    //选中未处理
                    untreatedBox.setChecked(true);
                    //取消已处理
                    handledBox.setChecked(false);
                }
            } else if (view.getId() == R.id.tv_dialog_reset) {
                // Reset clears only the dialog's choices, and the list keeps its filter until
                // Finish; each rule row is redrawn with payload false.
                level = "";
                ruleId = "";
                for (int i = 0; i < rules.size(); i++) {
                    ruleAdapter.notifyItemChanged(i, false);
                }
                highLevelBox.setChecked(false);
                middleLevelBox.setChecked(false);
                lowLevelBox.setChecked(false);
                handleStatus = -1;
                untreatedBox.setChecked(false);
                handledBox.setChecked(false);
            }
        }

        /**
         * Rule rows toggle like the level rows. Choosing a different rule clears the previous
         * row's mark, found by its id, and marks the clicked row; clicking the chosen rule again
         * clears ruleId.
         */
        @Override
        public void onItemClick(int i) {
            if (rules != null && rules.size() > 0) {
                MessageRulesBreviaryBean data = rules.get(i);
                if (!ruleId.equals(data.getEventRuleId())) {
                    for (int index = 0; index < rules.size(); index++) {
                        MessageRulesBreviaryBean data2 = rules.get(index);
                        if (ruleId.equals(data2.getEventRuleId())) {
                            ruleAdapter.notifyItemChanged(index, false);
                            break;
                        }
                    }
                    ruleId = data.getEventRuleId();
                    ruleAdapter.notifyItemChanged(i, true);
                } else {
                    ruleId = "";
                    ruleAdapter.notifyItemChanged(i, false);
                }

            }
        }

        /**
         * Shows the dialog once, at the top-left, over a transparent background with no dimming.
         * Its size is 42% of the screen width and 80% of the screen height minus the status bar.
         * For example, a 1920 x 1200 screen with a 48 px status bar gives 806 by 921 px.
         */
        void showDialog() {
            if (this.isShowing()) {
                return;
            }
            GLog.d(TAG, "showDialog ChooseRuleDialog");
            Window window = this.getWindow();
            if (window == null) {
                return;
            }

            this.show();
            // 左上角
            window.setGravity(Gravity.TOP | Gravity.LEFT);
            window.setBackgroundDrawableResource(R.color.isms_elspad_transparent);

            int mScreenWidth = ScreenUtils.getScreenWidth();
            int mScreenHeight = ScreenUtils.getScreenHeight();

            // Stays -1 if the platform dimen is not found, which makes the height (screen height +
            // 1) × 0.8.
            int statusBarHeight = -1;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                // 根据资源ID获取响应的尺寸值
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            WindowManager.LayoutParams lp = window.getAttributes();
            //宽度42%
            lp.width = (int) (mScreenWidth * 0.42);
            //高度80%
            lp.height = (int) ((mScreenHeight - (double) (statusBarHeight)) * 0.8);
            // recyclerView here is the outer list field, not the constructor's local, so the
            // dialog's top sits at the list's top plus the filter button height plus 5 dp.
            lp.y = recyclerView.getTop() + filterView.getHeight() + SizeUtils.dp2px(5);

            window.setAttributes(lp);
            window.setDimAmount(0.0f);
        }
    }
}
