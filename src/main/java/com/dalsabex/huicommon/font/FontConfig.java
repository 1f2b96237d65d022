package com.dalsabex.huicommon.font;

import java.io.Serializable;

/**
 * 大标题 34
 * 中标题 28
 * 小标题 22
 * 重要信息 18
 * 主要文本 16
 * 次要信息 14
 * 帮助文字辅助信息 12
 * 提示信息 10
 */


public class FontConfig implements Serializable{
    private static final long serialVersionUID = 2L;
    /**
     * Gson matches JSON keys to these exact field names, including snallTitle, so renaming one
     * drops stored values.
     */
    private float largeTitle = FontDefaults.largeTitleSize;//大标题
    private float middleTitle = FontDefaults.middleTitleSize;//中标题
    private float snallTitle = FontDefaults.smallTitleSize;//小标题
    private float importInfoTitle = FontDefaults.importInfoTitleSize;//重要信息
    private float majorTextTitle = FontDefaults.majorTextSize;//主要文本
    private float minorTextTitle = FontDefaults.minorTextSize;//次要信息
    private float helpTextTitle = FontDefaults.helpTextSize;//帮助文字辅助信息
    private float tipInfoTitle = FontDefaults.tipInfoSize;//提示信息

    /**
     * Sizes in whole sp, as the widgets use them.
     */
    public int getMajorTextTitle() {
        return (int) majorTextTitle;
    }

    public int getMinorTextTitle() {
        return (int) minorTextTitle;
    }
}
