/*
 * Implements VmsPadDataSource by handing network queries to the RemoteDataSource supplied by
 * VMSLogicInjection and keyword history to a local ResourceCacheRepository. Remote calls pass the
 * caller's Callback straight through. Keyword loading reads the cache on an io thread and delivers
 * the list on the Android main thread. loadDefaultCaptureResources runs a fixed search whose only
 * output is LicenceCallback's EventBus event.
 */
package hik.bussiness.isms.vmspad.data

import android.annotation.SuppressLint

import hik.bussiness.isms.vmspad.data.bean.SearchKeyword
import hik.common.isms.vmslogic.VMSLogicInjection
import hik.common.isms.vmslogic.data.Callback
import hik.common.isms.vmslogic.data.RemoteDataSource
import hik.common.isms.vmslogic.data.bean.CapturePictureList
import hik.common.isms.vmslogic.data.bean.CaptureResourceList
import hik.common.isms.vmslogic.data.bean.CascadeType
import hik.common.isms.vmslogic.data.bean.CurrentPlatformTime
import hik.common.isms.vmslogic.data.bean.RegionList

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VmsPadRepository : VmsPadDataSource {

    private val remoteDataSource: RemoteDataSource = VMSLogicInjection.provideRemoteDataSource()
    private val keywordStore = ResourceCacheRepository()

    override fun loadDefaultCaptureResources() {
        // Fetches page 1 for a fixed keyword. The resources found are discarded, because
        // LicenceCallback only looks at success or the error code.
        searchCaptureResources("iSecureCenterHDAPP", 1, LicenceCallback())
    }

    @SuppressLint("CheckResult")
    override fun loadRootRegions(callBack: Callback<RegionList>) {
        remoteDataSource.getRootRegions("", callBack)
    }

    override fun loadChildRegions(regionCode: String, index: Int, callback: Callback<RegionList>) {
        // CascadeType.NOT_CASCADE is fixed here, so callers cannot ask for cascading child
        // regions.
        remoteDataSource.getRegionsByParentV140(CascadeType.NOT_CASCADE, regionCode, index, "", callback)
    }

    override fun loadCaptureResources(regionCode: String, index: Int, callBack: Callback<CaptureResourceList>) {
        remoteDataSource.getCaptureResource(regionCode, index, callBack)
    }

    override fun searchCaptureResources(keyword: String?, index: Int, callBack: Callback<CaptureResourceList>) {
        remoteDataSource.searchCaptureResource(keyword, index, callBack)
    }

    @SuppressLint("CheckResult")
    override fun loadSearchKeywords(resourceType: String, callBack: Callback<List<SearchKeyword>>) {
        // The cache read runs inside create, so it happens on the io thread. The Disposable is
        // dropped, so the load cannot be cancelled.
        Single.create<List<SearchKeyword>> { it.onSuccess(keywordStore.getSearchKeywords(resourceType)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SearchKeywordConsumer(callBack))
    }

    override fun saveSearchKeyword(keyword: String?, resourceType: String) {
        keywordStore.updateKeyword(keyword, resourceType)
    }

    override fun clearSearchHistory(resourceType: String) {
        keywordStore.deleteKeyword(resourceType)
    }

    override fun getCurrentPlatformTime(): Single<CurrentPlatformTime> {
        return remoteDataSource.currentPlatformTime
    }

    override fun loadCapturePictures(startTime: String, endTime: String, index: Int, cameraIndexCode: String, callBack: Callback<CapturePictureList>) {
        // The single camera code is wrapped in a one-element array, and the argument before the
        // page index is fixed at 1.
        remoteDataSource.getCapturePicture(startTime, endTime, arrayOf(cameraIndexCode), 1, index, callBack)
    }
}
