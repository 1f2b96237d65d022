package hik.common.hi.core.server.client.msg.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Incoming push whose "Message" body stays a loose map, so new server fields need no class change.
 */
public class ReceiveMessage extends BasePushMessage {

    /**
     * GsonTypeAdapter fills this with maps, lists, strings and booleans; whole JSON numbers come
     * out as Long, others as Double.
     */
    @SerializedName("Message")
    private Map<String, Object> mMessage;

    public Map<String, Object> getMessage() {
        return mMessage;
    }

    public void setMessage(Map<String, Object> message) {
        this.mMessage = message;
    }
}
