package hik.common.isms.irdsservice.bean

import androidx.annotation.Keep

/**
 * 资源信息，当前定义为空类
 */
@Keep
open class Resource
