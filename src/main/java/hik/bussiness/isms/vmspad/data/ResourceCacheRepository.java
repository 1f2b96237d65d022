/*
 * Keeps per-account local copies of video resources in a LitePal database, together with a keyword
 * search history, and checks the cached lists against the remote source. Rows come in three kinds:
 * type 0 rows are the favourites, type 1 rows are the recents, and type 2 rows are a set that
 * takeSavedWall reads and clears. Each kind is split by control type. Every query and delete also
 * filters on the account name and platform address captured in the constructor, so rows written
 * under another login are not matched. Loading favourites or recents reads the local rows first
 * and asks the remote source for those index codes. It then keeps the matches in reversed local
 * order and deletes rows the server no longer returns. Favourites, recents and keywords are each
 * trimmed to 20 rows after an insert.
 */
package hik.bussiness.isms.vmspad.data;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.FileUtils;
import com.altelor.GLog;

import hik.bussiness.isms.vmspad.data.bean.LocalResource;
import hik.bussiness.isms.vmspad.data.bean.LocalResourceType;
import hik.bussiness.isms.vmspad.data.bean.SearchKeyword;
import hik.bussiness.isms.vmspad.event.LicenceLimitEvent;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.isms.corewrapper.ISMSErrorConsumer;
import hik.common.isms.vmslogic.VMSLogicInjection;
import hik.common.isms.vmslogic.data.Callback;
import hik.common.isms.vmslogic.data.RemoteDataSource;
import hik.common.isms.vmslogic.data.bean.ResourceBean;
import hik.common.isms.vmslogic.data.bean.ResourceList;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Implements the app's local resource data source on top of LitePal tables for LocalResource and
 * SearchKeyword rows, plus a lazily created remote data source.
 */
public class ResourceCacheRepository implements VmsPadDataSource2{
    /**
     * Account name written into and matched against every stored row; it stays the empty string
     * when no account info was available at construction.
     */
    private String accountName;
    /**
     * Platform address paired with accountName in every row filter, so the same account on two
     * platforms gets separate caches.
     */
    private String platformAddress;
    /**
     * Cached remote source; read it only through getRemoteDataSource, which creates it on first
     * use.
     */
    private RemoteDataSource remoteDataSource;

    /**
     * Both scope fields start as empty strings and are only replaced when the client and its
     * account info are non-null. Without an account, rows are stored and looked up under empty
     * user and address values.
     */
    public ResourceCacheRepository() {
        platformAddress="";
        accountName="";
        // Account info is read once here, so a later change of login is not seen by this instance.
        HiCoreServerClient hiCoreServerClient = HiCoreServerClient.getInstance();
        if (hiCoreServerClient != null) {
            if(hiCoreServerClient.getAccountInfo() != null){
                String address = hiCoreServerClient.getAccountInfo().getPlatformAddress();
                String uerName = hiCoreServerClient.getAccountInfo().getAccountName();
                platformAddress=address;
                accountName=uerName;
            }
        }
    }

    /**
     * Returns the cached remote source, creating it through VMSLogicInjection the first time;
     * later calls reuse that same object.
     */
    @NonNull
    @Override
    public RemoteDataSource getRemoteDataSource(){
        // Works on a local copy so the method returns the value it checked or just created.
        RemoteDataSource remoteDataSource = this.remoteDataSource;
        if (remoteDataSource == null) {
            this.remoteDataSource = VMSLogicInjection.provideRemoteDataSource();
            remoteDataSource = this.remoteDataSource;
        }
        return remoteDataSource;
    }

    /**
     * 搜索资源，并通过事件通知是否超出许可限制
     * @param parentIndexCode
     */
    @Override
    public void removeResourcesByParent(String parentIndexCode){
        // Despite the method name, nothing is deleted locally. It only runs a remote search under
        // the given parent and reports the outcome as a LicenceLimitEvent on the EventBus.
        getRemoteDataSource().searchResources(1, "iSecureCenterHDAPP", parentIndexCode, new Callback<ResourceList>() {
            @Override
            public void onSuccess(ResourceList data) {
                // A successful search posts the event with the flag false.
                EventBus.getDefault().post(new LicenceLimitEvent(4102, false));
            }

            @Override
            public void onError(int errorCode, String reason) {
                // On failure the flag is true only when the error code equals 467459; any other
                // failure posts false.
                EventBus.getDefault().post(new LicenceLimitEvent(4102, errorCode== 467459));
            }
        });
    }


