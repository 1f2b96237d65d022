/*
 * Presenter that passes each load request to a MessageDataRepository and hands results or errors
 * back to the list view. Presenter and view are linked in the constructor, where the presenter
 * registers itself on the view. Every callback first checks view.isActive(), so answers that
 * arrive after the view is no longer usable are dropped instead of updating it.
 */
package hik.bussiness.isms.elspad.center;

import com.altelor.GLog;

import hik.bussiness.isms.elspad.data.bean.MessageChainList;
import hik.bussiness.isms.elspad.data.bean.MessageEventRulesAndLevels;
import hik.bussiness.isms.elspad.data.bean.MessageLevelListBean;
import hik.bussiness.isms.elspad.data.DataCallback;
import hik.bussiness.isms.elspad.data.MessageDataRepository;
import hik.bussiness.isms.elspad.data.MessageDataSource;

/**
 * 消息列表的Presenter实现类
 *
 */
public class MessageListPadPresenter implements MessageListContract.Presenter {

    /**
     * Typed as the MessageDataSource interface, though the constructor always builds a
     * MessageDataRepository.
     */
    private final MessageDataSource repository;
    private MessageListContract.View2 view;

    /**
     * 构造器
     *
     * @param view 消息列表视图
     */
    public MessageListPadPresenter(MessageListContract.View2 view) {
        this.view = view;
        repository = new MessageDataRepository();
        // setPresenter runs after the repository is assigned, so a load triggered from within
        // setPresenter already finds it in place.
        view.setPresenter(this);
    }

    /**
     * 获取报警事件等级
     */
    @Override
    public void loadMessageLevels() {
        repository.loadEventLevels(new DataCallback<MessageLevelListBean>() {
            @Override
            public void onSuccess(MessageLevelListBean levelListBeans) {
                if (view.isActive()) {
                    GLog.d("MessageListPadPresenter", "getMessageEventLevel :" + levelListBeans.toString());
                    view.showMessageLevels(levelListBeans);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Both the error code and the message are dropped; level failures only show a
                // generic error.
                if (view.isActive()) {
                    view.showLevelsError();
                }
            }
        });
    }

    /**
     * 分页式查询当前所处处置用户有权限的报警联动记录
     */
    @Override
    public void loadMessageChain(int pageNumber, int pageSize, String messageLevel, String startTime, int messageStatus) {
        // The two empty strings fill repository arguments that this list never sets. Page, size,
        // level, start time and status come from the caller unchanged.
        repository.queryMessageChains(pageNumber, pageSize, messageLevel, startTime, "", "",
                messageStatus, new DataCallback<MessageChainList>() {
                    @Override
                    public void onSuccess(MessageChainList messageChainList) {
                        if (view.isActive()) {
                            view.showMessageChain(messageChainList);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // Only the message text reaches the view. The error code is ignored here
                        // and in loadRulesAndLevels.
                        if (view.isActive()) {
                            view.showChainError(message);
                        }
                    }
                });
    }

    /**
     * 加载搜索条件联动规则列表、等级列表
     */
    @Override
    public void loadRulesAndLevels() {
        repository.loadRulesAndLevels(new DataCallback<MessageEventRulesAndLevels>() {
            @Override
            public void onSuccess(MessageEventRulesAndLevels rulesAndLevels) {
                if (view.isActive()) {
                    view.showRulesAndLevels(rulesAndLevels);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (view.isActive()) {
                    view.showRulesError(message);
                }
            }
        });
    }
}
