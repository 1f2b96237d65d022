/*
 * A view model for a point picture query screen that loads, through the repository, the region
 * tree one level at a time, the capture resources of a region, search results and the saved search
 * keywords for this screen. It also keeps two short lists, of selected and of recently viewed
 * resources, and loads each camera's capture pictures for a chosen time range. Each load first
 * posts LOADING and a null value, then posts the result and LOADED, or an error state, from the
 * callback. Region and resource replies carry the region code of the call that started them.
 * Before any picture load, capturePictureListMap must be assigned and both calendars set.
 */
package hik.bussiness.isms.vmspad.querypicture

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.altelor.GLog
import hik.bussiness.isms.vmspad.data.VmsPadDataSource
import hik.bussiness.isms.vmspad.data.bean.NetworkState
import hik.bussiness.isms.vmspad.data.bean.SearchKeyword
import hik.bussiness.isms.vmspad.data.bean.TargetNetworkState
import hik.common.isms.corewrapper.ISMSErrorConsumer
import hik.common.isms.corewrapper.util.HikTimeUtils
import hik.common.isms.vmslogic.data.Callback
import hik.common.isms.vmslogic.data.bean.CapturePictureList
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean
import hik.common.isms.vmslogic.data.bean.CaptureResourceList
import hik.common.isms.vmslogic.data.bean.CurrentPlatformTime
import hik.common.isms.vmslogic.data.bean.RegionList
import io.reactivex.functions.Consumer
import java.util.Calendar

/**
 * 功能描述 点位图片查询界面VM
 */
class PictureQueryViewModel(private val dataRepository: VmsPadDataSource) : ViewModel() {

    /**
     * Holds the region code from the most recent loadRegions or loadRegionsByParent call; an empty
     * value selects root loading in loadRegions.
     */
    private var regionIndexCode = ""

    //列表NetworkState
    val regionNetworkState = MutableLiveData<TargetNetworkState>()

    //搜索NetworkState
    val searchNetworkState = MutableLiveData<TargetNetworkState>()

    //区域数据
    val regionList = MutableLiveData<RegionList>()

    //区域对应资源数据
    val regionResourceList = MutableLiveData<CaptureResourceList>()

    //搜索资源数据
    val searchResourceList = MutableLiveData<CaptureResourceList>()

    //已选中的查询资源
    val pictureResources = MutableLiveData<ArrayList<CaptureResourceBean>>()

    //最近查看资源
    val recentResources = MutableLiveData<ArrayList<CaptureResourceBean>>()

    //新增选中资源
    val selectedResources = MutableLiveData<ArrayList<CaptureResourceBean>>()

    //搜索关键字
    val searchKeywords = MutableLiveData<List<SearchKeyword>>()

    //图片NetworkState
    val pictureNetworkState = MutableLiveData<NetworkState>()

    /**
     * Cache of picture LiveData keyed by camera index code; being lateinit, it must be assigned
     * before getCapturePictureData or loadCapturePictures runs, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var capturePictureListMap: HashMap<String, MutableLiveData<CapturePictureList>>

    /**
     * Bounds of the picture query; loadCapturePictures force-unwraps both, so they must be
     * non-null before it is called.
     */
    var startCalendar: Calendar? = null
    var endCalendar: Calendar? = null

    /**
     * 功能描述 加载区域数据
     *
     *@param parentOrgIndexCode
     * @return void
     */
    fun loadRegionsByParent(parentOrgIndexCode: String) {
        if (this.regionIndexCode != parentOrgIndexCode) {
            this.regionIndexCode = parentOrgIndexCode
        }
        // Always passes node type 1, and an empty parent code falls through loadRegions to root
        // loading.
        loadRegions(parentOrgIndexCode, 1)
    }

    /**
     * 功能描述 加载默认资源数据
     *
     * @return void
     */
    fun loadDefaultResources() {
        // Only delegates to the repository; no LiveData of this view model is updated by this
        // call.
        dataRepository.loadDefaultCaptureResources()
    }

    /**
     * 功能描述 加载区域数据
     *
     * @param regionIndex 列表唯一标识,一般为区域或资源的indexCode
     * @param nodeType 	节点类型
     * @return void
     */
    fun loadRegions(regionIndex: String, nodeType: Int) {
        regionIndexCode = regionIndex
        // The empty code stands for the root, the same value loadRootRegions stamps as the parent
        // of its result.
        if (regionIndexCode.isEmpty()) {
            loadRootRegions()
        } else {
            loadChildRegions(regionIndex, nodeType)
        }
    }

