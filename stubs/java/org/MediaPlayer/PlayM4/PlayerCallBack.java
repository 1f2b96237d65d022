/*
 * Stand-in for the callback interfaces of the maker's native decoder and renderer (PlayM4, which
 * can't be had); see Player. Only the callbacks the local and the network player implement.
 */
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {

    /** Called for each frame shown while a port plays. */
    public interface PlayerDisplayCB {
        void onDisplay(int port, byte[] data, int size, int type, int width, int height,
                       int reserved1, int reserved2);
    }

    /** Called once a file opened on a port is ready to be played and sought. */
    public interface PlayerFileRefCB {
        void onFileRefDone(int port);
    }

    /** Called when a port has played to the end of its file. */
    public interface PlayerPlayEndCB {
        void onPlayEnd(int port);
    }

    /** Called with the stream's data while a port records (setPreRecordFlag). */
    public interface PlayerPreRecordCB {
        void onPreRecord(int port, byte[] data, int length);
    }

    /** Called to draw a stream's intelligent data (rules, targets) over the picture. */
    public interface PlayerIVSDrawFunCB {
        void onIVSDrawFun(int port, int width, int height, int left, int top, int bottom, int color, int type,
                          int textLength, byte[] content);
    }
}
