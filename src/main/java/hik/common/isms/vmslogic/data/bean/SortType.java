package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 排序规则
 *
 */
@Keep
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface SortType {

    /**
     * 按时间排序
     */
    int SORT_BY_TIME = 1;

    /**
     * 按名称排序
     */
    int SORT_BY_CAMERA_NAME = 0;
}