    /**
     * 功能描述 加载区域对应的资源数据
     *
     * @param regionIndex 列表唯一标识,一般为区域或资源的indexCode
     * @param nodeType 	节点类型
     * @return void
     */
    fun loadResourcesByRegion(regionIndex: String, nodeType: Int) {
        // The list is set to null before the request so observers show nothing stale; because
        // postValue only delivers the latest pending value, a reply arriving before dispatch may
        // hide the null.
        regionNetworkState.postValue(TargetNetworkState(NetworkState.LOADING, regionIndex))
        regionResourceList.postValue(null)

        // The query, the state and the result all use the regionIndex parameter, so the loaded
        // list is labelled with the region it was loaded for.
        dataRepository.loadCaptureResources(
            regionIndex,
            nodeType,
            object : Callback<CaptureResourceList> {

                override fun onSuccess(result: CaptureResourceList) {
                    result.regionIndexCode = regionIndex
                    regionResourceList.postValue(result)
                    regionNetworkState.postValue(
                        TargetNetworkState(
                            NetworkState.LOADED,
                            regionIndex
                        )
                    )
                }

                override fun onError(code: Int, s: String?) {
                    val networkState = NetworkState.error(s, code)
                    regionNetworkState.postValue(TargetNetworkState(networkState, regionIndex))
                    GLog.e(
                        "PictureQueryViewModel",
                        "getResourceByRegion failed ,errorCode is :$code,$s"
                    )
                }
            })
    }

    /**
     * 功能描述 搜索资源数据
     */
    fun searchResources(pageNo: Int, searchString: String) {
        // Search states carry no target code, unlike region states, so observers can't match a
        // reply to the page or string that produced it.
        searchNetworkState.postValue(TargetNetworkState(NetworkState.LOADING))
        searchResourceList.postValue(null)

        dataRepository.searchCaptureResources(
            searchString,
            pageNo,
            object : Callback<CaptureResourceList> {

                override fun onSuccess(result: CaptureResourceList) {
                    searchResourceList.postValue(result)
                    searchNetworkState.postValue(TargetNetworkState(NetworkState.LOADED))
                }

                override fun onError(code: Int, errorMsg: String) {
                    val networkState = NetworkState.error(errorMsg, code)
                    searchNetworkState.postValue(TargetNetworkState(networkState))
                    GLog.e(
                        "PictureQueryViewModel",
                        "searchResources failed ,errorCode is :$code,$errorMsg"
                    )
                }
            })
    }

    /**
     * 功能描述 清空搜索结果，重新显示搜索关键字
     */
    fun clearSearch() {
        // Uses setValue, so this must run on the main thread; the keyword reload then puts the
        // history list back on screen.
        searchResourceList.value = null
        loadSearchKeywords()
    }

    /**
     * 功能描述 加载搜索关键字
     */
    fun loadSearchKeywords() {
        // The "picQuery" key scopes keywords to this screen and is the same key used by
        // saveSearchKeyword and clearSearchHistory.
        dataRepository.loadSearchKeywords("picQuery", object :
            Callback<List<SearchKeyword>> {
            override fun onSuccess(result: List<SearchKeyword>?) {
                searchKeywords.postValue(result)
            }

            override fun onError(code: Int, s: String?) {
                // A failed load posts null, the same value a cleared history posts, so observers
                // treat both as no keywords.
                searchKeywords.postValue(null)
            }

        })
    }

    /**
     * 功能描述 保存搜索关键字
     */
    fun saveSearchKeyword(keywordStr: String) {
        dataRepository.saveSearchKeyword(keywordStr, "picQuery")
    }

    /**
     * 功能描述 清空搜索关键字
     */
    fun clearSearchHistory() {
        // Null is posted straight away, without waiting for the repository to finish clearing.
        dataRepository.clearSearchHistory("picQuery")
        searchKeywords.postValue(null)
    }

