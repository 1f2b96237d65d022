/*
 * Public contract for region and device lookups. The two region methods deliver results through a
 * ResultCallback and return a Disposable, while getDevices returns a Single for the caller to
 * subscribe to.
 */
package hik.common.isms.irdsservice

import hik.common.isms.irdsservice.bean.CascadeType
import hik.common.isms.irdsservice.bean.DeviceBean
import hik.common.isms.irdsservice.bean.RegionList
import hik.common.isms.irdsservice.bean.ResourceType

import io.reactivex.Single
import io.reactivex.disposables.Disposable

interface IrdsService {

    fun getRootRegion2(type: ResourceType, callback: ResultCallback<RegionList>): Disposable

    fun getRegionsByParent2(parentCode: String, pageNo: Int, pageSize: Int, cascadeType: CascadeType, resourceType: ResourceType,
                            resultHandler: ResultCallback<RegionList>): Disposable

    fun getDevices(indexCodes: Array<String>): Single<Array<DeviceBean>>
}
