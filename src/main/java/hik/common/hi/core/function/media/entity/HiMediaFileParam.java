/*
 * Package-private holder pairing a log tag and a media type, both fixed at construction. It also
 * carries public mutable fields for a JPEG snapshot buffer, its size and its original width and
 * height.
 */
package hik.common.hi.core.function.media.entity;

/**
 * 保存文件时需要的参数类
 */
 class HiMediaFileParam {
    /**
     * 日志tag
     */
    private String mTag = "HiFrame";
    /**
     * 类型
     */
    private int mType;
    /**
     * 录像视频截图
     */
    public byte[] mJpegBuffer = null;
    /**
     * 录像视频截图大小
     */
    public int mJpegSize = 0;
    /**
     * 视频截图原始宽度值
     */
    public int mWidth = 0;
    /**
     * 视频截图原始高度值
     */
    public int mHeight = 0;

    /**
     *
     * @param tag 日志tag
     * @param type 类型
     */
    public HiMediaFileParam(String tag, int type) {
        // Unlike HiMediaFile, a null or empty tag is stored as is, replacing the HiFrame default.
        mTag = tag;
        mType = type;
    }


    public String getTag() {
        return mTag;
    }

    public int getType() {
        return mType;
    }

}
