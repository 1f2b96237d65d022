/*
 * Defines how the player reports back. A four-value Status enum is shared by PlayStatusCallback
 * and OperationCallback, and each of them receives a status plus an integer code. IVSDrawCallback
 * carries drawing data instead of a status.
 */
package hik.common.isms.player;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * 监控播放库回调定义
 */
@Keep
public class ISMSPlayerCallback {

    /**
     * 回调状态
     */
    @Keep
    public enum Status {
        /**
         * 成功
         */
        SUCCESS,
        /**
         * 失败
         */
        FAILED,
        /**
         * 异常
         */
        EXCEPTION,
        /**
         * 正常完成
         */
        FINISH;
    }

    /**
     * IVS绘制回调
     */
    public interface IVSDrawCallback {

        /**
         * Implementations receive every value as a raw int plus the polygonData bytes. Unlike
         * onPlayStatus, no thread is declared here and no parameter is marked non-null.
         */
        void onDraw(int playPort, int picWidth, int picHeight,
                    int type, int numPolygon, int numLine, int sync, int copyData, int lenCopyData, byte[] polygonData);
    }

    /**
     * 播放回调
     */
    public interface PlayStatusCallback {
        /**
         * 得到播放状态信息后回调，在子线程中被调用
         *
         * @param status  播放状态
         * @param message 状态对应的码
         */
        @WorkerThread
        void onPlayStatus(@NonNull Status status, int message);
    }

    /**
     * 通用回调
     */
    public interface OperationCallback {

        /**
         * 操作结果
         *
         * @param status  操作状态
         * @param message 状态对应的码
         */
        void onResult(@NonNull Status status, int message);
    }
}
