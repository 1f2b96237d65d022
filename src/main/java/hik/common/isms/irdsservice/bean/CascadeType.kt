/*
 * Three cascade options, each returning a fixed integer code from 0 to 2 through value().
 */
package hik.common.isms.irdsservice.bean

import androidx.annotation.Keep

@Keep
enum class CascadeType {

    ALL {
        override fun value() = 0
    },
    NOT_CASCADE {
        override fun value() = 1
    },
    CASCADE {
        override fun value() = 2
    };

    abstract fun value(): Int
}
