/*
 * Factory that hands out a new IrdsServiceImpl on each getService call.
 */
package hik.common.isms.irdsservice

class IrdsServices {

    companion object {
        @JvmStatic
        fun getService(): IrdsService {
            return IrdsServiceImpl()
        }
    }
}
