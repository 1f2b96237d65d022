package hik.bussiness.isms.elspad.center;

import hik.bussiness.isms.elspad.data.bean.MessageChainList;
import hik.bussiness.isms.elspad.data.bean.MessageEventRulesAndLevels;
import hik.bussiness.isms.elspad.data.bean.MessageLevelListBean;
import hik.common.isms.basic.base.PresenterView;

/**
 * 消息中心列表模块契约类
 *
 */
public class MessageListContract {

    /**
     * Every call is asynchronous, and the result comes back through the matching show method on
     * View2.
     */
    interface Presenter {

        /**
         * 获取报警等级列表
         */
        void loadMessageLevels();

        /**
         * 分页式查询当前所处处置用户有权限的所有报警联动记录
         *
         * @param pageNumber      页码
         * @param pageSize        页面大小
         * @param messageLevel    报警等级
         * @param startTime       起始时间
         * @param messageStatus   处置状态
         */
        void loadMessageChain(int pageNumber, int pageSize, String messageLevel,
                              String startTime, int messageStatus);

        /**
         * 加载顶部的联动规则列表、消息等级
         */
        void loadRulesAndLevels();
    }

    /**
     * Presenters check isActive before every callback, so an inactive view receives no results.
     */
    interface View2 extends PresenterView<Presenter> {
        /**
         * 显示报警等级
         */
        void showMessageLevels(MessageLevelListBean bean);

        /**
         * 显示报警联动记录
         */
        void showMessageChain(MessageChainList bean);

        /**
         * 显示规则和消息等级列表
         */
        void showRulesAndLevels(MessageEventRulesAndLevels bean);

        /**
         * 获取报警等级列表失败
         */
        void showLevelsError();

        /**
         * 加载报警联动记录失败
         *
         * @param eventStr 错误信息
         */
        void showChainError(String eventStr);

        /**
         * 加载报警规则列表失败
         *
         * @param event 错误信息
         */
        void showRulesError(String event);

        /**
         * 判断当前 View 是否处于可用状态
         */
        boolean isActive();
    }
}
