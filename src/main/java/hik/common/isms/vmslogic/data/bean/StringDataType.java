/*
 * Groups seven distinct int codes, 1 through 7, in an annotation with CLASS retention, so the
 * annotation is not visible through runtime reflection.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
@Keep
public @interface StringDataType {
    int CAMERA_INDEX_CODE = 1;
    int DEVICE_INDEX_CODE = 2;
    int DEVICE_DECODE_TAG = 3;
    int PLAY_URL_TAG = 4;
    int PLAY_TRACE_ID = 5;
    int TALK_TRACE_ID = 6;
    int TALK_URL_TAG = 7;
}
