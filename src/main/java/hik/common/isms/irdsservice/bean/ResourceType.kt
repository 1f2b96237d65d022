/*
 * Maps each resource kind to a fixed lowercase or camelCase string through value(), which every
 * constant overrides.
 */
package hik.common.isms.irdsservice.bean

import androidx.annotation.Keep

/**
 * 资源类型
 */
@Keep
enum class ResourceType {
    /**
     * 区域
     */
    REGION {
        override fun value(): String {
            return "region"
        }
    },

    /**
     * 相机
     */
    CAMERA {
        override fun value(): String {
            return "camera"
        }
    },

    /**
     * 门禁点
     */
    DOOR {
        override fun value(): String {
            return "door"
        }
    },

    /**
     * 编码设备
     */
    ENCODE_DEVICE {
        override fun value(): String {
            return "encodeDevice"
        }
    },

    /**
     * 门禁设备
     */
    ACS_DEVICE {
        override fun value(): String {
            return "acsDevice"
        }
    },

    /**
     * 可视对讲设备
     */
    VIS_DEVICE {
        override fun value(): String {
            return "visDevice"
        }
    };

    /**
     * The returned string differs from name(): ENCODE_DEVICE.value() gives "encodeDevice", so the
     * two are not interchangeable.
     */
    abstract fun value(): String
}
