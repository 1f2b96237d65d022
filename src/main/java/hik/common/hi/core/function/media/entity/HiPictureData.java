package hik.common.hi.core.function.media.entity;

import hik.common.hi.core.function.media.manager.PICTURE_FORMAT;

/**
 * 图片数据类
 */
public class HiPictureData {
    /**
     * 图片格式，默认为PICTURE_FORMAT.JPEG
     */
    private PICTURE_FORMAT mPicFormat = PICTURE_FORMAT.JPEG;
    /**
     * 图片数据
     */
    private byte[] mPicBuffer = null;
    /**
     * mPicBuffer的有效数据长度
     */
    private int mPicSize = 0;
    /**
     * 图片原始宽度
     */
    private int mOriginalWidth = 0;
    /**
     * 图片原始高度
     */
    private int mOriginalHeight = 0;

    /**
     * @param picBuffer      图片数据
     * @param picSize        图片数据长度
     * @param originalWidth  图片宽度
     * @param originalHeight 图片高度
     */
    public HiPictureData(byte[] picBuffer, int picSize, int originalWidth, int originalHeight) {
        // Defaults the format to JPEG.
        this(picBuffer, picSize, originalWidth, originalHeight, PICTURE_FORMAT.JPEG);
    }

    /**
     * @param picBuffer      图片数据
     * @param picSize        图片数据长度
     * @param originalWidth  图片宽度
     * @param originalHeight 图片高度
     * @param picFormat      图片格式
     */
    public HiPictureData(byte[] picBuffer, int picSize, int originalWidth, int originalHeight, PICTURE_FORMAT picFormat) {
        // The array is kept by reference, so later changes by the caller show through
        // getPicBuffer.
        mPicBuffer = picBuffer;
        // picSize gives the valid length and may be less than the array length; readers should use
        // it, not picBuffer.length.
        mPicSize = picSize;
        mOriginalWidth = originalWidth;
        mOriginalHeight = originalHeight;
        mPicFormat = picFormat;
    }

    /**
     * 获取图片高度
     */
    public int getOriginalHeight() {
        return mOriginalHeight;
    }

    /**
     * 获取图片宽度
     */
    public int getOriginalWidth() {
        return mOriginalWidth;
    }

    /**
     * 获取图片数据
     */
    public byte[] getPicBuffer() {
        return mPicBuffer;
    }

    /**
     * 获取图片格式
     */
    public PICTURE_FORMAT getPicFormat() {
        return mPicFormat;
    }

    /**
     * 获取图片数据长度
     */
    public int getPicSize() {
        return mPicSize;
    }


}
