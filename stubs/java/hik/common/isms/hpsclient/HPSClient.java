/*
 * Stand-in for the platform's stream client library (HPS client, the maker's native SDK, which
 * can't be had). Plain: initialising succeeds and does nothing; streaming comes with
 * the video parts.
 */
package hik.common.isms.hpsclient;

public class HPSClient {
    private static final HPSClient INSTANCE = new HPSClient();

    private HPSClient() {
    }

    public static HPSClient getIns() {
        return INSTANCE;
    }

    public boolean initLib(boolean print) {
        return true;
    }
}
