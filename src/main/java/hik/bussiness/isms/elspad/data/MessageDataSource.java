/*
 * Contract for event-log data: the remote operations return nothing and answer later through a
 * DataCallback, while search history is saved, cleared and read directly. MessageDataRepository
 * implements it against the els and uis services and a LitePal store.
 */
package hik.bussiness.isms.elspad.data;

import android.graphics.Bitmap;

import com.bumptech.glide.load.model.GlideUrl;

import hik.bussiness.isms.elspad.data.bean.HandleEventBean;
import hik.bussiness.isms.elspad.data.bean.MessageChainBean;
import hik.bussiness.isms.elspad.data.bean.MessageChainList;
import hik.bussiness.isms.elspad.data.bean.MessageEventRulesAndLevels;
import hik.bussiness.isms.elspad.data.bean.MessageLevelListBean;

import java.util.List;

/**
 * 数据契约接口
 */

public interface MessageDataSource {

    /**
     * In MessageDataRepository this reads the database on the caller's thread and returns null,
     * not an empty list, when no history row exists.
     */
    List<String> loadSearchKeys();

    /**
     * 查询事件处理链列表
     */
    void queryMessageChains(int pageSize, int pageNo, String ruleId, String levels, String resourceId, String remark, int handleStatus, DataCallback<MessageChainList> callback);

    /**
     * 获取事件级别列表
     */
    void loadEventLevels(DataCallback<MessageLevelListBean> callback);


    /**
     * 获取事件规则概览
     */
    void loadRulesAndLevels(DataCallback<MessageEventRulesAndLevels> callback);

    /**
     * 获取事件处理链明细
     */
    void loadMessageChain(String id, String startTime, DataCallback<MessageChainBean> callback);

    /**
     * 添加备注
     */
    void addRemark(String remark, String eventId, DataCallback<HandleEventBean> callback);

    /**
     * 处理事件
     */
    void handleMessage(String remark, int status, String id, String startTime, DataCallback<HandleEventBean> callback);

    /**
     * 加载图片
     */
    void loadImageUrl(String picUrl, String serviceIndexCode, DataCallback<GlideUrl> callback);

    /**
     * 加载图片
     */
    void loadPicture(String url, DataCallback<Bitmap> callback);

    /**
     * 添加搜索记录
     */
    void saveSearchKeys(List<String> list);

    /**
     * 清理搜索记录
     */
    void clearSearchKeys();

}
