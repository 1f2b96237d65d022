package com.dalsabex.huicommon.color;

import android.util.Log;

import com.dalsabex.huicommon.CommonUtils;

import java.io.Serializable;

/**
 *
 * 主题色板及其透明度变体；
 * 以下一级字段名请按照如下变量名来写，否则获取不到值：
 *
 * 品牌色 brand
 * 品牌强调色 brandPre
 * 紧急操作 urgent
 * 警告提示 warning
 * 提示 remind
 * 成功 sucess
 * 普通信息提示 info
 * 链接 link
 * 中性 neutral
 * 亮底中性 neutralf
 */

public class ColorConfig implements Serializable{

    /**
     * Changing this id makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 禁用透明度控制
     */
    private String disable;

    private String neutral1;
    private String neutral2;
    private String neutral3;
    private String neutral4;
    private String neutral5;
    private String neutral6;
    private String neutral7;
    private String neutral8;
    private String neutral9;

    /**
     * 品牌色，默认安防红版本#E62428
     */
    private String brand = ColorDefaults.brandColor;

    /**
     * 品牌色变体，在手柄和页面点击反馈上使用
     */
    private String brandPre = ColorDefaults.brandPreColor;

    /**
     * 紧急操作
     */
    private String urgent  = ColorDefaults.urgentColor;

    /**
     * 警告提示
     */
    private String warning  = ColorDefaults.warningColor;

    /**
     * 提示
     */
    private String remind  = ColorDefaults.remindColor;

    /**
     * 成功
     */
    private String sucess = ColorDefaults.successColor;

    /**
     * 普通信息提示
     */
    private String info = ColorDefaults.infoColor;

    /**
     * 链接
     */
    private String link  = ColorDefaults.linkColor;

    /**
     * 中性
     */
    private String neutral  = ColorDefaults.neutralColor;


    /**
     *  反白底中性色彩
     */
    private String neutralf  = ColorDefaults.neutralfColor;


    /**
     * 品牌色
     * @return 如果定制过，返回定制的品牌色，非定制或没找到定值，返回默认的安防红色#E62428
     */
    public String getBrand() {
        Log.e("color","getBrand: "+ColorDefaults.brandColor);
        Log.e("color","brand: "+brand);

        // A blank value, for example from JSON, falls back to the default instead of returning an
        // empty colour.
        if(CommonUtils.isEmpty(brand)){
            return ColorDefaults.brandColor;
        }else {
            return brand;
        }
    }

    /**
     * 紧急操作
     * @return 如果有定制，返回定制的紧急操作颜色，没有返回默认色彩#FA3239
     */
    public String getUrgent() {
        if(CommonUtils.isEmpty(urgent)){
            return ColorDefaults.urgentColor;
        }else {
            return urgent;
        }
    }

    /**
     * 品牌色变体
     * @return 变体色，在按钮点击效果上有应用
     */
    public String getBrandPre() {
        if(CommonUtils.isEmpty(brandPre)){
            return ColorDefaults.brandPreColor;
        }else {
            return brandPre;
        }
    }

    /**
     * 不适用状态的表现形式：
     * 品牌色加40%的透明度
     */
    public String getDisable() {
        // Uses getBrand, so a blank brand is replaced by the default before the alpha is applied.
        return withAlpha( 40, getBrand(), disable);
    }

    /**
     * 次要文字颜色
     */
    public String getNeutral70() {
        // neutral defaults to "#000000", so 70 percent gives "#b2000000" since 178.5 truncates to
        // 178.
        return withAlpha( 70, getNeutralOrDefault(), neutral2);
    }

    /**
     * 分割线
     */
    public String getNeutral20() {
        return withAlpha( 20, getNeutralOrDefault(), neutral5);
    }

    /**
     * 次要区域底色
     */
    public String getNeutral12() {
        return withAlpha(12, getNeutralOrDefault(), neutral6);
    }

    /**
     * 页面背景色
     */
    public String getNeutral8() {
        // 8 percent is 20.4, truncated to 20, hex "14", giving "#14000000" with the default
        // neutral.
        return withAlpha(8, getNeutralOrDefault(), neutral7);
    }


    public String getNeutral4() {
        return withAlpha( 4, getNeutralOrDefault(), neutral9);
    }

    private String getNeutralOrDefault() {
        return CommonUtils.isEmpty(neutral) ? ColorDefaults.neutralColor : neutral;
    }





    /**
     * 普通底的底色，默认白底
     */
    public String getNeutralf() {
        if(CommonUtils.isEmpty(neutralf)){
            return ColorDefaults.neutralfColor;
        }else {
            return neutralf;
        }
    }



    /**
     * Role names the widgets read; each is one of the palette values above. The brand roles give
     * #RRGGBB, which callers may prefix with an alpha.
     */
    public String getThemeColor() {
        return getBrand();
    }

    public String getPrimaryColor() {
        return getBrand();
    }

    public String getSelectedTextColor() {
        return getBrand();
    }

    public String getContrastColor() {
        return getNeutralf();
    }

    public String getBackgroundColor() {
        return getNeutralf();
    }

    public String getTextColor() {
        return getNeutral70();
    }

    public String getBorderColor() {
        return getNeutral20();
    }

    public String getDividerColor() {
        return getNeutral20();
    }

    public String getPressedColor() {
        return getNeutral12();
    }

    public String getFillColor() {
        return getNeutral4();
    }

    /**
     * 16进制的%转颜色
     * @param alpha 透明度百分比
     * @param color16 16进制的颜色值
     * @param colorhue 定制值（未使用）
     * @return 带透明度的颜色值 #AARRGGBB
     */
    private String withAlpha(int alpha,String color16, String colorhue){
        // Only percents from 0 to 100 keep the alpha within two hex digits; larger values overflow
        // the #AARRGGBB layout.
        String s = Integer.toHexString((int) (alpha * 0.01 * 255.0));
        String color;
        if (s.length() == 2) {
            color = "#" + s + color16.split("#")[1];
        } else {
            color = "#" + "0" + s + color16.split("#")[1];
        }

        Log.d("HuiCommonSDK", "percentToARGB: " + color);

        return color;

    }


}
