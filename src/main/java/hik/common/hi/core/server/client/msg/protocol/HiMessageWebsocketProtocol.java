/*
 * Keeps one websocket connection to the message-push server and turns connect and close into
 * blocking calls. connect opens the socket and waits on a latch until onOpen, onError or onClose
 * releases it. It then sends a type 1 SendMessage (logged as register) with the logged-in user,
 * component sets and client token, and waits on a second latch until onMessage sees a reply with
 * code 200. close sends a type 2 message (logged as unregister) and waits the same way before
 * closing. Between these waits, each incoming frame is parsed as a ReceiveMessage, acknowledged
 * with a ResponseMessage, and its payload is passed to the callback.
 */
package hik.common.hi.core.server.client.msg.protocol;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.altelor.GLog;

import hik.common.hi.core.function.msg.callback.OnHiWebSocketCallback;
import hik.common.hi.core.function.msg.protocol.IHiMessageWebSocketProtocol;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.core.server.client.main.https.HttpsUtils;
import hik.common.hi.core.server.client.msg.entity.BasePushMessage;
import hik.common.hi.core.server.client.msg.entity.ReceiveMessage;
import hik.common.hi.core.server.client.msg.entity.ResponseMessage;
import hik.common.hi.core.server.client.msg.entity.SendMessage;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

/**
 * 消息中心 websocket协议，具体实现协议可以根据项目协商。 类名字开头最好以 HiMessage 开头。
 */
public class HiMessageWebsocketProtocol implements IHiMessageWebSocketProtocol {

    private static final String TAG = "HiMessageWebsocketProtocolDefault";

    //注册或者发送命令失败需要的等待时间
    private static final int WAITING_TIME = 10;

    /**
     * May be null; pushed messages are then acknowledged but not dispatched, and connectFailed is
     * not reported.
     */
    private OnHiWebSocketCallback mReceiverCallback = null;

    /**
     * Registers GsonTypeAdapter for Map<String, Object>, so the payload maps of pushed messages
     * are parsed through that adapter instead of Gson's default.
     */
    private Gson mGson = null;

    /**
     * Shared between the caller thread and the websocket callback thread; null means there is no
     * usable connection, and both connect and close read it to decide what to do.
     */
    private WebSocketClient mWebSocketClient = null;

    //打开WebSocket同步锁
    private CountDownLatch mWebSocketOpenCDL = null;

    //当发送注册和注销消息的时候会是一个同步锁
    private CountDownLatch mWebSocketSendCDL = null;

    //是否是客户请求关闭
    private boolean mIsRequestClosing = false;

    /**
     * Sequence number for outgoing commands, reset to 100 by each new connect and post-incremented
     * per command, so a registration carries 100 and a later unregister 101.
     */
    private int mSeq = 100;

    /**
     * Fetched once in the constructor; its socket factory is used only for https or wss URLs.
     */
    private HttpsUtils.SSLParams mSSLParams;

