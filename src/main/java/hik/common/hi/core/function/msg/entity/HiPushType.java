/*
 * Lists the push channels a client can use, each with the lowercase name that its toString
 * returns.
 */
package hik.common.hi.core.function.msg.entity;

/**
 * Push channel; toString gives the name sent to the push server as the client's "way".
 */
public enum HiPushType {
    UMENG("umeng"),
    FCM("fcm"),
    WEBSOCKET("websocket");

    private final String way;

    HiPushType(String way) {
        this.way = way;
    }

    @Override
    public String toString() {
        return way;
    }
}
