/*
 * Register or unregister request: the BasePushMessage header plus the client description and the
 * token, written to JSON under the Client and Security keys.
 */
package hik.common.hi.core.server.client.msg.entity;

import com.google.gson.annotations.SerializedName;

public class SendMessage extends BasePushMessage {

    @SerializedName("Client")
    private Client mClient;
    @SerializedName("Security")
    private Security mSecurity;
    
    public Client getClient() {
        return mClient;
    }

    public Security getSecurity() {
        return mSecurity;
    }

    public void setClient(Client client) {
        this.mClient = client;
    }

    public void setSecurity(Security security) {
        this.mSecurity = security;
    }
}
