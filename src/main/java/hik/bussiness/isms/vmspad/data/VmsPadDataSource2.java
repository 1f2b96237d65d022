package hik.bussiness.isms.vmspad.data;

import androidx.annotation.NonNull;

import hik.bussiness.isms.vmspad.data.bean.SearchKeyword;
import hik.common.isms.vmslogic.data.Callback;
import hik.common.isms.vmslogic.data.RemoteDataSource;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import io.reactivex.Single;

import java.util.List;

/**
 * Local and remote access to resources and search keywords. Several lookups are scoped by
 * accessIp, so data from different servers is kept apart.
 */
public interface VmsPadDataSource2 {

    /**
     * Reads and deletes the saved wall of the given control type.
     */
    Single<List<ResourceBean>> takeSavedWall(String controlType);

    /**
     * 根据名称异步搜索资源
     */
    void searchResourcesAsync(String param, Callback<List<ResourceBean>> callback);

    /**
     * Saves the given resources as the newest recents of the given control type.
     */
    void addToRecents(List<ResourceBean> resources, String controlType);

    /**
     * Tells whether the resource with this index code is a favourite of the given control type.
     */
    boolean isFavorite(String indexCode, String controlType);

    /**
     * 按资源类型清除缓存的资源
     *
     * @param resourceType 资源类型
     */
    void clearResourcesByType(String resourceType);

    /**
     * 更新搜索关键字
     *
     * @param oldName 旧关键字名称
     * @param newName 新关键字名称
     */
    void updateKeyword(String oldName, String newName);

    /**
     * 获取搜索关键字
     *
     * @return 资源关键字列表
     */
    List<SearchKeyword> getSearchKeywords(String accessIp);

    /**
     * 删除搜索关键字
     */
    void deleteKeyword(String keywordName);

    /**
     * 保存资源
     */
    void saveResource(ResourceBean resource, String accessIp);

    /**
     * 保存资源列表
     */
    void saveResources(List<ResourceBean> resources, String accessIp);

    /**
     * 按指定的区域索引码删除本地资源
     */
    void removeResourcesByParent(String regionIndexCode);

    /**
     * Delivers the locally stored resources for the given access IP through the callback.
     */
    void loadResources(String accessip, Callback<List<ResourceBean>> callback);

    /**
     * Writes a single column value for the resource identified by uuId; the column is chosen by
     * name at runtime.
     */
    void updateResource(String uuId, String columnName, String columnValue);

    /**
     * Replaces the stored resource with the new bean; the cameras string is passed along with it.
     */
    void replaceResource(ResourceBean resourceBean, ResourceBean localBean, String cameras);

    /**
     * Removes the resource with this index code from the favourites of the given control type.
     */
    void removeFavorite(String indexCode, String controlType);

    /**
     * Never null; callers can use the remote source without a check.
     */
    @NonNull
    RemoteDataSource getRemoteDataSource();
}
