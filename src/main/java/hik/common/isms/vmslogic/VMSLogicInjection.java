/*
 * Static factory methods that give callers ready instances: a RemoteVideoDataResource as the
 * remote data source, and preview or playback presenters built around the view passed in.
 */
package hik.common.isms.vmslogic;

import androidx.annotation.Keep;

import hik.common.isms.vmslogic.data.RemoteDataSource;
import hik.common.isms.vmslogic.data.RemoteVideoDataResource;
import hik.common.isms.vmslogic.player.PlaybackWindowContract;
import hik.common.isms.vmslogic.player.PlaybackWindowPresenter;
import hik.common.isms.vmslogic.player.PreviewWindowContract;
import hik.common.isms.vmslogic.player.PreviewWindowPresenter;

/**
 * 本类为vmsLogic对外提供实例对象的工厂类
 */
@Keep
public class VMSLogicInjection {

    /**
     * Each call builds a new RemoteVideoDataResource; nothing is cached, so separate callers get
     * separate instances.
     */
    public static RemoteDataSource provideRemoteDataSource() {
        return new RemoteVideoDataResource();
    }

    /**
     * 提供预览窗口P层对象实例
     *
     * @param view 预览窗口V层
     * @return VmsLogic 预览窗口P层接口
     */
    public static PreviewWindowContract.Presenter providePreviewWindowPresenter(PreviewWindowContract.PreviewView view) {
        // The presenter is created anew on every call and bound to the given view.
        return new PreviewWindowPresenter(view);
    }

    /**
     * 提供回放窗口P层对象实例
     *
     * @param view 回放窗口V层
     * @return VmsLogic 回放窗口P层接口
     */
    public static PlaybackWindowContract.PlaybackPresenter providePlaybackWindowPresenter(PlaybackWindowContract.PlaybackView view) {
        // Same as the preview factory: a fresh presenter on each call, bound to this view.
        return new PlaybackWindowPresenter(view);
    }

}
