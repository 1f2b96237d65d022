/*
 * Three int constants, 0, 1 and 2, name where a stream is fetched from: the platform, the device
 * or EZVIZ cloud. CLASS retention means the annotation is not visible at run time.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
@Retention(RetentionPolicy.CLASS)
public @interface FetchStreamType {
    int TYPE_PLATFORM=0;
    int TYPE_DEVICE=1;
    int TYPE_EZVIZ_CLOUD=2;
}