    public HiMessageWebsocketProtocol() {
        mGson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<Map<String, Object>>() {
                }.getType(), new GsonTypeAdapter()).create();
        mSSLParams = HttpsUtils.getSSLParams();
    }

    /**
     * The flag is set before close() so that the onClose this triggers does not report
     * connectFailed; clearing the field lets the next connect build a fresh client.
     */
    private void closeWebSocket() {
        mIsRequestClosing = true;
        if (mWebSocketClient != null) {
            mWebSocketClient.close();
            mWebSocketClient = null;
        }
    }

    /**
     * Acknowledgement for a pushed message: code 200 and "OK" are fixed, while type, seq and
     * version are echoed from the received message.
     */
    @NonNull
    private ResponseMessage getResponseMessage(int type, int seq, int version) {
        ResponseMessage resp = new ResponseMessage();
        resp.setType(type);
        resp.setSeq(seq);
        resp.setVersion(version);
        resp.setCode(200);
        resp.setDescribe("OK");
        return resp;
    }

    /**
     * Builds a command frame with version fixed at 1 and way fixed to "websocket"; the token
     * travels inside a Security object.
     */
    @NonNull
    private SendMessage getSendMessage(int type, int seq, String user, String[] componentSets, String token) {
        SendMessage sendMessage = new SendMessage();
        sendMessage.setType(type);
        sendMessage.setSeq(seq);
        sendMessage.setVersion(1);
        BasePushMessage.Client client = new BasePushMessage.Client();
        client.setUser(user);
        client.setWay("websocket");
        client.setComponentSet(componentSets);
        sendMessage.setClient(client);
        BasePushMessage.Security security = new BasePushMessage.Security(token);
        sendMessage.setSecurity(security);
        return sendMessage;
    }

    /**
     * Copies the field into a local first, because onClose or onError may null the field on
     * another thread while this method is still using the client.
     */
    @Override
    public void close() {

        WebSocketClient client = mWebSocketClient;
        if (client == null) {
            return;
        }

        HiAccount accountInfo = HiCoreServerClient.getInstance().getAccountInfo();
        // Without a logged-in account or without a token, the socket is closed at once and no
        // unregister message is sent.
        if (accountInfo == null || !accountInfo.isLogin()) {
            GLog.d(TAG, "accountInfo is null");
            closeWebSocket();
            return;
        }

        try {
            // The latch is created before send so that a reply arriving immediately still finds it
            // and counts it down.
            mWebSocketSendCDL = new CountDownLatch(1);
            String[] componentSet = HiCoreServerClient.getInstance().getComponentSets();
            String clientToken = HiCoreServerClient.getInstance().requestClientToken(false, false);
            if (TextUtils.isEmpty(clientToken)) {
                GLog.d(TAG, "get client token failed");
                closeWebSocket();
                return;
            }
            SendMessage sendMessage = getSendMessage(2, mSeq++, accountInfo.getUserIndexCode(), componentSet, clientToken);

            String json = mGson.toJson(sendMessage);
            client.send(json);

            // Waits at most 10 seconds; a timeout is only logged and the socket is still closed
            // below.
            boolean res = mWebSocketSendCDL.await(WAITING_TIME, TimeUnit.SECONDS);
            if (!res) {
                GLog.d(TAG, "unRegister faild time out");
            }

            // onClose may already have cleared the field while this method was waiting, so it is
            // checked again here.
            if (mWebSocketClient != null) {
                closeWebSocket();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (WebsocketNotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for an empty url and true at once if a client already exists, without
     * registering again.
     */
    @Override
    public boolean connect(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (mWebSocketClient != null) {
            return true;
        }
        mSeq = 100;
        // Created before connect() because the library's connect() returns immediately and onOpen
        // may fire before the await below starts.
        mWebSocketOpenCDL = new CountDownLatch(1);
        try {
            URI uri = new URI(url);
            mWebSocketClient = new WebSocketClientImp(uri);
            // A timeout of 0 turns off the library's lost-connection ping check, so a dropped link
            // is only noticed through onClose or onError.
            mWebSocketClient.setConnectionLostTimeout(0);
            if (url.startsWith("https") || url.startsWith("wss")) {
                mWebSocketClient.setSocket(mSSLParams.sslSocketFactory.createSocket());
            }
            mWebSocketClient.connect();
            GLog.d(TAG, "start connect");

            //等待同步打开
            boolean res = mWebSocketOpenCDL.await(WAITING_TIME, TimeUnit.SECONDS);
            // onError and onClose also release this latch, and they null mWebSocketClient; the
            // null check below separates a real open from a failed one.
            if (!res) {
                GLog.d(TAG, "open faild time out");
                closeWebSocket();
                return false;
            }

            //发送消息
            WebSocketClient client = mWebSocketClient;
            if (client != null) {
                HiAccount accountInfo = HiCoreServerClient.getInstance().getAccountInfo();
                if (accountInfo == null || !accountInfo.isLogin()) {
                    GLog.d(TAG, "accountInfo is null");
                    closeWebSocket();
                    return false;
                }
                // Created before send for the same reason as the open latch.
                mWebSocketSendCDL = new CountDownLatch(1);
                String[] componentSet = HiCoreServerClient.getInstance().getComponentSets();
                String clientToken = HiCoreServerClient.getInstance().requestClientToken(false, false);
                if (TextUtils.isEmpty(clientToken)) {
                    GLog.d(TAG, "get client token failed");
                    closeWebSocket();
                    return false;
                }
                SendMessage sendMessage = getSendMessage(1, mSeq++, accountInfo.getUserIndexCode(), componentSet, clientToken);

                String json = mGson.toJson(sendMessage);
                client.send(json);
                GLog.d(TAG, "send register");

                // A timeout closes the socket and returns false; if onError or onClose released
                // the latch instead, the field is already null and the final return gives false.
                res = mWebSocketSendCDL.await(WAITING_TIME, TimeUnit.SECONDS);
                if (!res) {
                    GLog.d(TAG, "register faild time out");
                    closeWebSocket();
                    return false;
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // Failure while creating the TLS socket clears the client so that the method reports
            // false.
            mWebSocketClient = null;
        } catch (WebsocketNotConnectedException e) {
            e.printStackTrace();
        }

        // The result is whether the client survived setup; a URISyntaxException fails before
        // assignment, so the field stays null in that case.
        return mWebSocketClient != null;

    }

    @Override
    public void setHiWebSocketCallback(OnHiWebSocketCallback callback) {
        mReceiverCallback = callback;
    }

    /**
     * Callbacks run on the library's thread and talk to connect and close only through the two
     * latches and mWebSocketClient.
     */
    private class WebSocketClientImp extends WebSocketClient {

        public WebSocketClientImp(URI serverUri) {
            super(serverUri);
        }

        public WebSocketClientImp(URI serverUri, Draft protocolDraft) {
            super(serverUri, protocolDraft);
        }

        public WebSocketClientImp(URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders, int connectTimeout) {
            super(serverUri, protocolDraft, httpHeaders, connectTimeout);
        }

        /**
         * Releases any pending wait so that a blocked connect or close returns at once.
         * connectFailed is reported only when closeWebSocket did not request the close, and the
         * flag is then reset for the next connection.
         */
        @Override
        public void onClose(int code, String reason, boolean remote) {
            GLog.d(TAG, "onClose  code = " + code);
            mWebSocketClient = null;
            if (mWebSocketOpenCDL != null && mWebSocketOpenCDL.getCount() > 0) {
                mWebSocketOpenCDL.countDown();
            }

            if (mWebSocketSendCDL != null && mWebSocketSendCDL.getCount() > 0) {
                mWebSocketSendCDL.countDown();
            }

            if (!mIsRequestClosing && mReceiverCallback != null) {
                mReceiverCallback.connectFailed();
            }

            mIsRequestClosing = false;

        }

        /**
         * Clears the client only while a latch is still pending, so the waiting caller sees
         * failure; an error after setup leaves the field alone.
         */
        @Override
        public void onError(Exception ex) {
            GLog.d(TAG, "onError  ex = " + ex);
            if (mWebSocketOpenCDL != null && mWebSocketOpenCDL.getCount() > 0) {
                mWebSocketClient = null;
                mWebSocketOpenCDL.countDown();
            }

            if (mWebSocketSendCDL != null && mWebSocketSendCDL.getCount() > 0) {
                mWebSocketClient = null;
                mWebSocketSendCDL.countDown();
            }

        }

        /**
         * While a command latch is pending, every frame is treated as the command reply; a non-200
         * code or an unparsable reply leaves the latch to time out. Otherwise the frame is a
         * pushed message: it is acknowledged before dispatch, and a null payload is acknowledged
         * but not dispatched.
         */
        @Override
        public void onMessage(String message) {
            GLog.d(TAG, "received message = " + message);
            if (mWebSocketSendCDL != null && mWebSocketSendCDL.getCount() > 0) {
                try {
                    TypeToken<ResponseMessage> jsonToken = new TypeToken<ResponseMessage>() {
                    };
                    ResponseMessage response = mGson.fromJson(message, jsonToken.getType());
                    if (response.getCode() == 200) {
                        GLog.d(TAG, "send command success");
                        mWebSocketSendCDL.countDown();
                    }
                } catch (JsonSyntaxException e) {
                    GLog.d(TAG, "send command Json parse failed");
                    e.printStackTrace();
                }
            } else {
                try {
                    TypeToken<ReceiveMessage> jsonToken = new TypeToken<ReceiveMessage>() {
                    };
                    ReceiveMessage message1 = mGson.fromJson(message, jsonToken.getType());

                    GLog.d(TAG, "revice message and send response message");
                    send(mGson.toJson(getResponseMessage(message1.getType(), message1.getSeq(), message1.getVersion())));
                    GLog.d(TAG, "send response message success");
                    Map<String, Object> completeMessage = message1.getMessage();
                    if (completeMessage == null) {
                        return;
                    }
                    if (mReceiverCallback != null) {
                        GLog.d(TAG, "receive message dispatch message");
                        mReceiverCallback.receivedMessage(completeMessage);
                    }
                } catch (JsonSyntaxException e1) {
                    GLog.d(TAG, "receive message Json parse failed");
                }
            }
        }

        /**
         * Counting down only while the count is positive ignores an open after a timeout has
         * already given up.
         */
        @Override
        public void onOpen(ServerHandshake handshakedata) {
            if (mWebSocketOpenCDL != null && mWebSocketOpenCDL.getCount() > 0) {
                mWebSocketOpenCDL.countDown();
            }
            GLog.d(TAG, "Open success");
        }
    }

}