    /**
     * Replaces the whole type 2 set for this control type with the given list, on RxJava's io
     * scheduler. The call returns before the write finishes.
     */
    @Override
    public void saveResources(final List<ResourceBean> resources, final String controlType) {
        // Empty input returns before anything is scheduled, so the existing type 2 rows are kept
        // rather than cleared.
        if (TextUtils.isEmpty(controlType) || resources == null|| resources.isEmpty()) {
            return;
        }
        // The delete and the saveAll run in this one subscribe body, so the old set is removed
        // before the new rows are written.
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                //删除所有当前控件类型的记录
                deleteLocalResources(2, controlType, null);
                //保存当前最新的资源记录
                List<LocalResource> localResources = new ArrayList();
                // Each bean becomes a new unsaved LocalResource stamped with type 2, the control
                // type and the current account and address.
                for (ResourceBean ResourceBean : resources) {
                    localResources.add(ResourceCacheRepository.this.toLocalResource(ResourceBean, 2, controlType));
                }
                // saveAll writes the whole list in one call, after the previous rows of this type
                // were deleted above.
                LitePal.saveAll(localResources);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * 获取并清除该控件类型的资源记录
     * @param controlType 控件类型
     */
    @Override
    public Single<List<ResourceBean>> takeSavedWall(final String controlType) {
        // Read-then-clear: the Single returns the stored type 2 rows as beans and deletes them. No
        // scheduler is set here, so the database work runs on whatever thread subscribes.
        return Single.create(new SingleOnSubscribe<List<ResourceBean>>() {
            @Override
            public void subscribe(SingleEmitter<List<ResourceBean>> emitter) throws Exception {
                // An empty control type returns without calling onSuccess or onError.
                if (TextUtils.isEmpty(controlType)) {
                    return;
                }
                // The rows are converted before the delete below, so their data survives the
                // deletion.
                List<ResourceBean> resourceBeans=ResourceCacheRepository.this.findResourceBeans(2, controlType, null);
                // The rows are removed before success is signalled, so a second subscription finds
                // an empty list.
                deleteLocalResources(2, controlType, null);
                emitter.onSuccess(resourceBeans);
            }
        });
    }

    /**
     * 获取收藏的资源记录
     * @param controlType 控件类型
     * @return
     */
    public Single<List<LocalResource>> queryCollectedLocalResources(final String controlType) {
        // Emits all type 0 rows for the control type, in the order the LitePal query returns them;
        // searchResourcesAsync builds on this.
        return Single.create(new SingleOnSubscribe<List<LocalResource>>() {
            @Override
            public void subscribe(SingleEmitter<List<LocalResource>> emitter) throws Exception {
                // As in takeSavedWall, an empty control type leaves this Single without any
                // signal.
                if (TextUtils.isEmpty(controlType)) {

                    return;
                }
                // The null index code widens the lookup to every type 0 row for this control type.
                List<LocalResource> localResources=  ResourceCacheRepository.this.findLocalResources(0, controlType, null);
                emitter.onSuccess(localResources);
            }
        });
    }

    /**
     * 查询已经收藏了的资源
     * @param controlType
     * @param callback
     */
    @SuppressLint("CheckResult")
    @Override
    public void searchResourcesAsync(final String controlType, final Callback<List<ResourceBean>> callback) {
        // Lists filled inside the flatMap step and read again in the map step below. Each call
        // gets fresh copies, so concurrent calls do not share them.
        final List<String> indexCodes = new ArrayList<>();
        final List<LocalResource> localResources = new ArrayList<>();
        if (TextUtils.isEmpty(controlType)) {
            return;
        }
        // Pipeline: read the favourites, fetch their current server records, merge them back into
        // local order and deliver on the main thread. The whole chain subscribes on the io
        // scheduler.
        queryCollectedLocalResources(controlType).flatMap(new Function<List<LocalResource>, Single<ResourceList>>() {
            @Override
            public Single<ResourceList> apply(List<LocalResource> collected) throws Exception {

                return searchByIndexCodes(collected);
            }

            // Remembers the local rows, collects their index codes and picks the remote call by
            // control type. Only "preview" and "playback" make a request.
            Single<ResourceList> searchByIndexCodes(List<LocalResource> collected) throws Exception {
                localResources.addAll(collected);
                // Reversing puts the last row of the query result first, and the merge below keeps
                // that order. For stored rows A, B, C the output order is C, B, A.
                Collections.reverse(localResources);
                for (LocalResource localResource : collected) {
                    indexCodes.add(localResource.getIndexCode());
                }
                // The index codes go out as an array in the original, unreversed order.
                String[] arr = (String[]) indexCodes.toArray(new String[indexCodes.size()]);
                // With no favourites stored, no request is made and null is returned in place of a
                // Single.
                if(arr.length==0) {
                    GLog.e("ResourcesRepository", "LocalDataBase don`t have collected data！");
                    return null;
                }
                // "preview" uses the resource list call and "playback" uses the playback camera
                // call; any other control type falls through to null.
                if ("preview".equals(controlType)) {
                    return ResourceCacheRepository.this.getRemoteDataSource().getResListByIndexCodes(arr,controlType);
                }else if("playback".equals(controlType)){
                    return ResourceCacheRepository.this.getRemoteDataSource().getPlaybackCamsByCodes(arr, controlType);
                }
                return null;
            }
        }).map(new Function<ResourceList, List<ResourceBean>>() {

                    @Override
                    public List<ResourceBean> apply(ResourceList resourceList) throws Exception {
                        return toResultBeans(resourceList);
                    }

                    // Rebuilds the result list from the server beans, in the reversed local order,
                    // and drops local rows the server no longer knows.
                    List<ResourceBean> toResultBeans(ResourceList resourceList) throws Exception {
                        // Here a null or empty server list yields null, and no local rows are
                        // removed.
                        if(resourceList==null|| resourceList.getList().size()==0){
                            return null;
                        } else {
                            List<ResourceBean> resultBeans = resourceList.getList();
                            List<LocalResource> wastes=new ArrayList();
                            // The map is keyed by index code in insertion order. If the same code
                            // appears twice locally, the entry keeps its first position and only
                            // its value is replaced.
                            LinkedHashMap<String,ResourceBean> LinkedHashMap=new LinkedHashMap();
                            // For each local row, scan the server beans for the same index code.
                            // This costs local count times server count comparisons.
                            for(Iterator<LocalResource> iterator=localResources.iterator();iterator.hasNext();){
                                boolean isDeprecated=true;
                                LocalResource localResource=iterator.next();
                                for(Iterator<ResourceBean> iterator2=resultBeans.iterator();iterator2.hasNext();){
                                    ResourceBean resourceBean=iterator2.next();
                                    // The first server bean with a matching code wins, and the
                                    // locally stored thumbnail path is copied onto it.
                                    if(localResource.getIndexCode().equals(resourceBean.getIndexCode())){
                                        // Server beans carry no thumbnail, so the merge is what
                                        // puts the cached path into the result.
                                        resourceBean.setRecentThumbPath(localResource.getRecentThumbPath());
                                        LinkedHashMap.put(resourceBean.getIndexCode(),resourceBean);
                                        isDeprecated=false;
                                        break;
                                    }
                                }
                                // A local row with no server match counts as stale. If B is stored
                                // but the server only returns A and C, B is listed here.
                                if(isDeprecated){
                                    wastes.add(localResource);
                                }
                            }
                            // Stale favourites are deleted from the database; unlike
                            // loadResources, no thumbnail files are removed on this path.
                            if(wastes.size()>0){
                                for(LocalResource localResource:wastes){
                                    localResource.delete();
                                }
                            }
                            // The server's own list object is cleared and refilled, so server
                            // beans without a local row are left out. If the server returns an
                            // extra code D, D is not delivered.
                            resultBeans.clear();
                            resultBeans.addAll(LinkedHashMap.values());
                            return resultBeans;

                        }

                    }


                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ResourceBean>>() {
                    // Runs on the main thread because of observeOn above.
                    @Override
                    public void accept(List<ResourceBean> resourceBeans) throws Exception {
                        callback.onSuccess(resourceBeans);
                    }
                }, new ISMSErrorConsumer(){
                    // Errors are first passed to the ISMSErrorConsumer superclass, then reported
                    // through the callback using the inherited error object.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The superclass handles the throwable first; the next line reads the
                        // inherited error object's code and message.
                        super.accept(throwable);
                        callback.onError(error.getErrorCode(),error.getMessage());
                    }
                });

    }



    /**
     * 删除指定的资源记录
     * @param indexCode
     * @param controlType 控件类型
     */
    @Override
    public void removeFavorite(final String indexCode, final String controlType) {
        // The index code check matters: passing an empty code to deleteLocalResources would delete
        // every favourite of this control type.
        if(TextUtils.isEmpty(controlType)||TextUtils.isEmpty(indexCode)){
            return;
        }
        // Removes only the type 0 row with this index code; recent and type 2 rows with the same
        // code stay.
        deleteLocalResources(0,controlType,indexCode);
    }


    /**
     * 保存资源记录
     * @param resourceBean
     * @param controlType 控件类型
     */
    @Override
    public void saveResource(final ResourceBean resourceBean, final String controlType) {
        // A null bean or an empty control type ends the call before any database access; unlike
        // saveResources, this work runs synchronously on the caller's thread.
        if (resourceBean==null||TextUtils.isEmpty(controlType)) {
            return;
        }
        // An existing favourite is not saved again, so its row and its position in the list do not
        // change.
        final boolean exists = isFavorite(resourceBean.getIndexCode(), controlType);
        if (!exists) {
            LocalResource localResource=toLocalResource(resourceBean,0,controlType);
            localResource.save();
        }
        // Copied into a new list before trimming. Rows at the front of the query result are the
        // ones removed.
        final List<LocalResource> localResources = new ArrayList(findLocalResources(0,controlType,null));
        // Caps favourites at 20. With 23 rows the loop runs for i = 0, 1 and 2, deleting the first
        // three rows and leaving twenty.
        if(localResources.size()>20){
            for(int i=0;i<localResources.size()-20;i++){
                localResources.get(i).delete();
            }
        }
    }

    /**
     * 判断资源记录是否存在
     * @param indexCode
     * @param controlType 控件类型
     * @return
     */
    @Override
    public boolean isFavorite(final String indexCode, String controlType) {
        // An empty argument reports false without querying.
        if(TextUtils.isEmpty(controlType)||TextUtils.isEmpty(indexCode)){
            return false;
        }
        // Any type 0 row with this index code counts, even though the rows are converted to beans
        // just to test for emptiness.
        List<ResourceBean> resources=findResourceBeans(0,controlType,indexCode);
        return !resources.isEmpty();
    }


    /**
     * 更新原来的资源记录
     * @param oldResource
     * @param NewResource
     * @param controlType 控件类型
     */
    @Override
    public void replaceResource( final ResourceBean oldResource, final ResourceBean NewResource,
                                 final String controlType) {
        // Swaps the stored contents of two favourite rows, so the two resources trade places in
        // the list while each row keeps its database identity.
        if (oldResource==null||NewResource==null||TextUtils.isEmpty(controlType)) {

            return;
        }
        // Both resources must already be favourites under this control type; if either lookup is
        // empty, nothing changes.
        List<LocalResource> beforeResult = new ArrayList(findLocalResources(0,controlType,oldResource.getIndexCode()));
        List<LocalResource> afterResult = new ArrayList(findLocalResources(0,controlType,NewResource.getIndexCode()));
        // Both lists must be non-empty before the first element is taken from each below.
        if(beforeResult.isEmpty()||afterResult.isEmpty()){
            return;
        }
        // If a code had several rows, only the first one found is rewritten.
        LocalResource beforeBean=beforeResult.get(0);
        LocalResource afterBean=afterResult.get(0);
        //交换数据对应的信息
        beforeBean.setIndexCode(NewResource.getIndexCode());
        // The fields come from the passed NewResource bean, not from the stored row. Any field not
        // copied here, such as the thumbnail path, stays with the row.
        beforeBean.setName(NewResource.getName());
        beforeBean.setParentIndexCode(NewResource.getParentIndexCode());
        beforeBean.setResourceType(NewResource.getResourceType());
        beforeBean.setCameraRelateTalk(NewResource.getCameraRelateTalk());
        beforeBean.setCameraRelateIoin(NewResource.getCameraRelateIoin());
        beforeBean.setCameraRelateIoOut(NewResource.getCameraRelateIoOut());
        beforeBean.setDecodeTag(NewResource.getDecodeTag());
        beforeBean.setAltitude(NewResource.getAltitude());
        beforeBean.setLatitude(NewResource.getLatitude());
        beforeBean.setLongtitude(NewResource.getLongtitude());
        beforeBean.setCameraType(NewResource.getCameraType());
        beforeBean.setChannelNo(NewResource.getChannelNo());
        beforeBean.setCreateTime(NewResource.getCreateTime());
        beforeBean.setDataVersion(NewResource.getDataVersion());
        beforeBean.setDescription(NewResource.getDescription());
        beforeBean.setInstallLocation(NewResource.getInstallLocation());
        beforeBean.setOnlineStatus(NewResource.getOnlineStatus());
        beforeBean.setExternalIndexCode(NewResource.getExternalIndexCode());
        beforeBean.setTransType(NewResource.getTransType());
        beforeBean.setUuid(NewResource.getUuid());
        beforeBean.setUpdateTime(NewResource.getUpdateTime());
        beforeBean.setStatus(NewResource.getStatus());
        beforeBean.setRegionPath(NewResource.getRegionPath());
        beforeBean.setRegionIndexCode(NewResource.getRegionIndexCode());
        beforeBean.setPathName(NewResource.getPathName());
        beforeBean.setIsCascade(NewResource.getIsCascade());
        beforeBean.setCapability(NewResource.getCapability());
        // The first row is saved holding the new resource's data before the second row is changed.
        // Example: favourites A, B, C with replace(A, C) become C, B, A.
        beforeBean.save();

        // The second row receives the old resource's data, completing the swap.
        afterBean.setIndexCode(oldResource.getIndexCode());
        afterBean.setName(oldResource.getName());
        afterBean.setParentIndexCode(oldResource.getParentIndexCode());
        afterBean.setResourceType(oldResource.getResourceType());
        afterBean.setCameraRelateTalk(oldResource.getCameraRelateTalk());
        afterBean.setCameraRelateIoin(oldResource.getCameraRelateIoin());
        afterBean.setCameraRelateIoOut(oldResource.getCameraRelateIoOut());
        afterBean.setDecodeTag(oldResource.getDecodeTag());
        afterBean.setAltitude(oldResource.getAltitude());
        afterBean.setLatitude(oldResource.getLatitude());
        afterBean.setLongtitude(oldResource.getLongtitude());
        afterBean.setCameraType(oldResource.getCameraType());
        afterBean.setChannelNo(oldResource.getChannelNo());
        afterBean.setCreateTime(oldResource.getCreateTime());
        afterBean.setDataVersion(oldResource.getDataVersion());
        afterBean.setDescription(oldResource.getDescription());
        afterBean.setInstallLocation(oldResource.getInstallLocation());
        afterBean.setOnlineStatus(oldResource.getOnlineStatus());
        afterBean.setExternalIndexCode(oldResource.getExternalIndexCode());
        afterBean.setTransType(oldResource.getTransType());
        afterBean.setUuid(oldResource.getUuid());
        afterBean.setUpdateTime(oldResource.getUpdateTime());
        afterBean.setStatus(oldResource.getStatus());
        afterBean.setRegionPath(oldResource.getRegionPath());
        afterBean.setRegionIndexCode(oldResource.getRegionIndexCode());
        afterBean.setPathName(oldResource.getPathName());
        afterBean.setIsCascade(oldResource.getIsCascade());
        afterBean.setCapability(oldResource.getCapability());
        // The second save finishes the swap; there is no transaction, so a failure between the two
        // saves leaves both rows holding the same code.
        afterBean.save();


    }

    /**
     * 重新保存资源记录（保留原缩略图），并限制记录数量
     * @param resourcesList
     * @param controlType
     */
    @Override
    public void addToRecents(final List<ResourceBean> resourcesList, final String controlType) {
        // Each given resource is re-saved as a recent (type 1) entry. The old row is deleted and a
        // new one saved, so it moves to the end of the list and is treated as newest. A null
        // controlType is not rejected here.
        if(resourcesList==null||resourcesList.isEmpty()){
            // Nothing happens for a null or empty list, so no trimming runs either.
            return;
        }
        // Each bean is handled in turn, so a later bean with the same code replaces the row just
        // written for an earlier one.
        for(ResourceBean resourceBean:resourcesList){
            // At most the first matching recent row is looked up and replaced.
            List<LocalResource> localResources = findLocalResources(1,controlType,resourceBean.getIndexCode());
            // Stays the empty string when the resource was not in recents yet.
            String path="";
            if(!localResources.isEmpty()){
                 path=localResources.get(0).getRecentThumbPath();
                localResources.get(0).delete();
            }
            // The new row takes all of its data from the bean; only the thumbnail path carries
            // over from the old row.
            LocalResource localResource=toLocalResource(resourceBean,1,controlType);
            // Keeps the previous thumbnail, because toLocalResource does not copy a thumbnail
            // path.
            localResource.setRecentThumbPath(path);
            localResource.save();
        }

        // Recents are capped at 20, taking rows from the front of the query result first. With 22
        // rows, the rows at positions 0 and 1 are removed.
        final List<LocalResource> localResources = new ArrayList(findLocalResources(1,controlType,null));
        if(localResources.size()>20){
            for(int i=0;i<localResources.size()-20;i++){
                LocalResource localResource=localResources.get(i);
                // The thumbnail file is deleted along with its row, so trimmed recents do not
                // leave files behind.
                if(!TextUtils.isEmpty(localResource.getRecentThumbPath())){
                    FileUtils.delete(localResource.getRecentThumbPath());
                }
                localResources.get(i).delete();
            }
        }

    }

    /**
     * 更新资源缩略图
     * @param indexCode
     * @param thumbPath
     * @param controlType 控件类型
     */
    @Override
    public synchronized void updateResource(final String indexCode, final String thumbPath, final String controlType) {
        // All three values are required; an empty thumbPath is not stored.
        if(TextUtils.isEmpty(controlType)||TextUtils.isEmpty(indexCode)||TextUtils.isEmpty(thumbPath)){
            return;
        }
            // Only a recent (type 1) row is updated; favourites keep their own thumbnail path.
            List<LocalResource> beforeResult = findLocalResources(1,controlType,indexCode);
            if(!beforeResult.isEmpty()){
                LocalResource localResource=beforeResult.get(0);
                // The previous file is deleted before the new path is recorded. If thumbPath is
                // the same path as the old one, that file is deleted too.
                String oldThumbPath=localResource.getRecentThumbPath();
                if(!TextUtils.isEmpty(oldThumbPath)){
                    FileUtils.delete(oldThumbPath);
                }
                localResource.setRecentThumbPath(thumbPath);
                // updateAll writes the new thumbnail path to every type 1 row with this code under
                // the current account, address and control type, not only the row read above.
                localResource.updateAll("localResourceType = ? AND userName = ? AND serAddress = ? AND controlType = ? AND IndexCode = ?",String.valueOf(1),accountName,platformAddress,controlType,indexCode);
            }
    }

    /**
     * 加载最近的视频源记录
     * @param controlType 控件类型
     * @param callback
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadResources(final String controlType, final Callback<List<ResourceBean>> callback) {
        // Per-call lists passed from the flatMap step to the map step, as in searchResourcesAsync.
        final List<String> indexCodes = new ArrayList<>();
        final List<LocalResource> localResources = new ArrayList<>();
        if (TextUtils.isEmpty(controlType)) {
            return;
        }
        // Same pipeline as searchResourcesAsync, but for type 1 recents. This one also removes
        // thumbnail files and turns an empty server reply into an empty list.
        queryRecentLocalResources(controlType).flatMap(new Function<List<LocalResource>, Single<ResourceList>>() {
            @Override
            public Single<ResourceList> apply(List<LocalResource> recent) throws Exception {

                return searchByIndexCodes(recent);
            }

            // Stores the recents in reversed order, gathers their codes, and picks the remote call
            // by control type.
            Single<ResourceList> searchByIndexCodes(List<LocalResource> recent) throws Exception {
                localResources.addAll(recent);
                // Reversed so the row at the end of the query result comes first in the output.
                Collections.reverse(localResources);
                for (LocalResource localResource : recent) {
                    indexCodes.add(localResource.getIndexCode());
                }
                String[] arr = (String[]) indexCodes.toArray(new String[indexCodes.size()]);
                if(arr.length==0) {
                    GLog.e("ResourcesRepository", "LocalDataBase don`t have recent data！");
                    return null;
                }
                if ("preview".equals(controlType)) {
                    return ResourceCacheRepository.this.getRemoteDataSource().getResListByIndexCodes(arr,controlType);
                }else if("playback".equals(controlType)){
                    return ResourceCacheRepository.this.getRemoteDataSource().getPlaybackCamsByCodes(arr, controlType);
                }
                return null;
            }
        }).map(new Function<ResourceList, List<ResourceBean>>() {

                    @Override
                    public List<ResourceBean> apply(ResourceList resourceList) throws Exception {
                        return toResultBeans(resourceList);
                    }

                    // Merges server beans back into the reversed recent order, attaches the cached
                    // thumbnails, and deletes recents the server no longer returns.
                    List<ResourceBean> toResultBeans(ResourceList resourceList) throws Exception {
                        // A null or empty server reply is treated as every recent being gone.
                        if(resourceList==null|| resourceList.getList().size()==0){
                            // Each stored recent row is deleted here, along with its thumbnail
                            // file when it has a path.
                            for(LocalResource localResource:localResources){
                                localResource.delete();
                                String path=localResource.getRecentThumbPath();
                                if(!TextUtils.isEmpty(path)){
                                    FileUtils.delete(path);
                                }
                            }
                            // Delivers an empty list rather than null, so the callback gets
                            // onSuccess with no items.
                            return new ArrayList<>();
                        } else {
                            // As in the favourite path, the server list is reused as the output
                            // container.
                            List<ResourceBean> resultBeans = resourceList.getList();
                            List<LocalResource> wastes=new ArrayList();
                            // Keyed by index code, in the reversed local order; duplicate local
                            // codes collapse to their first position.
                            LinkedHashMap<String,ResourceBean> LinkedHashMap=new LinkedHashMap();
                            for(Iterator<LocalResource> iterator=localResources.iterator();iterator.hasNext();){
                                boolean isDeprecated=true;
                                LocalResource localResource=iterator.next();
                                for(Iterator<ResourceBean> iterator2=resultBeans.iterator();iterator2.hasNext();){
                                    ResourceBean resourceBean=iterator2.next();
                                    if(localResource.getIndexCode().equals(resourceBean.getIndexCode())){
                                        resourceBean.setRecentThumbPath(localResource.getRecentThumbPath());
                                        LinkedHashMap.put(resourceBean.getIndexCode(),resourceBean);
                                        isDeprecated=false;
                                        break;
                                    }
                                }
                                if(isDeprecated){
                                    wastes.add(localResource);
                                }
                            }
                            // Stale recents lose both their row and their thumbnail file.
                            if(wastes.size()>0){
                                for(LocalResource localResource:wastes){
                                    localResource.delete();
                                    // The path is still readable after delete() because it is
                                    // taken from the in-memory object.
                                    String path=localResource.getRecentThumbPath();
                                    if(!TextUtils.isEmpty(path)){
                                        FileUtils.delete(path);
                                    }
                                }
                            }
                            // The server list is refilled with matches only, in local order;
                            // server beans without a local recent are dropped.
                            resultBeans.clear();
                            resultBeans.addAll(LinkedHashMap.values());
                            return resultBeans;
                        }
                    }


                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ResourceBean>>() {
                    @Override
                    public void accept(List<ResourceBean> resourceBeans) throws Exception {
                        callback.onSuccess(resourceBeans);
                    }
                }, new ISMSErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        callback.onError(error.getErrorCode(),error.getMessage());
                    }
                });

    }

    /***
     * 查询最近的视频源
     * @param controlType
     * @return
     */
    public Single<List<LocalResource>> queryRecentLocalResources(final String controlType) {
        // Emits all type 1 rows for the control type; an empty control type returns without
        // signalling, as in queryCollectedLocalResources.
        return Single.create(new SingleOnSubscribe<List<LocalResource>>() {
            @Override
            public void subscribe(SingleEmitter<List<LocalResource>> emitter) throws Exception {
                if (TextUtils.isEmpty(controlType)) {
                    return;
                }
                // A null index code selects every recent for this control type.
                List<LocalResource> localResources=  ResourceCacheRepository.this.findLocalResources(1, controlType,null);
                emitter.onSuccess(localResources);
            }
        });
    }

    /**
     * 根据控件类型清除全部视频源
     * @param controlType
     */
    @Override
    public void clearResourcesByType(final String controlType) {
        // An empty control type returns before anything is scheduled.
        if(TextUtils.isEmpty(controlType)){
            return;
        }
        // Runs on the io scheduler and returns at once; the recent rows and their thumbnail files
        // go in the background.
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                // The rows are read first because their thumbnail paths are lost once the rows are
                // deleted.
                List<LocalResource> localResources= ResourceCacheRepository.this.findLocalResources(1,controlType,null);
                if(localResources==null){
                    emitter.onComplete();
                    return;
                }
                // Each non-empty thumbnail path is deleted as a file before the rows themselves
                // are removed.
                for(LocalResource localResource:localResources){
                    String path=localResource.getRecentThumbPath();
                    if(!TextUtils.isEmpty(path)){
                        FileUtils.delete(path);
                    }
                }
                // One bulk delete then removes every type 1 row for this control type and account.
                deleteLocalResources(1,controlType,null);
                emitter.onComplete();

            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * 获取关键字列表从数据库
     * @param controlType 控件类型
     * @return
     */
    @Override
    public List<SearchKeyword> getSearchKeywords(final String controlType) {
        // Returns an empty immutable list for an empty control type.
        if(TextUtils.isEmpty(controlType)){
            return Collections.emptyList();
        }
        // Runs synchronously on the caller's thread. The rows come back in the order LitePal
        // returns them, with no sorting here.
        List<SearchKeyword> searchKeywords = LitePal.where("userName = ? AND serAddress = ? AND controlType = ?",
                accountName, platformAddress, controlType).find(SearchKeyword.class);
        return searchKeywords;
    }

    /**
     * 更新关键字记录
     * @param keyword
     * @param controlType 控件类型
     */
    @Override
    public void updateKeyword(final String keyword, final String controlType) {
        // Empty keywords or control types are ignored.
        if(TextUtils.isEmpty(controlType)||TextUtils.isEmpty(keyword)){
            return;
        }
        // Moves the keyword to the end of the history by deleting any stored copy and saving a
        // fresh row, all on the io scheduler.
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                // The keyword is part of the filter, so only exact copies for this account,
                // address and control type are found.
                List<SearchKeyword> searchKeywords = LitePal.where("userName = ? AND serAddress = ? AND controlType = ? AND keyWord = ?",
                        accountName, platformAddress, controlType,keyword).find(SearchKeyword.class);
                for (SearchKeyword searchKeyword : searchKeywords) {
                    if (TextUtils.equals(keyword, searchKeyword.getKeyWord())) {
                        searchKeyword.delete();
                        break;
                    }
                }
                // The new row is saved after the old one is removed, so the history holds one row
                // per keyword.
                SearchKeyword searchKeyword = new SearchKeyword();
                searchKeyword.setKeyWord(keyword);
                searchKeyword.setControlType(controlType);
                searchKeyword.setSerAddress(platformAddress);
                searchKeyword.setUserName(accountName);
                searchKeyword.save();
                // Re-queried after the save so the count includes the new keyword.
                List<SearchKeyword> allKeyWord = LitePal.where("userName = ? AND serAddress = ? AND controlType = ?",
                        accountName, platformAddress, controlType).find(SearchKeyword.class);
                // Caps the history at 20. With 21 rows only the row at position 0 is deleted.
                if(allKeyWord.size()>20){
                    for(int i=0;i<allKeyWord.size()-20;i++){
                        allKeyWord.get(i).delete();
                    }
                }
                emitter.onComplete();

            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * 删除该类型的关键字记录
     * @param controlType 控件类型
     */
    @Override
    public void deleteKeyword(final String controlType) {
        // An empty control type returns before anything is scheduled.
        if(TextUtils.isEmpty(controlType)){
            return;
        }
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                // Deletes the whole keyword history for this control type under the current
                // account and address.
                LitePal.deleteAll(SearchKeyword.class, "userName = ? AND serAddress = ? AND controlType = ?",
                        accountName,platformAddress, controlType);
                emitter.onComplete();

            }
        }).subscribeOn(Schedulers.io())
                .subscribe();

    }