    /**
     * 功能描述 添加资源到已选区域
     */
    fun addToSelectedResources(resourceBean: CaptureResourceBean) {
        // Works as a toggle on a copy of the current list. If any entry has the same
        // cameraIndexCode, every such entry is removed and nothing is added. Otherwise the
        // resource is appended only while fewer than 5 entries exist. Examples: [A,B] with A gives
        // [B]; [A,B] with C gives [A,B,C]; five entries plus a new F stays unchanged.
        val oldList = selectedResources.value
        val tempList = ArrayList<CaptureResourceBean>()
        if (oldList == null) {
            tempList.add(resourceBean)
            selectedResources.postValue(tempList)
            return
        } else {
            tempList.addAll(oldList)
            var isRemoved = false
            val iterator = tempList.iterator()
            while (iterator.hasNext()) {
                val bean = iterator.next()
                if (bean.cameraIndexCode == resourceBean.cameraIndexCode) {
                    iterator.remove()
                    isRemoved = true
                }
            }
            // The limit of 5 is checked after removal, so a duplicate never counts toward it.
            if (!isRemoved && tempList.size < 5) tempList.add(resourceBean)
            selectedResources.postValue(tempList)
        }
    }

    /**
     * 功能描述 添加资源到最近查看区域
     */
    fun addToRecentResources(resourceBean: CaptureResourceBean) {
        // Same toggle rule as the selected list: viewing a resource already in the recent list
        // removes it rather than moving it, and with 5 entries a new resource is dropped instead
        // of pushing out an old one.
        val oldList = recentResources.value
        val tempList = ArrayList<CaptureResourceBean>()
        if (oldList == null) {
            tempList.add(resourceBean)
            recentResources.postValue(tempList)
            return
        } else {
            tempList.addAll(oldList)
            var isRemoved = false
            val iterator = tempList.iterator()
            while (iterator.hasNext()) {
                val bean = iterator.next()
                if (bean.cameraIndexCode == resourceBean.cameraIndexCode) {
                    iterator.remove()
                    isRemoved = true
                }
            }
            if (!isRemoved && tempList.size < 5) tempList.add(resourceBean)
            recentResources.postValue(tempList)
        }
    }

    /**
     * 功能描述  加载具体层级区域数据
     *
     *@param regionIndex 列表唯一标识,一般为区域或资源的indexCode
     * @param nodeType 	节点类型
     * @return void
     */
    private fun loadChildRegions(regionIndex: String, nodeType: Int) {
        // Loading state and reply are tagged with this call's regionIndex, so a reply for an older
        // expansion can be told apart from the current one.
        regionNetworkState.postValue(TargetNetworkState(NetworkState.LOADING, regionIndex))
        regionList.postValue(null)

        // The query and the result use the regionIndex parameter, so a later loadRegions call
        // before this returns doesn't change the parent stamped in onSuccess.
        dataRepository.loadChildRegions(regionIndex, nodeType, object : Callback<RegionList> {

            override fun onSuccess(result: RegionList) {
                result.parentRegionIndexCode = regionIndex
                regionList.postValue(result)
                regionNetworkState.postValue(
                    TargetNetworkState(
                        NetworkState.LOADED,
                        regionIndex
                    )
                )
            }

            override fun onError(code: Int, s: String?) {
                val networkState = NetworkState.error(s, code)
                regionNetworkState.postValue(TargetNetworkState(networkState, regionIndex))
                GLog.e(
                    "PictureQueryViewModel",
                    "getRegionByParent failed ,errorCode is :$code,$s"
                )
            }
        })
    }

    /**
     * 功能描述 加载根区域数据
     *
     * @return void
     */
    private fun loadRootRegions() {
        // The root request tags its states with no region code, unlike child loading.
        regionNetworkState.postValue(TargetNetworkState(NetworkState.LOADING))
        regionList.postValue(null)

        dataRepository.loadRootRegions(object : Callback<RegionList> {

            override fun onSuccess(result: RegionList) {
                //用空串表示根区域
                result.parentRegionIndexCode = ""
                regionList.postValue(result)
                regionNetworkState.postValue(TargetNetworkState(NetworkState.LOADED))
            }

            override fun onError(code: Int, errorMsg: String) {
                val networkState = NetworkState.error(errorMsg, code)
                regionNetworkState.postValue(TargetNetworkState(networkState))
                GLog.e(
                    "PictureQueryViewModel",
                    "getRootRegion failed ,errorCode is :$code,$errorMsg"
                )
            }
        })
    }

