/*
 * Hosts the pad message-center search: a search box, a panel of past search terms, and four tabbed
 * result pages (all, then levels 3, 2 and 1), each a SearchListFragment. A search from the
 * keyboard or from a history label goes to all four fragments at once, and the history panel hides
 * while results show. A row picked in any fragment comes back through onSearchRequested and, if it
 * has an id, goes on to the MessageSearchListener; switching pages re-sends that page's current
 * pick. History is read and written through MessageSearchPresenter, which skips writes while the
 * view is detached.
 */
package hik.bussiness.isms.elspad.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.Utils;
import com.google.android.material.tabs.TabLayout;
import com.altelor.GLog;

import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.bean.MessageLevelBean;
import hik.bussiness.isms.elspad.data.bean.MessageSourceBean;
import hik.bussiness.isms.elspad.widgets.FlowLayout;
import hik.common.hi.core.function.msg.entity.TimeDiffSwitch;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.basic.widget.ClearEditText;
import hik.common.isms.corewrapper.util.AppUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * PAD端的消息中心查询控件
 *
 */

public class MessageSearchPadView extends LinearLayout implements SearchListFragment.SearchListListener,
        MessageSearchContract.MessageSearchView {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout historyLayout; //历史记录
    private FlowLayout historyFlow; //流式布局
    private LinearLayout noHistoryHint;    //搜索栏下无历史记录显示的图片和文字
    private ClearEditText searchEdit;  //搜索栏EdiText

    private SearchListFragment allFragment; //显示全部消息查询结果
    private SearchListFragment level3Fragment; //显示等级3的消息查询结果
    private SearchListFragment level2Fragment; //显示等级2的消息查询结果
    private SearchListFragment level1Fragment; //显示等级1的消息查询结果

    private FragmentManager fragmentManager;
    private LayoutInflater inflater;

    /**
     * Holds the newest term first. The same list object is passed to saveHistory, and labels are
     * inserted into historyFlow at matching indexes.
     */
    private List<String> historyList; //缓存的历史记录的List
    private MessageSearchContract.HistoryPresenter presenter;
    /**
     * Tab titles for levels 3, 2 and 1 are looked up here by key.
     */
    private List<MessageLevelBean> levelList;   //返回的所有消息等级列表

    private MessageSearchListener listener;  //点击搜索列表的item的listener
    /**
     * Set on window attach and cleared on detach; the presenter reads it through isAttached before
     * it saves or clears history.
     */
    private boolean attached; //是否已经attach

    /**
     * Used only to choose the search box hint in setMessageLevels.
     */
    private String version;

    /**
     * Every constructor runs initViews, which casts what ISMSUtils.getActivity returns to
     * FragmentActivity, so the host must be one.
     */
    public MessageSearchPadView(Context context) {
        super(context);
        initViews();
    }

    public MessageSearchPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MessageSearchPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        // Created first because loadHistory, at the end of initViews, reads history through it;
        // its constructor also hands itself back through setPresenter.
        presenter = new MessageSearchPresenter(this);
        // The pager adapter built in setupFragments uses this manager.
        fragmentManager = ((FragmentActivity) ISMSUtils.getActivity(this)).getSupportFragmentManager();
        levelList = new ArrayList<>();
        inflate(getContext(), R.layout.isms_elspad_view_center_search, this);
        tabLayout = (TabLayout) findViewById(R.id.message_search_tablayout);
        viewPager = (ViewPager) findViewById(R.id.message_search_viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Re-sends the newly shown page's current pick, so the outer listener follows the tab.
            // If nothing is picked on that page, the id is empty and onSearchRequested drops it.
            // Page indexes follow the order in which setupFragments adds the fragments.
            @Override
            public void onPageSelected(int position) {
                String selectedId = "";
                String selectedStartTime = "";
                List<MessageSourceBean> selectedSources = new ArrayList<>();
                if (position == 0 && allFragment != null) {
                    selectedId = allFragment.getSelectedId();
                    selectedStartTime = allFragment.getSelectedStartTime();
                    selectedSources.addAll(allFragment.getSelectedSources());
                } else if (position == 1 && level3Fragment != null) {
                    selectedId = level3Fragment.getSelectedId();
                    selectedStartTime = level3Fragment.getSelectedStartTime();
                    selectedSources.addAll(level3Fragment.getSelectedSources());
                } else if (position == 2 && level2Fragment != null) {
                    selectedId = level2Fragment.getSelectedId();
                    selectedStartTime = level2Fragment.getSelectedStartTime();
                    selectedSources.addAll(level2Fragment.getSelectedSources());
                } else if (position == 3 && level1Fragment != null) {
                    selectedId = level1Fragment.getSelectedId();
                    selectedStartTime = level1Fragment.getSelectedStartTime();
                    selectedSources.addAll(level1Fragment.getSelectedSources());
                }
                onSearchRequested(selectedId, selectedStartTime, selectedSources);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        historyLayout = (RelativeLayout) findViewById(R.id.message_search_history_relative);
        historyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GLog.d("MessageSearchPadView", "mHistoryRelative onClick");
            }
        });
        //搜索历史记录为空，则显示noHistoryHint，无历史记录的提示
        noHistoryHint = (LinearLayout) findViewById(R.id.message_no_search_history_hint);
        historyFlow = (FlowLayout) findViewById(R.id.message_search_history_flow);
        searchEdit = (ClearEditText) findViewById(R.id.message_center_search_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; any other action returns false,
                // so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchString = searchEdit.getText().toString().trim();
                    // A blank or whitespace-only box is consumed without searching or saving
                    // anything.
                    if (TextUtils.isEmpty(searchString)) {
                        return true;
                    }
                    historyLayout.setVisibility(View.GONE);
                    // Each page runs the same term. The first argument is the page's level, and an
                    // empty level means all levels.
                    allFragment.search("", searchString, searchString);
                    level3Fragment.search("3", searchString, searchString);
                    level2Fragment.search("2", searchString, searchString);
                    level1Fragment.search("1", searchString, searchString);
                    KeyboardUtils.hideSoftInput(searchEdit);
                    //直接点键盘上的搜索按钮进行搜索,当前搜索条件不在原历史记录中的话,则保存在历史记录中
                    if (!TextUtils.isEmpty(searchString) && !historyList.contains(searchString)) {
                        historyList.add(0, searchString);
                        presenter.saveHistory(historyList);
                        addHistoryLabel(searchString, 0);
                        noHistoryHint.setVisibility(GONE);
                    }
                    return true;
                }
                return false;
            }

        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires whenever the box becomes empty, whether the text was typed away or cleared
                // by setText. It brings back the history panel and empties all four result pages.
                if (TextUtils.isEmpty(s)) {
                    historyLayout.setVisibility(View.VISIBLE);
                    allFragment.reset();
                    level3Fragment.reset();
                    level2Fragment.reset();
                    level1Fragment.reset();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Cancel empties the box, drops focus and the keyboard, restores the history panel and
        // resets every page, then tells the listener.
        findViewById(R.id.message_center_cancel_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                searchEdit.clearFocus();
                KeyboardUtils.hideSoftInput(searchEdit);
                historyLayout.setVisibility(View.VISIBLE);
                allFragment.reset();
                level3Fragment.reset();
                level2Fragment.reset();
                level1Fragment.reset();

                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        //清除历史记录的按钮
        findViewById(R.id.message_clean_history_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-memory list, the stored copy (which the presenter skips while detached)
                // and the label views are cleared together.
                historyList.clear();
                presenter.clearHistory();
                historyFlow.removeAllViews();
                noHistoryHint.setVisibility(VISIBLE);
            }
        });
        // The fragments must exist before the search, text and cancel handlers above can fire,
        // because those handlers call into them directly. loadHistory runs last because it needs
        // historyFlow, noHistoryHint and the presenter already set.
        setupFragments();

        loadHistory();
    }

    /**
     * 设置消息等级数据
     *
     * @param list    消息等级列表
     * @param version 版本号
     */
    public void setMessageLevels(List<MessageLevelBean> list, String version) {
        // The incoming list is copied, not kept.
        levelList.clear();
        levelList.addAll(list);
        this.version = version;
        // A compareVersionsSafe result of 0 or more against 1.2.0 selects the handling-suggestion
        // hint; any other result selects the remark hint.
        if (AppUtils2.compareVersionsSafe(this.version, "1.2.0") >= 0)
            searchEdit.setHint(R.string.isms_elspad_message_handle_suggestion);
        else
            searchEdit.setHint(R.string.isms_elspad_search_remark);
        //设置tab页
        setupTabs();
    }

    private void setupTabs() {
        tabLayout.setSelectedTabIndicatorColor(
                ContextCompat.getColor(getContext(),
                        R.color.isms_elspad_red_dfca2c32));
        // Runs once per level plus once for the All tab, over tabs that setupWithViewPager already
        // created in setupFragments. With three levels that covers tabs 0 to 3. A tab whose custom
        // view already exists is reused, so a later call only changes its text.
        for (int i = 0; i < levelList.size() + 1; i++) {
            TextView customView = null;
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Past the pager's four tabs, getTabAt returns null, and the view inflated below is
            // never attached.
            if (tab != null)
                customView = (TextView) tab.getCustomView();
            if (customView == null) {
                customView = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.isms_elspad_view_search_tab, tabLayout, false);
                customView.setEllipsize(TextUtils.TruncateAt.END);
                customView.setSingleLine();
                if (tab != null) {
                    tab.setCustomView(customView);
                }
            }
            if (i == 0) {
                customView.setText(Utils.getApp()
                        .getText(R.string.isms_elspad_event_level_all));
            } else if (i == 1) {
                // Tab 1 shows the name of level key 3, tab 2 of key 2 and tab 3 of key 1, matching
                // the fragment order. If no level has that key, the tab text is left unchanged.
                for (MessageLevelBean messageLevel : levelList) {
                    if (messageLevel.getKey() == Integer.valueOf("3").intValue()) {
                        customView.setText(messageLevel.getValue());
                        break;
                    }
                }
            } else if (i == 2) {
                for (MessageLevelBean messageLevel : levelList) {
                    if (messageLevel.getKey() == Integer.valueOf("2").intValue()) {
                        customView.setText(messageLevel.getValue());
                        break;
                    }
                }
            } else if (i == 3) {
                for (MessageLevelBean messageLevel : levelList) {
                    if (messageLevel.getKey() == Integer.valueOf("1").intValue()) {
                        customView.setText(messageLevel.getValue());
                        break;
                    }
                }
            }
        }

        // A selected tab's text scrolls as a marquee when it is too long; leaving a tab restores
        // end ellipsis.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView customView = (TextView) tab.getCustomView();
                if (customView != null)
                    customView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView customView = (TextView) tab.getCustomView();
                if (customView != null) {
                    customView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void setupFragments() {
        List<SearchListFragment> fragmentList = new ArrayList<>();
        allFragment = new SearchListFragment();
        allFragment.setListener(this);

        level3Fragment = new SearchListFragment();
        level3Fragment.setListener(this);

        level2Fragment = new SearchListFragment();
        level2Fragment.setListener(this);

        level1Fragment = new SearchListFragment();
        level1Fragment.setListener(this);

        // Pager order is All, 3, 2, 1. onPageSelected, setEventHandled and the titles set in
        // setupTabs all rely on these indexes.
        fragmentList.add(allFragment);
        fragmentList.add(level3Fragment);
        fragmentList.add(level2Fragment);
        fragmentList.add(level1Fragment);
        MessageSearchPagerAdapter pagerAdapter = new MessageSearchPagerAdapter(fragmentManager, fragmentList);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of size minus one (3) keeps all four pages within range from any position, so
        // every fragment has its list when a search is sent to all of them.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
    }

    /**
     * 加载搜索的历史记录
     */
    public void loadHistory() {
        // Sets the inflater that addHistoryLabel uses, so labels can only be added after this has
        // run.
        inflater = LayoutInflater.from(getContext());
        historyList = getHistorySearchList();

        // Empty history shows the hint; otherwise one label is added per term, in list order.
        if (historyList == null || historyList.size() == 0) {
            noHistoryHint.setVisibility(VISIBLE);
        } else {
            noHistoryHint.setVisibility(GONE);
            for (int i = 0; i < historyList.size(); i++) {
                addHistoryLabel(historyList.get(i), i);
            }
        }
    }

    /**
     * 给历史记录添加一个标签View
     *
     * @param historyLabel 标签文字
     * @param index        标签位置
     */
    public void addHistoryLabel(String historyLabel, int index) {

        // Inflated against historyFlow for its layout params but not attached, then inserted at
        // index; index 0 puts the term first.
        LinearLayout labelLayout = (LinearLayout) inflater.inflate(R.layout.isms_elspad_view_search_label,
                historyFlow, false);
        TextView labelTextView = (TextView) labelLayout.findViewById(R.id.message_search_history_text);

        labelTextView.setText(historyLabel);

        // The label's own text is captured for the click handler. The handler reruns that term on
        // all four pages, then puts it back in the box with the cursor at the end. Because the box
        // is then non-empty, the text watcher does not reset the pages.
        final String text = labelTextView.getText().toString();
        labelTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                historyLayout.setVisibility(View.GONE);
                level1Fragment.search("1", text, text);
                level2Fragment.search("2", text, text);
                level3Fragment.search("3", text, text);
                allFragment.search("", text, text);
                KeyboardUtils.hideSoftInput(searchEdit);
                searchEdit.setText(text);
                searchEdit.setSelection(text.length());
            }
        });
        historyFlow.addView(labelLayout, index);
        // 控制历史记录的长度
        int addedChildCount = historyFlow.getChildCount();
        // Caps the flow at 20 labels: when a 21st label goes in at index 0, the last label is
        // removed. historyList itself is not shortened here.
        if (addedChildCount > 20) {
            historyFlow.removeViewAt(addedChildCount - 1);
        }
    }


    /**
     * Marks the event only on the page now showing, and that fragment changes a row only if its
     * selected row has this id.
     */
    public void setEventHandled(String eventId) {
        int index = viewPager.getCurrentItem();
        if (index == 0 && allFragment != null) {
            allFragment.markHandled(eventId);
        } else if (index == 1 && level3Fragment != null) {
            level3Fragment.markHandled(eventId);
        } else if (index == 2 && level2Fragment != null) {
            level2Fragment.markHandled(eventId);
        } else if (index == 3 && level1Fragment != null) {
            level1Fragment.markHandled(eventId);
        }
    }

    /**
     * Called by each fragment on a row click and by onPageSelected on a page switch.
     */
    @Override
    public void onSearchRequested(String id, String startTime, List<MessageSourceBean> sources) {
        if (!TextUtils.isEmpty(id)) {    //查询该id无值，不查询
            if (listener != null) {
                listener.onSearch(id, startTime, sources);
            }
        }
    }

    /**
     * Returns false when no listener is set; the fragments ignore row clicks while this returns
     * true.
     */
    @Override
    public boolean getSearchListMessageIsLoading() {
        return listener != null && listener.isLoading();
    }

    /**
     * 搜索的默认历史记录
     *
     * @return 历史记录列表，不为null
     */
    public List<String> getHistorySearchList() {
        List<String> searchHistory = presenter.getHistory();
        if (searchHistory != null) {
            return searchHistory;
        }
        return new ArrayList<>();
    }

    public void showKeyboard() {
        // Posted to the view's message queue, so the keyboard request runs later on the UI thread
        // instead of during the current call.
        post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(searchEdit);
            }
        });
    }

    /**
     * This listener receives searches for picked rows and the cancel tap, and supplies the loading
     * state that gates row clicks.
     */
    public void setMessageCenterSearchViewInterface(MessageSearchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus registration follows the window, subscribed here and removed on detach, so
        // handleDstEvent only runs while the view is attached.
        EventBus.getDefault().register(this);
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        attached = false;
        KeyboardUtils.hideSoftInput(searchEdit);
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    /**
     * Called from the MessageSearchPresenter constructor during initViews.
     */
    @Override
    public void setPresenter(MessageSearchContract.HistoryPresenter presenter) {
        this.presenter = presenter;
    }

    public interface MessageSearchListener {

        void onSearch(String id, String startTime, List<MessageSourceBean> sources);

        void onCancel();

        boolean isLoading();

    }

    /**
     * On a TimeDiffSwitch event, delivered on the main thread, each page reloads from page 1 with
     * its current level and filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDstEvent(TimeDiffSwitch timeDiffSwitch) {
        if (allFragment != null) {
            allFragment.onRefresh();
        }
        if (level3Fragment != null) {
            level3Fragment.onRefresh();
        }
        if (level2Fragment != null) {
            level2Fragment.onRefresh();
        }
        if (level1Fragment != null) {
            level1Fragment.onRefresh();
        }
    }
}
