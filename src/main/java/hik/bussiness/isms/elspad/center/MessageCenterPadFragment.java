/*
 * Hosts three sibling panes inflated from one layout (a message list, a search pane and an event
 * detail pane) and acts as the callback target for all three, routing between them. A list
 * selection loads the detail pane, the list's level load switches into search mode, cancelling
 * search returns to the list and reloads its selected event, and a handled event is pushed to both
 * list and search. The fragment is subscribed to EventBus from onCreate to onDestroy. It refreshes
 * the list each time it becomes visible to the user, and records statistics while it stays
 * visible.
 */
package hik.bussiness.isms.elspad.center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altelor.GLog;

import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.bean.MessageLevelBean;
import hik.bussiness.isms.elspad.data.bean.MessageSourceBean;
import hik.bussiness.isms.elspad.detail.MessageDetailPadView;
import hik.bussiness.isms.elspad.search.MessageSearchPadView;
import hik.common.hi.core.function.datastatistics.HiDataStatistics;
import hik.common.isms.basic.base.LazyBaseFragment;
import hik.common.isms.basic.event.NotificationDotEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息中心界面
 *
 */
public class MessageCenterPadFragment extends LazyBaseFragment implements MessageListPadView.ListCallback,
        MessageDetailPadView.EventHandledListener, MessageSearchPadView.MessageSearchListener {

    /**
     * 根视图
     */
    private View rootView2;

    /**
     * 详情界面视图
     */
    private MessageDetailPadView detailView;
    private MessageListPadView listView;
    private MessageSearchPadView searchView;

    /**
     * Last value passed to onUserVisibilityChanged. handleNotificationDotEvent reads it so the
     * refresh hint only appears while the user can see the list.
     */
    private boolean userVisible;

    /**
     * 创建新的实例
     *
     * @return {@link MessageCenterPadFragment}
     */
    public static MessageCenterPadFragment newInstance() {
        return new MessageCenterPadFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps the subscription alive
        // across view recreation, not just while the view exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView2 = inflater.inflate(R.layout.isms_elspad_fragment_message_center, container, false);
        // initViews looks up the panes inside rootView2, so it must run after inflation.
        initViews();
        return rootView2;
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisible) {
        super.onUserVisibilityChanged(isVisible);
        // The statistics event "elspad_event" below is started on every show and ended on every
        // hide, which pairs each visit's start with its end.
        userVisible = isVisible;
        // 界面可见且列表未在加载时刷新列表
        if (listView != null && userVisible && !listView.isLoading() && listView.getVisibility() == View.VISIBLE) {
            // The refresh runs only when the list pane is showing, so it is skipped in search mode
            // and while the list is already loading, which avoids a second overlapping request.
            listView.startRefreshing();
            listView.clearFilter();
            listView.onRefresh();
        }

        // 数据统计
        if (isVisible) {
            // 进入界面
            HiDataStatistics.getInstance().onEventStart(getActivity(), "elspad_event", null, false);
        } else {
            // 离开界面
            HiDataStatistics.getInstance().onEventEnd(getActivity(), "elspad_event", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isLazyVisible()) {
            // Logged only when the base class reports lazy visibility, so a pause of a hidden tab
            // is not recorded.
            HiDataStatistics.getInstance().logEvent(getActivity(), "onPause");
        }
    }

    // -------------------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------------------

    /**
     * 初始化各界面视图
     */
    private void initViews() {
        // 详情界面
        detailView = rootView2.findViewById(R.id.message_detail_pad_view);
        detailView.setBackViewHideOrShow(false);
        detailView.setMessageDetailViewInterface(this);
        // 列表界面
        listView = rootView2.findViewById(R.id.message_list_pad_view);
        // The fragment receives callbacks from all three panes, so it must be wired to each one
        // before any of them can report.
        listView.setMessageCenterListViewInterface(this);
        // 搜索界面
        searchView = rootView2.findViewById(R.id.message_search_pad_view);
        searchView.setMessageCenterSearchViewInterface(this);
    }

    @Override
    public void onEventHandled(String eventHandle) {
        if (listView != null) {
            // Both list and search receive the handled event, so whichever pane is shown after a
            // switch reflects it.
            listView.setEventHandled(eventHandle);
        }
        if (searchView != null) {
            searchView.setEventHandled(eventHandle);
        }
    }

    @Override
    public void onLevelsLoaded(List<MessageLevelBean> levelList, String minLevelNumber) {
        if (searchView != null) {
            GLog.d("MessageCenterPadFragment", "showSearchView");
            // Entering search mode hides the list, clears the detail pane to its empty view and
            // opens the keyboard before the levels are handed to the search pane.
            searchView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            detailView.showEmptyView();
            searchView.showKeyboard();
            searchView.setMessageLevels(levelList, minLevelNumber);
        }
    }

    @Override
    public void onEventSelected(String eventId, String time, List<MessageSourceBean> messageSourceBeans) {
        // Selections are ignored while the search pane is visible, so a list callback cannot
        // overwrite detail loaded from a search.
        if (detailView != null && searchView.getVisibility() != View.VISIBLE) {
            detailView.loadEvent(eventId, time, messageSourceBeans, true);
            detailView.resetView();
        }
    }

    @Override
    public boolean isBusy() {
        // isBusy and isLoading both report the detail pane's loading flag, so both panes see the
        // same busy state.
        return detailView != null && detailView.getShowLoading();
    }

    @Override
    public void onCancel() {
        if (listView != null) {
            GLog.d("MessageCenterPadFragment", "showMessageListView");
            listView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
            String eventId = listView.getEventID();
            String time = listView.getStartTime();
            List<MessageSourceBean> list = listView.getEventLogSrcList();
            // The list's last selected event is reloaded only when it has an id. With an empty id
            // the detail pane keeps the empty view set on entering search.
            if (!TextUtils.isEmpty(eventId)) {
                onEventSelected(eventId, time, list);
            }
        }
    }

    @Override
    public void onSearch(String startTime, String endTime, List<MessageSourceBean> messageSourceBeans) {
        if (detailView != null) {
            // Search results go through the same detail loader as list selections: start time, end
            // time and the chosen sources, then a view reset.
            detailView.loadEvent(startTime, endTime, messageSourceBeans, true);
            detailView.resetView();
        }
    }

    /**
     * 是否加载中
     *
     * @return true 加载中
     */
    @Override
    public boolean isLoading() {
        return detailView != null && detailView.getShowLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNotificationDotEvent(NotificationDotEvent event) {
        //处理未读消息
        if (event.getEventId() == 0x1004 && event.isShowDot()
                && userVisible && !listView.isLoading()) {
            // Only a dot event with id 0x1004 and showDot set shows a hint. It arrives only while
            // the fragment is visible and the list is idle, and it does not reload the list.
            listView.showRefreshHint();
        }
    }
}
