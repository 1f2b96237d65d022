package hik.common.isms.basic.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * <p>
 * Fragment基础类
 */
public class LazyBaseFragment extends BaseFragment {
    /**
     * Reset to true on every create and destroy.
     */
    private boolean useCachedView;

    /**
     * 是否需要懒加载
     */
    private boolean needsLazyLoad;
    /**
     * 是否对用户可见
     */
    private boolean visible;

    private View rootView;

    /**
     * Visibility callbacks fire only after a view exists; earlier hints are picked up in
     * onViewCreated through getUserVisibleHint.
     */
    @Override
    public void setUserVisibleHint(boolean visibleYes) {
        super.setUserVisibleHint(visibleYes);

        //视图尚未创建
        if (rootView == null) {
            return;
        }
        // The lazy load runs once per fragment instance, on the first visible hint after the view
        // exists.
        if (needsLazyLoad && visibleYes) {
            needsLazyLoad = false;
            onLazyLoad();
        }

        if (visibleYes) {
            visible = true;
            onUserVisibilityChanged(true);
        } else if (visible) {
            visible = false;
            onUserVisibilityChanged(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetState();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The created view is kept until onDestroyView releases it.
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {
                if (needsLazyLoad) {
                    needsLazyLoad = false;
                    onLazyLoad();
                }
                visible = true;
                onUserVisibilityChanged(true);
            }
        }
        super.onViewCreated(useCachedView ? rootView : view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (visible) {
            visible = false;
            onUserVisibilityChanged(false);
        }
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flags so a reused instance loads lazily again.
        resetState();
    }

    private void resetState() {
        //是否需要懒加载
        needsLazyLoad = true;
        //重置可见状态
        visible = false;
        rootView = null;
        //是否使用缓存
        useCachedView = true;
    }

    /**
     * True between a visible and a hidden callback.
     */
    protected boolean isLazyVisible() {
        return visible;
    }

    /**
     * Called when the fragment's view exists and its visibility to the user changes.
     *
     * @param isVisible true  not visible -> visible
     *                  false visible -> not visible
     */
    protected void onUserVisibilityChanged(boolean isVisible) {
    }

    /**
     * lazy load data, called once the fragment's view has been created and it becomes visible
     */
    protected void onLazyLoad() {
    }
}
