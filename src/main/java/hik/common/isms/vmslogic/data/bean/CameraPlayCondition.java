/*
 * Carries the options for starting playback of a camera: privilege check, hardware decoding,
 * smart-detection overlay, direct device connection, two direct-play flags, stream type and an
 * optional draw callback. The fields are public and mutable. The constructors set only the first
 * one to four flags, and every other option keeps its initializer until a caller assigns it
 * directly.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import hik.common.isms.player.ISMSPlayerCallback;
import hik.common.isms.player.bean.StreamType;

/**
 * Description:播放相关参数
 */
@Keep
public class CameraPlayCondition {

    /**
     * 资源是否需要有权限
     */
    public boolean checkResourcePrivilege;

    /**
     * 开启硬件解码
     */
    public boolean openHardDecode = false;

    /**
     * 显示智能
     */
    public boolean showSmartDetect = false;

    /**
     * 是否设备直连
     */
    public boolean deviceDirectlyConnect = false;

    /**
     * 是否萤石直播播放
     */
    public boolean ezvizDirectPreview = false;

    /**
     * 是否萤石录像回放播放
     */
    public boolean ezvizDirectPlayback = false;

    /**
     * 码流类型
     */
    public StreamType streamType = StreamType.SUB_STREAM_STANDARD;

    /**
     * Null unless a caller assigns it, because no constructor takes it.
     */
    public ISMSPlayerCallback.IVSDrawCallback ivsDrawCallback;

    /**
     * Leaves every other option at its default, for example openHardDecode false and streamType
     * SUB_STREAM_STANDARD.
     */
    public CameraPlayCondition(boolean checkResourcePrivilege) {
        this.checkResourcePrivilege = checkResourcePrivilege;
    }

    public CameraPlayCondition(boolean checkResourcePrivilege, boolean openHardDecode, boolean showSmartDetect) {
        this.checkResourcePrivilege = checkResourcePrivilege;
        this.openHardDecode = openHardDecode;
        this.showSmartDetect = showSmartDetect;
    }

    public CameraPlayCondition(boolean checkResourcePrivilege, boolean openHardDecode, boolean showSmartDetect, boolean deviceDirectlyConnect) {
        this.checkResourcePrivilege = checkResourcePrivilege;
        this.openHardDecode = openHardDecode;
        this.showSmartDetect = showSmartDetect;
        this.deviceDirectlyConnect = deviceDirectlyConnect;
    }
}
