package hik.common.isms.irdsservice

import hik.common.isms.corewrapper.ISMSErrorConsumer
import hik.common.isms.irdsservice.bean.RegionList

class RegionErrorHandler(private val handler: ResultCallback<RegionList>) : ISMSErrorConsumer() {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        // super.accept sets error from the throwable, so it must run before the fields are
        // read.
        super.accept(throwable)
        // A null message becomes "unknown error", so onError always gets a non-null string.
        handler.onError(error.errorCode, error.message ?: "unknown error")
    }

}
