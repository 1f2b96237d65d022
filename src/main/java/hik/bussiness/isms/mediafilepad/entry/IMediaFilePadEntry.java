package hik.bussiness.isms.mediafilepad.entry;

import android.content.Context;

/**
 * Description: 媒体文件模块入口
 */
public interface IMediaFilePadEntry {
    /**
     * @description 进入媒体文件模块
     */
    void enterModule(Context context);
}
