package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

/**
 * Reply of the month-record query; its callers read no field of it.
 */
@Keep
public class MonthRecordBean {
}