    /**
     * Creates the LiveData for a camera on first use and reuses it afterwards, so observers
     * attached before a load receive every later result for that camera.
     */
    fun getCapturePictureData(cameraIndexCode: String): MutableLiveData<CapturePictureList> {
        var dataList = capturePictureListMap[cameraIndexCode]
        if (dataList == null) {
            dataList = MutableLiveData()
            capturePictureListMap[cameraIndexCode] = dataList
        }
        return dataList
    }

    @SuppressLint("CheckResult")
    fun loadCapturePictures(cameraIndexCode: String, type: Int) {
        val pictureData = getCapturePictureData(cameraIndexCode)
        // One state is shared by all cameras, so when several cameras load at once the last posted
        // state wins.
        pictureNetworkState.postValue(NetworkState.LOADING)
        pictureData.postValue(null)

        dataRepository.getCurrentPlatformTime().subscribe(
            Consumer { platformTime: CurrentPlatformTime ->
                val time: String = platformTime.currentTime
                GLog.d(
                    "PictureQueryShowViewModel",
                    "getCurrentPlatformTime success,time is:$time"
                )
                // Platform time, not the device clock, decides the window. Example with start
                // 10:00 and end 12:00: now 09:00 gives an empty list, now 11:00 queries 10:00 to
                // 11:00, and now 13:00 queries 10:00 to 12:00.
                val currentTimeMillis = HikTimeUtils.parseToMillis(time);

                //筛选属于历史还是未来时间
                if (currentTimeMillis < startCalendar!!.timeInMillis) {
                    // The whole range lies in the future, so an empty list stamped with the camera
                    // code is posted as loaded, and the repository is never asked.
                    val emptyList = CapturePictureList()
                    emptyList.cameraIndexCode = cameraIndexCode
                    pictureData.postValue(emptyList)
                    pictureNetworkState.postValue(NetworkState.LOADED)
                } else if (currentTimeMillis < endCalendar!!.timeInMillis) {
                    loadPictures(
                        startCalendar!!.timeInMillis,
                        currentTimeMillis,
                        cameraIndexCode,
                        type,
                        pictureData
                    )
                } else {
                    loadPictures(
                        startCalendar!!.timeInMillis,
                        endCalendar!!.timeInMillis,
                        cameraIndexCode,
                        type,
                        pictureData
                    )
                }
            }, object : ISMSErrorConsumer() {
                override fun accept(e: Throwable?) {
                    // The base consumer is expected to fill error, which the lines below
                    // read.
                    super.accept(e)
                    // Only the shared state gets the error; the camera's LiveData keeps the null
                    // posted before the request.
                    val networkState =
                        NetworkState.error(error.message, error.errorCode)
                    pictureNetworkState.postValue(networkState)
                    GLog.e(
                        "PictureQueryShowViewModel",
                        "getCapturePicture failed ,errorCode is :${error.errorCode},${error.message}"
                    )
                }
            })
    }

    /**
     * The second time argument is the end of the query, either platform now or endCalendar, as
     * chosen by the caller.
     */
    private fun loadPictures(
        startTime: Long,
        currentTimeMillis: Long,
        cameraIndexCode: String,
        type: Int,
        pictureData: MutableLiveData<CapturePictureList>
    ) {
        dataRepository.loadCapturePictures(formatTime(startTime), formatTime(currentTimeMillis),
            type, cameraIndexCode, object : Callback<CapturePictureList> {
                override fun onSuccess(result: CapturePictureList) {
                    // The camera code is stamped on the result so observers sharing the list type
                    // can check which camera it belongs to.
                    result.cameraIndexCode = cameraIndexCode
                    pictureData.postValue(result)
                    pictureNetworkState.postValue(NetworkState.LOADED)
                }

                // On failure the camera's LiveData stays null and only the shared picture state
                // reports the error.
                override fun onError(code: Int, s: String?) {
                    val networkState =
                        NetworkState.error(s, code)
                    pictureNetworkState.postValue(networkState)
                    GLog.e(
                        "PictureQueryShowViewModel",
                        "getCapturePicture failed ,errorCode is :$code,$s"
                    )
                }
            })
    }

    /**
     * Puts the millis into a Calendar in the default time zone and lets HikTimeUtils turn it into
     * the string the repository query takes.
     */
    private fun formatTime(millis: Long): String {
        val timeCalendar = Calendar.getInstance()
        timeCalendar.timeInMillis = millis
        return HikTimeUtils.formatCalendarWithOffset(timeCalendar)
    }
}
