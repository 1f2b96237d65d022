/*
 * Five int states of a voice talk, from none through opening. @IntDef restricts annotated ints to
 * these values for lint only, with no runtime check.
 */
package hik.bussiness.isms.vmspad.data.bean;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 对讲状态
 */
@Retention(RetentionPolicy.CLASS)
@Keep
@IntDef({TalkStatus.TALK_NONE, TalkStatus.TALK_OPEN_SUCCESS, TalkStatus.TALK_OPEN_FAIL,
        TalkStatus.TALK_EXCEPTION, TalkStatus.TALK_OPENING})
public @interface TalkStatus {

    int TALK_NONE = 0;

    int TALK_OPEN_SUCCESS = 1;

    int TALK_OPEN_FAIL = 2;

    int TALK_EXCEPTION = 3;

    int TALK_OPENING = 4;
}