    /**
     * Builds an unsaved row stamped with the current account, address, row type and control type.
     * A null bean gives null, and the thumbnail path is not copied.
     */
    private LocalResource toLocalResource(ResourceBean ResourceBean, @LocalResourceType int resourceType, String controlType) {
        if(ResourceBean==null){
            return null;
        }
        // The caller decides whether and when to save this row.
        LocalResource localResource = new LocalResource();
        localResource.setSerAddress(platformAddress);
        localResource.setUserName(accountName);
        localResource.setLocalResourceType(resourceType);
        localResource.setControlType(controlType);
        localResource.setIndexCode(ResourceBean.getIndexCode());
        localResource.setName(ResourceBean.getName());
        localResource.setParentIndexCode(ResourceBean.getParentIndexCode());
        localResource.setResourceType(ResourceBean.getResourceType());
        localResource.setCameraRelateTalk(ResourceBean.getCameraRelateTalk());
        localResource.setCameraRelateIoin(ResourceBean.getCameraRelateIoin());
        localResource.setCameraRelateIoOut(ResourceBean.getCameraRelateIoOut());
        localResource.setDecodeTag(ResourceBean.getDecodeTag());
        localResource.setAltitude(ResourceBean.getAltitude());
        localResource.setLatitude(ResourceBean.getLatitude());
        localResource.setLongtitude(ResourceBean.getLongtitude());
        localResource.setCameraType(ResourceBean.getCameraType());
        localResource.setChannelNo(ResourceBean.getChannelNo());
        localResource.setCreateTime(ResourceBean.getCreateTime());
        localResource.setDataVersion(ResourceBean.getDataVersion());
        localResource.setDescription(ResourceBean.getDescription());
        localResource.setInstallLocation(ResourceBean.getInstallLocation());
        localResource.setOnlineStatus(ResourceBean.getOnlineStatus());
        localResource.setExternalIndexCode(ResourceBean.getExternalIndexCode());
        localResource.setTransType(ResourceBean.getTransType());
        localResource.setUuid(ResourceBean.getUuid());
        localResource.setUpdateTime(ResourceBean.getUpdateTime());
        localResource.setStatus(ResourceBean.getStatus());
        localResource.setRegionPath(ResourceBean.getRegionPath());
        localResource.setRegionIndexCode(ResourceBean.getRegionIndexCode());
        localResource.setPathName(ResourceBean.getPathName());
        localResource.setIsCascade(ResourceBean.getIsCascade());
        localResource.setCapability(ResourceBean.getCapability());
        return localResource;
    }


