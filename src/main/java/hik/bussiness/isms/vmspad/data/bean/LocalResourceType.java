/*
 * Int tags stored in LocalResource.localResourceType. @IntDef lets lint flag other ints, and CLASS
 * retention means nothing is checked at runtime.
 */
package hik.bussiness.isms.vmspad.data.bean;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 本地资源类型
 */
@Retention(RetentionPolicy.CLASS)
@Keep
@IntDef({LocalResourceType.TYPE_COLLECT, LocalResourceType.TYPE_RECENT, LocalResourceType.TYPE_MEMENTO})
public @interface LocalResourceType {
    int TYPE_COLLECT = 0;
    int TYPE_RECENT = 1;
    int TYPE_MEMENTO = 2;
}
