/*
 * Bundles a rules bean, a level list and a version string into one value. The constructor sets all
 * three, but the public fields can be reassigned later.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

@Keep
public class MessageEventRulesAndLevels {
    public MessageRulesBean messageRulesBean;
    public MessageLevelListBean messageLevelListBean;
    public String elsVersion;

    public MessageEventRulesAndLevels(MessageRulesBean messageRulesBean, MessageLevelListBean messageLevelListBean, String elsVersion) {
        this.messageRulesBean = messageRulesBean;
        this.messageLevelListBean = messageLevelListBean;
        this.elsVersion = elsVersion;
    }

    @Override
    public String toString() {
        // Prints all three fields, relying on each nested bean's own toString; null fields print
        // as "null".
        return "MessageEventRulesAndLevels{" +
                "messageRulesBean=" + messageRulesBean +
                ", messageLevelListBean=" + messageLevelListBean +
                ", elsVersion='" + elsVersion + '\'' +
                '}';
    }
}