    /**
     * Bulk delete for one row type and control type within the current account and address. An
     * empty or null index code widens it to every such row.
     */
    private void deleteLocalResources(@LocalResourceType int resourceType, String controlType, String indexCode) {
        // TextUtils.isEmpty treats both null and "" as the signal to delete all rows of this type
        // and control type.
        if(TextUtils.isEmpty(indexCode)){
            LitePal.deleteAll(LocalResource.class, "localResourceType = ? AND userName = ? AND serAddress = ? AND controlType = ?", String.valueOf(resourceType), accountName, platformAddress, controlType);
        }else {
            // With a code, only rows carrying that exact index code are deleted.
            LitePal.deleteAll(LocalResource.class, "localResourceType = ? AND userName = ? AND serAddress = ? AND controlType = ? AND indexCode = ?", String.valueOf(resourceType), accountName, platformAddress, controlType,indexCode);
        }
    }


    /**
     * Converts matching rows to beans, in query order; an empty query gives an empty list rather
     * than null.
     */
    private List<ResourceBean> findResourceBeans(@ LocalResourceType int resourceType, String controlType, String indexCode) {
        List<LocalResource> localResources = findLocalResources(resourceType,controlType,indexCode);
        List<ResourceBean> resourceBeans=new ArrayList<>();
        for(LocalResource localResource:localResources){
            resourceBeans.add(toResourceBean(localResource));
        }
        return resourceBeans;
    }

