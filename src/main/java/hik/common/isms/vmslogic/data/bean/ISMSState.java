/*
 * Snapshot of a player's run state: a status value from ISMSPlayerCallback plus three int codes,
 * for the player error, the request error and an extra code. All fields are mutable, and any int
 * that is never set stays 0.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import hik.common.isms.player.ISMSPlayerCallback;

/**
 * Description:
 * 云安存储播放器运行状态
 *
 * */
@Keep
public class ISMSState {

    /**
     * Not read anywhere in this class; it is a named value that callers can store or compare
     * against.
     */
    public static final int PLAYBACK_SEEK_SUCCESS = 1;

    //状态码,与ISMS播放插件保持一致
    private ISMSPlayerCallback.Status mStatus;

    //状态异常是对应的错误码，与ISMS播放插件保持一致
    private int mErrorCode;

    //当前播放去请求错误的错误码
    private int mQuestErrorCode;

    /**
     * Set only through setExtraCode; it stays 0 until then.
     */
    private int extraCode;

    /**
     * Leaves the status null and all three codes at 0.
     */
    public ISMSState() {
    }

    /**
     * Sets only the status and the error code; the request error code and the extra code stay 0.
     */
    public ISMSState(ISMSPlayerCallback.Status status, int errorCode) {
        this.mStatus = status;
        this.mErrorCode = errorCode;
    }

    public ISMSPlayerCallback.Status getStatus() {
        return mStatus;
    }

    public void setStatus(ISMSPlayerCallback.Status status) {
        this.mStatus = status;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public int getQuestErrorCode() {
        return mQuestErrorCode;
    }

    public void setQuestErrorCode(int questErrorCode) {
        mQuestErrorCode = questErrorCode;
    }

    public int getExtraCode() {
        return extraCode;
    }

    public void setExtraCode(int extraCode) {
        this.extraCode = extraCode;
    }
}
