/*
 * Pairs the search presenter, which takes one query, with the view that receives either
 * showMessageChains or showError; View2 adds these to PresenterView, and both interfaces are
 * package-private.
 */
package hik.bussiness.isms.elspad.search;

import hik.bussiness.isms.elspad.data.bean.MessageChainList;
import hik.common.isms.basic.base.PresenterView;

/**
 * 消息查询结果列表的协议类
 */
public class SearchContract {

    interface Presenter {
        /**
         * Queries one page of event logs by level and remark keyword.
         */
        void search(int pageSize, int page, String level, String title, String remark);
    }

    interface View2 extends PresenterView {
        /**
         * Results that arrive while this is false are dropped.
         */
        boolean isActive();

        void showMessageChains(MessageChainList result);

        void showError(String msg);
    }
}
