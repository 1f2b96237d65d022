package hik.bussiness.isms.portalpad.login;

import android.graphics.Bitmap;

import hik.common.isms.basic.base.PresenterView;

/**
 * 登录事件约定接口
 */

public class LoginContract {

    /**
     * Actions the login view asks for; the results come back through View2 callbacks.
     */
    interface Presenter {

        /**
         * 登录操作
         *
         * @param userName      用户名
         * @param password      密码
         * @param serverAddress 服务器地址
         * @param serverPort    服务器端口
         */
        void login(String userName, String password, String serverAddress, String serverPort);

        /**
         * 登录操作
         *
         * @param userName      用户名
         * @param password      密码
         * @param verifyCode    验证码
         * @param serverAddress 服务器地址
         * @param serverPort    服务器端口
         */
        void loginWithVerifyCode(String userName, String password, String verifyCode, String serverAddress, String serverPort);

        /**
         * 刷新验证码
         *
         * @param userName      用户名
         * @param serverAddress 服务器地址
         * @param serverPort    服务器端口
         */
        void refreshVerifyCode(String userName, String serverAddress, String serverPort);
    }

    /**
     * Callbacks the presenter uses to drive the login screen.
     */
    interface View2 extends PresenterView<Presenter> {

        /**
         * Called when the server requires a code; the view also records the current user, host and
         * port here.
         */
        void showVerifyCode(Bitmap verifyCode);

        /**
         * 显示错误消息
         *
         * @param result 要显示的文本
         */
        void showErrorMessage(String result);

        /**
         * 显示修改密码信息
         *
         * @param message  对话框标题
         * @param modifyId 修改密码所用的id
         */
        void showPasswordChangeDialog(String message, String modifyId);

        /**
         * 填入记住的用户名和服务端地址
         *
         * @param userName      用户名
         * @param serverAddress 服务器地址
         * @param serverPort    服务器端口
         */
        void fillCredentials(String userName, String serverAddress, String serverPort);

        /**
         * Lets the presenter check whether it may update the view before it delivers a result.
         */
        boolean isReady();

        /**
         * The view saves the server, opens the main screen and finishes the login activity.
         */
        void onLoginSuccess();
    }
}
