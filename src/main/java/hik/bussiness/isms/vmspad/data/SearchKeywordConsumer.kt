/*
 * Adapts an RxJava Consumer to the app's Callback by passing each emitted value to onSuccess.
 */
package hik.bussiness.isms.vmspad.data

import hik.bussiness.isms.vmspad.data.bean.SearchKeyword
import hik.common.isms.vmslogic.data.Callback

import io.reactivex.functions.Consumer

class SearchKeywordConsumer(private val callBack: Callback<List<SearchKeyword>>) : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(o: Any) {
        // onError is never reached from here; only onSuccess receives the emitted list.
        deliverResult(o as List<SearchKeyword>)
    }

    private fun deliverResult(list: List<SearchKeyword>) {
        callBack.onSuccess(list)
    }
}