    /**
     * The reverse of toLocalResource, except that this direction also copies the thumbnail path
     * onto the bean.
     */
    private ResourceBean toResourceBean(LocalResource localResource) {
        ResourceBean resourceBean = new ResourceBean();
        // Taking the thumbnail path along lets takeSavedWall's beans keep their cached images.
        resourceBean.setRecentThumbPath(localResource.getRecentThumbPath());
        resourceBean.setIndexCode(localResource.getIndexCode());
        resourceBean.setName(localResource.getName());
        resourceBean.setParentIndexCode(localResource.getParentIndexCode());
        resourceBean.setResourceType(localResource.getResourceType());
        resourceBean.setCameraRelateTalk(localResource.getCameraRelateTalk());
        resourceBean.setCameraRelateIoin(localResource.getCameraRelateIoin());
        resourceBean.setCameraRelateIoOut(localResource.getCameraRelateIoOut());
        resourceBean.setDecodeTag(localResource.getDecodeTag());
        resourceBean.setAltitude(localResource.getAltitude());
        resourceBean.setLatitude(localResource.getLatitude());
        resourceBean.setLongtitude(localResource.getLongtitude());
        resourceBean.setCameraType(localResource.getCameraType());
        resourceBean.setChannelNo(localResource.getChannelNo());
        resourceBean.setCreateTime(localResource.getCreateTime());
        resourceBean.setDataVersion(localResource.getDataVersion());
        resourceBean.setDescription(localResource.getDescription());
        resourceBean.setInstallLocation(localResource.getInstallLocation());
        resourceBean.setOnlineStatus(localResource.getOnlineStatus());
        resourceBean.setExternalIndexCode(localResource.getExternalIndexCode());
        resourceBean.setTransType(localResource.getTransType());
        resourceBean.setUuid(localResource.getUuid());
        resourceBean.setUpdateTime(localResource.getUpdateTime());
        resourceBean.setStatus(localResource.getStatus());
        resourceBean.setRegionPath(localResource.getRegionPath());
        resourceBean.setRegionIndexCode(localResource.getRegionIndexCode());
        resourceBean.setPathName(localResource.getPathName());
        resourceBean.setIsCascade(localResource.getIsCascade());
        resourceBean.setCapability(localResource.getCapability());
        return resourceBean;
    }

    /**
     * Central lookup used by every resource method. It filters by row type, account, address and
     * control type, and adds the index code only when one is given.
     */
    private List<LocalResource> findLocalResources(@ LocalResourceType int resourceType, String controlType, String indexCode) {
        // A null or empty index code returns every row of this type and control type.
        if(TextUtils.isEmpty(indexCode)){
            return LitePal.where("localResourceType = ? AND " +
                            "userName = ? AND serAddress = ? AND controlType = ?",
                    String.valueOf(resourceType), accountName, platformAddress, controlType).find(LocalResource.class);
        }
        // The numeric row type is passed as a string because LitePal's where arguments are
        // strings.
        return LitePal.where("localResourceType = ? AND " +
                        "userName = ? AND serAddress = ? AND controlType = ? AND indexCode = ?",
                String.valueOf(resourceType), accountName, platformAddress, controlType,indexCode).find(LocalResource.class);
    }

}
