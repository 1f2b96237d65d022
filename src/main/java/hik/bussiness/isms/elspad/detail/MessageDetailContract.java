/*
 * Defines how the message detail screen and its presenter talk to each other. The presenter starts
 * the chain, remark and handle requests. For each request the view has a success method and an
 * error method, and isViewActive tells the presenter whether a late result may still be delivered.
 */
package hik.bussiness.isms.elspad.detail;

import hik.bussiness.isms.elspad.data.bean.HandleEventBean;
import hik.bussiness.isms.elspad.data.bean.MessageChainBean;
import hik.common.isms.basic.base.PresenterView;

public class MessageDetailContract {

    interface Presenter  {
        void loadChain(String eventId, String happenTime);

        void loadRemark(String eventId,String happenTime);

        void handleEvent(String eventId, int handleStatus, String faceData,String remark);
    }

    /**
     * Implementations receive their presenter through setPresenter, which MessageDetailPresenter
     * calls from its constructor.
     */
    interface View2 extends PresenterView<Presenter> {

        void showChain(MessageChainBean chain);

        void showError(String message);

        /**
         * Callers check this before every other callback, so a view that has gone away must return
         * false.
         */
        boolean isViewActive();

        void showRemark(String remark);

        void showHandleEvent(HandleEventBean bean);

        void showRemarkError(String message);

        void showHandleError(String message);
        
    }

}
