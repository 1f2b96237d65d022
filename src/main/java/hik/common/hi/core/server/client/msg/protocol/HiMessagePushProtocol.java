/*
 * Registers or unregisters the device for pushes over a short-lived WebSocket. Each call opens a
 * connection, waits for it to open, sends one JSON SendMessage, waits for a ResponseMessage with
 * code 200, then closes. The calling thread blocks on two CountDownLatch objects that the socket
 * callbacks release on open, on a 200 reply, on error or on close. On failure the callbacks also
 * clear mWebSocketClient, and the caller reads that field after each wait to tell success from
 * failure. Both latches and the client field are instance fields shared by the calling thread and
 * the library's callback thread.
 */
package hik.common.hi.core.server.client.msg.protocol;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.altelor.GLog;

import hik.common.hi.core.function.msg.entity.HiPushAttribute;
import hik.common.hi.core.function.msg.protocol.IHiMessagePushProtocol;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.core.server.client.main.https.HttpsUtils;
import hik.common.hi.core.server.client.msg.entity.BasePushMessage;
import hik.common.hi.core.server.client.msg.entity.ResponseMessage;
import hik.common.hi.core.server.client.msg.entity.SendMessage;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

public class HiMessagePushProtocol implements IHiMessagePushProtocol {
    private static final String TAG = "HiMessageUmengProtocol";
    /**
     * Used for both waits, so one call can block for up to about 20 seconds, plus the time taken
     * by the token request.
     */
    private static final int WAITING_TIME = 10; // 10秒
    private CountDownLatch mWebSocketOpenCDL = null;
    private CountDownLatch mWebSocketSendCDL = null;
    private WebSocketClient mWebSocketClient = null;
    private HiPushAttribute mPushAttribute = null;
    private Gson mGson = null;

    /**
     * Reset to 100 at the start of every call and used once with a post-increment, so each request
     * carries Seq 100 and the field holds 101 afterwards.
     */
    private int mSeq = 100; // seq 从100开始
    private HttpsUtils.SSLParams mSSLParams;

    public HiMessagePushProtocol() {
        mGson = new GsonBuilder().disableHtmlEscaping().create();
        //Https 所需的证书建立
        mSSLParams = HttpsUtils.getSSLParams();
    }

    private class WebSocketClientImp extends WebSocketClient {
        public WebSocketClientImp(URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders, int connectTimeout) {
            super(serverUri, protocolDraft, httpHeaders, connectTimeout);
        }

        public WebSocketClientImp(URI serverUria, Draft draft) {
            super(serverUria, draft);
        }

        public WebSocketClientImp(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshakedata) {
            if (mWebSocketOpenCDL != null && mWebSocketOpenCDL.getCount() > 0) {
                mWebSocketOpenCDL.countDown();
            }
            GLog.d(TAG, "Open success");
        }

