/*
 * Declares the search view and presenter pair. The presenter reads, saves and clears history
 * terms, and the view reports whether it is attached to a window.
 */
package hik.bussiness.isms.elspad.search;

import hik.common.isms.basic.base.PresenterView;

import java.util.List;

/**
 * 消息中心查询的协议类
 *
 */

public class MessageSearchContract {
    /**
     * 获取查询历史记录的协议
     */
    interface HistoryPresenter {
        List<String> getHistory();

        void saveHistory(List<String> list);

        void clearHistory();

    }

    interface MessageSearchView extends PresenterView<HistoryPresenter> {
        boolean isAttached();
    }
}
