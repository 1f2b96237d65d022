/*
 * Acts as a VmsPadDataSource that answers capture-camera queries in memory from the JSON data file
 * and hands every other call to a VmsPadRepository. The constructor reads all cameras once.
 * loadCaptureResources and searchCaptureResources both go through answer, which filters that list
 * by region code or by name and reports synchronously through the callback.
 */
package hik.bussiness.isms.vmspad;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hik.bussiness.isms.vmspad.data.LicenceCallback;
import hik.bussiness.isms.vmspad.data.VmsPadDataSource;
import hik.bussiness.isms.vmspad.data.VmsPadRepository;
import hik.bussiness.isms.vmspad.data.bean.SearchKeyword;
import hik.common.isms.vmslogic.data.Callback;
import hik.common.isms.vmslogic.data.bean.CapturePictureList;
import hik.common.isms.vmslogic.data.bean.CaptureResourceBean;
import hik.common.isms.vmslogic.data.bean.CaptureResourceList;
import hik.common.isms.vmslogic.data.bean.CurrentPlatformTime;
import hik.common.isms.vmslogic.data.bean.RegionList;

import io.reactivex.Single;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture query's data on the stand-in platform, but with the camera list that a licensed
 * platform would return to the captured-picture search (which the stand-in always refuses with
 * 467459): the data file's cameras, by region or by name. All else goes to the app's repository.
 */
final class LicensedCameras implements VmsPadDataSource {
    private final VmsPadRepository platform = new VmsPadRepository();
    /**
     * Filled once in the constructor and never changed afterwards, so every query sees the same
     * cameras in file order.
     */
    private final List<CaptureResourceBean> cameras = new ArrayList<>();

    LicensedCameras() throws IOException {
        // The path is relative, so it resolves against the directory the tests run in. A missing
        // file, or a camera without one of the four keys read below, throws before the object
        // exists.
        try (FileReader reader = new FileReader("stubs/platform/platform-data.json")) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement element : data.getAsJsonArray("cameras")) {
                JsonObject camera = element.getAsJsonObject();
                CaptureResourceBean bean = new CaptureResourceBean();
                bean.setCameraIndexCode(camera.get("indexCode").getAsString());
                bean.setCameraName(camera.get("name").getAsString());
                bean.setRegionIndexCode(camera.get("region").getAsString());
                bean.setCameraType(camera.get("cameraType").getAsString());
                cameras.add(bean);
            }
        }
    }

    /**
     * Exactly one filter applies. A non-null region matches on equal region codes; otherwise the
     * keyword matches as a case-insensitive substring of the name. For example, "lobby" matches
     * "Lobby entrance" because both are lowercased before contains. The page index is never passed
     * in, so all matches come back in one page, with total equal to their count.
     */
    private void answer(String region, String keyword, Callback<CaptureResourceList> callBack) {
        List<CaptureResourceBean> found = new ArrayList<>();
        for (CaptureResourceBean camera : cameras) {
            if (region != null ? region.equals(camera.getRegionIndexCode())
                    : camera.getCameraName().toLowerCase().contains(keyword.toLowerCase())) {
                found.add(camera);
            }
        }
        CaptureResourceList list = new CaptureResourceList();
        list.setList(found);
        list.setTotal(found.size());
        // The callback runs on the caller's thread before answer returns, and onError is never
        // called. Callers can read the result right after the call.
        callBack.onSuccess(list);
    }

    @Override
    public void loadCaptureResources(String regionCode, int index, Callback<CaptureResourceList> callBack) {
        // The keyword is left null because the region branch never reads it.
        answer(regionCode, null, callBack);
    }

    @Override
    public void searchCaptureResources(String keyword, int index, Callback<CaptureResourceList> callBack) {
        // A null keyword becomes the empty string, which every name contains, so a null or ""
        // search returns every camera. The five-camera test relies on this to get the full list.
        answer(null, keyword == null ? "" : keyword, callBack);
    }

    @Override
    public void loadDefaultCaptureResources() {
        // Goes through the same in-memory name search with a fixed keyword, so only cameras whose
        // names contain it, ignoring case, reach the LicenceCallback.
        searchCaptureResources("iSecureCenterHDAPP", 1, new LicenceCallback());
    }

    @Override
    public void loadChildRegions(String regionCode, int index, Callback<RegionList> callback) {
        // From here on, each call is passed unchanged to the repository. Regions, search history,
        // platform time and the pictures themselves therefore still come from the platform.
        platform.loadChildRegions(regionCode, index, callback);
    }

    @Override
    public void loadRootRegions(Callback<RegionList> callBack) {
        platform.loadRootRegions(callBack);
    }

    @Override
    public void loadSearchKeywords(String resourceType, Callback<List<SearchKeyword>> callBack) {
        platform.loadSearchKeywords(resourceType, callBack);
    }

    @Override
    public void saveSearchKeyword(String keyword, String resourceType) {
        platform.saveSearchKeyword(keyword, resourceType);
    }

    @Override
    public void clearSearchHistory(String resourceType) {
        platform.clearSearchHistory(resourceType);
    }

    @Override
    public Single<CurrentPlatformTime> getCurrentPlatformTime() {
        return platform.getCurrentPlatformTime();
    }

    @Override
    public void loadCapturePictures(String startTime, String endTime, int index, String cameraIndexCode,
                                    Callback<CapturePictureList> callBack) {
        platform.loadCapturePictures(startTime, endTime, index, cameraIndexCode, callBack);
    }
}
