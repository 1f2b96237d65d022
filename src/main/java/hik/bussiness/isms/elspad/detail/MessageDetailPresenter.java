/*
 * Links the message detail view to a MessageDataRepository that it creates itself. Each of the
 * three requests goes to the data source with a callback. Each result or error goes to the
 * matching View2 method, and is dropped when isViewActive is false. The constructor registers this
 * presenter on the view, so the view can call it as soon as the presenter exists.
 */
package hik.bussiness.isms.elspad.detail;

import hik.bussiness.isms.elspad.data.DataCallback;
import hik.bussiness.isms.elspad.data.MessageDataRepository;
import hik.bussiness.isms.elspad.data.MessageDataSource;
import hik.bussiness.isms.elspad.data.bean.HandleEventBean;
import hik.bussiness.isms.elspad.data.bean.MessageChainBean;

public class MessageDetailPresenter implements MessageDetailContract.Presenter {

    /**
     * Each presenter has its own repository, and nothing else shares it.
     */
    private final MessageDataSource dataSource;

    private MessageDetailContract.View2 view;

    public MessageDetailPresenter(MessageDetailContract.View2 view){
        this.view=view;
        dataSource = new MessageDataRepository();
        // Registration happens last, after both fields are set, so the view never holds a
        // presenter with no data source.
        view.setPresenter(this);
    }

    @Override
    public void loadChain(String eventId, String happenTime) {
        dataSource.loadMessageChain(eventId, happenTime, new DataCallback<MessageChainBean>() {
            @Override
            public void onSuccess(MessageChainBean data) {
                // The request is asynchronous, and this check keeps a closed screen from receiving
                // the chain.
                if (view.isViewActive()) {
                    view.showChain(data);
                }
            }

            @Override
            public void onError(int code, String message) {
                if(view.isViewActive()) {
                    view.showError(message);
                }
            }
        });
    }

    /**
     * 增加描述
     */
    @Override
    public void loadRemark(String eventId, String happenTime) {
        // On success the view gets only the remark text taken from the returned HandleEventBean,
        // not the whole bean.
        dataSource.addRemark(happenTime, eventId, new DataCallback<HandleEventBean>() {
            @Override
            public void onSuccess(HandleEventBean data) {
                if(view.isViewActive()) {
                    view.showRemark(data.getRemark());
                }
            }

            @Override
            public void onError(int code, String message) {
                if(view.isViewActive()) {
                    view.showRemarkError(message);
                }
            }
        });
    }

    @Override
    public void handleEvent(String eventId, int handleStatus, String faceData, String remark) {
        // All four inputs go straight to the data source; the whole resulting bean goes to the
        // view, and only the message text of a failure does.
        dataSource.handleMessage(eventId, handleStatus, faceData, remark, new DataCallback<HandleEventBean>() {
            @Override
            public void onSuccess(HandleEventBean data) {
                if(view.isViewActive()) {
                    view.showHandleEvent(data);
                }
            }

            @Override
            public void onError(int code, String message) {
                if(view.isViewActive()) {
                    view.showHandleError(message);
                }
            }
        });
    }


}
