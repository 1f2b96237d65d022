/*
 * Declares the data operations the pad module needs: paged region and capture-resource queries,
 * search-keyword history kept per resource type, platform time and capture-picture lists. Most
 * results come back through a Callback. Platform time is instead returned as an RxJava Single, and
 * loadDefaultCaptureResources takes no callback, so its caller gets nothing back directly.
 */
package hik.bussiness.isms.vmspad.data

import hik.bussiness.isms.vmspad.data.bean.SearchKeyword
import hik.common.isms.vmslogic.data.Callback
import hik.common.isms.vmslogic.data.bean.CapturePictureList
import hik.common.isms.vmslogic.data.bean.CaptureResourceList
import hik.common.isms.vmslogic.data.bean.CurrentPlatformTime
import hik.common.isms.vmslogic.data.bean.RegionList

import io.reactivex.Single

interface VmsPadDataSource {

    /**
     * 根据区域编号分页获取区域下的监控点
     */
    fun loadCaptureResources(regionCode: String, index: Int, callBack: Callback<CaptureResourceList>)

    /**
     * 根据名称分页查询监控点
     */
    fun searchCaptureResources(keyword: String?, index: Int, callBack: Callback<CaptureResourceList>)

    /**
     * 根据区域编号分页查询区域获取区域下的子区域
     */
    fun loadChildRegions(regionCode: String, index: Int, callback: Callback<RegionList>)

    /**
     * 加载根区域
     */
    fun loadRootRegions(callBack: Callback<RegionList>)

    /**
     * 加载搜索关键字列表
     */
    fun loadSearchKeywords(resourceType: String, callBack: Callback<List<SearchKeyword>>)

    /**
     * Records a keyword in the history of the given resource type; the keyword may be null.
     */
    fun saveSearchKeyword(keyword: String?, resourceType: String)

    fun clearSearchHistory(resourceType: String)

    /**
     * 获取平台时间
     */
    fun getCurrentPlatformTime(): Single<CurrentPlatformTime>

    /**
     * 获取抓图列表
     */
    fun loadCapturePictures(startTime: String, endTime: String, index: Int, cameraIndexCode: String, callBack: Callback<CapturePictureList>)

    /**
     * 加载默认设备用于获取license信息
     */
    fun loadDefaultCaptureResources()
}
