/*
 * String codes for camera functions, held as implicitly public static final constants of an
 * annotation type whose CLASS retention keeps it out of runtime reflection.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description:功能控制类型
 */
@Retention(RetentionPolicy.CLASS)
@Keep
public @interface ControlType {

    String CAMERA_PREVIEW = "preview";//预览

    String CAMERA_REPLAY = "playback";//回放

    String CAMERA_VOICE_TALK = "intercom";//对讲

    String CAMERA_RECEIVE_SOUND = "audioRecv";//接收声音

    String CAMERA_PTZ_CONTROL = "ptzControl";//云台控制

    String CAMERA_RECEIVE_EVENT = "eventRecv";//事件订阅
}
