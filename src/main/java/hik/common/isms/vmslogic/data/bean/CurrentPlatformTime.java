/*
 * A Gson bean holding one string read from currentTime, returned as received; it is null when the
 * field is absent.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The platform's current time, as the platform formats it (ISO 8601 with its offset).
 */
@Keep
public class CurrentPlatformTime {
    @SerializedName("currentTime")
    private String mCurrentTime;

    public String getCurrentTime() {
        return mCurrentTime;
    }
}