        @Override
        public void onMessage(String message) {
            GLog.d(TAG, "received message = " + message);
            // Replies are parsed only while a send is pending; messages arriving after the wait,
            // or before any send, are only logged.
            if (mWebSocketSendCDL != null && mWebSocketSendCDL.getCount() > 0) {
                try {
                    Type messageType = new TypeToken<ResponseMessage>() {}.getType();
                    ResponseMessage responseMessage = mGson.fromJson(message, messageType);
                    // Any other code leaves the latch at 1, so the caller waits the full 10
                    // seconds and returns false. A reply that is not valid JSON has its stack
                    // trace printed and changes nothing either.
                    if (responseMessage.getCode() == 200) {
                        mWebSocketSendCDL.countDown();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Exception e) {
            GLog.d(TAG, "onError");
            // Clearing the field before counting down lets the woken caller see null and treat the
            // wait as failed rather than as an open or a reply.
            if (mWebSocketOpenCDL != null && mWebSocketOpenCDL.getCount() > 0) {
                mWebSocketClient = null;
                mWebSocketOpenCDL.countDown();
            }
            if (mWebSocketSendCDL != null && mWebSocketSendCDL.getCount() > 0) {
                mWebSocketClient = null;
                mWebSocketSendCDL.countDown();
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            GLog.d(TAG, "onClose");
            // Cleared first for the same reason; a close during the reply wait releases the latch
            // and counts as failure.
            mWebSocketClient = null;
            if (mWebSocketOpenCDL != null && mWebSocketOpenCDL.getCount() > 0) {
                mWebSocketOpenCDL.countDown();
            }
            if (mWebSocketSendCDL != null && mWebSocketSendCDL.getCount() > 0) {
                mWebSocketSendCDL.countDown();
            }
        }


    }

    /**
     * Closes and forgets the current connection; does nothing when a callback has already cleared
     * it.
     */
    private void closeWebSocket() {
        // local copy: the callbacks may clear the field from another thread
        WebSocketClient webSocketClient = mWebSocketClient;
        if (webSocketClient == null) {
            return;
        }
        webSocketClient.close();
        mWebSocketClient = null;
    }

    /**
     * Builds the request with Version 1 and copies the credentials and timeout from the attribute
     * into Attributes. The push type is sent as its toString text and the mipush flag as the
     * string true or false.
     */
    private SendMessage getSendMessage(int type, int seq, String user, String[] componentSets, String token, @NonNull HiPushAttribute hiPushAttribute) {
        SendMessage sendMsgObj = new SendMessage();
        sendMsgObj.setType(type);
        sendMsgObj.setSeq(seq);
        sendMsgObj.setVersion(1);
        BasePushMessage.Client client = new BasePushMessage.Client();
        client.setAttrs(new BasePushMessage.Attributes(hiPushAttribute.getSecretKey(), hiPushAttribute.getAppId(), hiPushAttribute.getAppKey(), hiPushAttribute.getDeviceToken(), hiPushAttribute.getTimeOut()));
        client.setUser(user);
        client.setWay(hiPushAttribute.getPushType().toString());
        client.setComponentSet(componentSets);
        client.setMipush(hiPushAttribute.isMipush() ? "true" : "false");
        client.setMi_activity(hiPushAttribute.getMiActivity());
        sendMsgObj.setClient(client);
        sendMsgObj.setSecurity(new BasePushMessage.Security(token));
        return sendMsgObj;
    }

    /**
     * Returns false on a null attribute, open timeout or failure, no logged-in account, empty
     * token or no reply. The socket is closed before each of these returns once it has opened.
     */
    private boolean sendPushMessage(boolean isPush, HiPushAttribute hiPushAttribute) {
        if (hiPushAttribute == null) {
            return false;
        }
        try {
            mSeq = 100; // seq 从100开始
            mWebSocketOpenCDL = new CountDownLatch(1);
            final String pushUrl = hiPushAttribute.getPushUrl();
            URI uri = new URI(pushUrl);
            // A new client is made for each call; for an https or wss URL it gets an unconnected
            // socket from the stored SSL factory. connect() returns at once and opens the socket
            // on the library's own thread, which is why the result comes back through the latch.
            mWebSocketClient = new WebSocketClientImp(uri);
            //https建立SSLContext
            if (pushUrl.startsWith("https") || pushUrl.startsWith("wss"))
                mWebSocketClient.setSocket(mSSLParams.sslSocketFactory.createSocket());
            GLog.d(TAG, "start connect");
            mWebSocketClient.connect();
            // await returns true when the latch reached zero within 10 seconds, so false means
            // nothing happened in time. True also covers onError and onClose, which the null check
            // below separates.
            boolean isOpenTimeOut = mWebSocketOpenCDL.await(WAITING_TIME, TimeUnit.SECONDS);
            if (!isOpenTimeOut) {
                GLog.d(TAG, "open faild time out");
                closeWebSocket();
                return false;
            }
            if (mWebSocketClient == null) {
                return false;
            }
            // Login is checked only after the socket opens, so a logged-out user still costs one
            // connection.
            HiAccount hiAccount = HiCoreServerClient.getInstance().getAccountInfo();
            if (hiAccount == null || !hiAccount.isLogin()) { // 未登录
                closeWebSocket();
                return false;
            }
            // Created before the token request and the send, so that a fast reply finds a live
            // latch; a reply arriving with no pending latch would only be logged.
            mWebSocketSendCDL = new CountDownLatch(1);
            String[] componentSets = HiCoreServerClient.getInstance().getComponentSets();
            // Type 1 registers and type 2 unregisters.
            int msgType = isPush ? 1 : 2;
            String token = HiCoreServerClient.getInstance().requestClientToken(false, false);
            if (TextUtils.isEmpty(token)) {
                closeWebSocket();
                return false;
            }
            SendMessage sendMessage = getSendMessage(msgType, mSeq++, hiAccount.getUserIndexCode(), componentSets, token, hiPushAttribute);

            GLog.d(TAG, "sendMessage type = " + sendMessage.getType() + ", seq = " + sendMessage.getSeq());
            GLog.d(TAG, "send register message");
            mWebSocketClient.send(mGson.toJson(sendMessage));
            // This only shows that the latch was released; a close or error during the wait also
            // gets here, and the null check after it tells those apart.
            boolean isSendTimeOut = mWebSocketSendCDL.await(WAITING_TIME, TimeUnit.SECONDS);
            if (!isSendTimeOut) {
                GLog.d(TAG, "register faild time out");
                closeWebSocket();
                return false;
            }
            // Set to null by onError or onClose, which released the latch without a 200 reply.
            if (mWebSocketClient == null) {
                return false;
            }
            closeWebSocket();
            return true;
        } catch (URISyntaxException | InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean registerPush(HiPushAttribute hiPushAttribute) {
        return sendPushMessage(true, hiPushAttribute);
    }

    @Override
    public boolean unRegisterPush(HiPushAttribute hiPushAttribute) {
        return sendPushMessage(false, hiPushAttribute);
    }
}
