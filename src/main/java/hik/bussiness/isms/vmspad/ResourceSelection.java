/*
 * Process-wide singleton holding four ResourceBean lists: a resource list and a selected list for
 * each of the "preview" and "playback" types. Each public method takes the type string and picks
 * the matching list; any other type gets an empty list, null, 0 or -1. Entries are keyed by index
 * code: adding a code that is already present replaces the old entry and moves it to the end, and
 * taking removes and returns the first match. Preview lists are capped at 16 entries and playback
 * lists at 4.
 */
package hik.bussiness.isms.vmspad;

import com.blankj.utilcode.util.ToastUtils;
import android.text.TextUtils;


import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 预览与回放的资源列表管理
 */
public class ResourceSelection {

    private static final ResourceSelection INSTANCE = new ResourceSelection();

    public static ResourceSelection getInstance() {
        return INSTANCE;
    }

    /** 预览已选资源列表 */
    private List<ResourceBean> selectedPreviewList = new ArrayList<>(16);
    /** 回放已选资源列表 */
    private List<ResourceBean> selectedPlaybackList = new ArrayList<>(4);

    /** 预览资源列表 */
    private List<ResourceBean> previewList = new ArrayList<>(16);
    /** 回放资源列表 */
    private List<ResourceBean> playbackList = new ArrayList<>(4);

    private ResourceSelection() {
    }

    /**
     * The live list is returned, so a caller's changes alter the shared state; an unknown type
     * gets an immutable empty list.
     */
    public List<ResourceBean> getResourceList(String type) {
        if (TextUtils.equals(type, "preview")) {
            return previewList;
        }

        if (TextUtils.equals(type, "playback")) {
            return playbackList;
        }

        return Collections.emptyList();
    }

    public ResourceBean takeResource(String type, String cameraIndexCode) {
        if (TextUtils.equals(type, "preview")) {
            return takeResource(cameraIndexCode, previewList);
        }

        if (TextUtils.equals(type, "playback")) {
            return takeResource(cameraIndexCode, playbackList);
        }

        return null;
    }

    /**
     * Returns the bean's new index, or -1 for an unknown type or a full list. The size check runs
     * before the duplicate check, so a full list rejects even a code it already holds. Example:
     * with three preview beans, adding a new code returns 3, while re-adding the code at index 0
     * removes it there and returns 2.
     */
    public int addResource(String type, ResourceBean resourceBean) {
        if (TextUtils.equals(type, "preview")) {
            if (previewList.size() >= 16) {
                return -1;
            }

            addResource(resourceBean, previewList);
            return previewList.indexOf(resourceBean);
        }

        if (TextUtils.equals(type, "playback")) {
            if (playbackList.size() >= 4) {
                return -1;
            }

            addResource(resourceBean, playbackList);
            return playbackList.indexOf(resourceBean);
        }

        return -1;
    }

    public List<ResourceBean> getSelectedList(String type) {
        if (TextUtils.equals(type, "preview")) {
            return selectedPreviewList;
        }

        if (TextUtils.equals(type, "playback")) {
            return selectedPlaybackList;
        }

        return Collections.emptyList();
    }

    public int getSelectedCount(String type) {
        if (TextUtils.equals(type, "preview")) {
            return selectedPreviewList.size();
        }

        if (TextUtils.equals(type, "playback")) {
            return selectedPlaybackList.size();
        }

        return 0;
    }

    public int getSelectedIndex(String type, String cameraIndexCode) {
        if (TextUtils.equals(type, "preview")) {
            return indexOfResource(cameraIndexCode, selectedPreviewList);
        }

        if (TextUtils.equals(type, "playback")) {
            return indexOfResource(cameraIndexCode, selectedPlaybackList);
        }

        return -1;
    }

    public ResourceBean takeSelectedResource(String type, String cameraIndexCode) {
        if (TextUtils.equals(type, "preview")) {
            return takeResource(cameraIndexCode, selectedPreviewList);
        }

        if (TextUtils.equals(type, "playback")) {
            return takeResource(cameraIndexCode, selectedPlaybackList);
        }

        return null;
    }

    /**
     * Works like addResource on the selected lists, and also shows a short toast when the cap is
     * reached.
     */
    public int addSelectedResource(String type, ResourceBean resourceBean) {
        if (TextUtils.equals(type, "preview")) {
            if (selectedPreviewList.size() >= 16) {
                ToastUtils.showShort(ISMSUtils.getString(R.string.isms_vmspad_reach_selected_max_num));
                return -1;
            }

            addResource(resourceBean, selectedPreviewList);
            return selectedPreviewList.indexOf(resourceBean);
        }

        if (TextUtils.equals(type, "playback")) {
            if (selectedPlaybackList.size() >= 4) {
                ToastUtils.showShort(ISMSUtils.getString(R.string.isms_vmspad_reach_selected_max_num));
                return -1;
            }

            addResource(resourceBean, selectedPlaybackList);
            return selectedPlaybackList.indexOf(resourceBean);
        }

        return -1;
    }

    /**
     * Returns the position of the first bean whose index code matches; TextUtils.equals treats two
     * nulls as equal, so a null code matches a bean with a null code.
     */
    private int indexOfResource(String cameraIndexCode, List<ResourceBean> resourceList) {
        for (ResourceBean resource : resourceList) {
            if (TextUtils.equals(cameraIndexCode, resource.getIndexCode())) {
                return resourceList.indexOf(resource);
            }
        }
        return -1;
    }

    /**
     * When a bean with the same code is already listed, the old one is removed and the new one
     * appended, so each code appears once and the re-added one moves to the end.
     */
    private void addResource(ResourceBean resourceBean, List<ResourceBean> resourceList) {
        String cameraIndexCode = resourceBean.getIndexCode();

        int index = indexOfResource(cameraIndexCode, resourceList);
        if (index == -1) {
            resourceList.add(resourceBean);
            return;
        }

        int realIndex = -1;
        for (ResourceBean listCameraBean : resourceList) {
            if (TextUtils.equals(cameraIndexCode, listCameraBean.getIndexCode())) {
                realIndex = resourceList.indexOf(listCameraBean);
                break;
            }
        }

        resourceList.remove(realIndex);
        resourceList.add(resourceBean);
    }

    /**
     * The loop breaks before anything is removed, so the list is never changed while the iterator
     * is in use; null is returned when no code matches.
     */
    private ResourceBean takeResource(String cameraIndexCode, List<ResourceBean> resourceList) {
        Iterator<ResourceBean> iterator = resourceList.iterator();
        int index = -1;
        ResourceBean resourceBean;
        while (iterator.hasNext()) {
            ResourceBean resource = iterator.next();
            if (TextUtils.equals(cameraIndexCode, resource.getIndexCode())) {
                index = resourceList.indexOf(resource);
                break;
            }
        }

        if (index >= 0) {
            resourceBean = resourceList.remove(index);
        } else {
            resourceBean = null;
        }

        return resourceBean;
    }

    /**
     * Empties both preview lists together; clearPlayback does the same for the playback lists.
     */
    public void clearPreview() {
        selectedPreviewList.clear();
        previewList.clear();
    }

    public void clearPlayback() {
        selectedPlaybackList.clear();
        playbackList.clear();
    }
}
