/*
 * Reports the outcome of a capture-resource query as a LicenceLimitEvent on the default EventBus,
 * so subscribers learn whether the licence limit was hit.
 */
package hik.bussiness.isms.vmspad.data

import hik.bussiness.isms.vmspad.event.LicenceLimitEvent
import hik.common.isms.vmslogic.data.Callback
import hik.common.isms.vmslogic.data.bean.CaptureResourceList

import org.greenrobot.eventbus.EventBus

class LicenceCallback : Callback<CaptureResourceList> {
    override fun onSuccess(result: CaptureResourceList?) {
        EventBus.getDefault().post(LicenceLimitEvent(4102, false))
    }

    /**
     * Any other error code posts false, the same as success.
     */
    override fun onError(code: Int, message: String?) {
        // 467459 表示license超限
        EventBus.getDefault().post(LicenceLimitEvent(4102, code == 467459))
    }
}
