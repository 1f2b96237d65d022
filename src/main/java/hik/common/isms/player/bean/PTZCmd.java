/*
 * Groups integer command codes for a pan-tilt-zoom camera into four allowed-value annotations:
 * Control for movement, zoom, focus and iris, Preset for preset points, Cruise for patrol
 * sequences, and Action for start or end. Each nested annotation lists its members through
 * PlayerIntDef and has CLASS retention, so these lists are stored in class files but are not
 * visible at runtime. The codes are not contiguous, and no value appears in two groups. The
 * diagonal moves are numbered UP_LEFT 25, UP_RIGHT 26, DOWN_LEFT 27 and DOWN_RIGHT 28, which is
 * not their declaration order.
 */
package hik.common.isms.player.bean;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 球机控制命令
 */
@Keep
public class PTZCmd {

    /**
     * The start and end flags, 0 and 1, make up the Action set declared at the bottom of the
     * class.
     */
    public static final int ACTION_START = 0;
    public static final int ACTION_END = 1;
    /**
     * Default speed value for PTZ commands, held as a plain int with no range check in this class.
     */
    public static final int DEFAULT_PTZ_SPEED = 4;

    /**
     * PTZ控制命令类型, 见CUSTOM_CMD_XXX枚举常量
     */
    @PlayerIntDef({CUSTOM_CMD_INVALID, CUSTOM_CMD_UP, CUSTOM_CMD_DOWN, CUSTOM_CMD_LEFT, CUSTOM_CMD_RIGHT, CUSTOM_CMD_UP_LEFT, CUSTOM_CMD_DOWN_LEFT, CUSTOM_CMD_UP_RIGHT, CUSTOM_CMD_DOWN_RIGHT,
             CUSTOM_CMD_AUTO, CUSTOM_CMD_ZOOM_IN, CUSTOM_CMD_ZOOM_OUT, CUSTOM_CMD_FOCUS_NEAR, CUSTOM_CMD_FOCUS_FAR, CUSTOM_CMD_IRIS_UP, CUSTOM_CMD_IRIS_DOWN})
    @Retention(RetentionPolicy.CLASS)
    public @interface Control {
    }

    /**
     * 云台控制命令枚举值
     */
    public static final int CUSTOM_CMD_INVALID = -1;
    // 上
    public static final int CUSTOM_CMD_UP = 21;
    // 下
    public static final int CUSTOM_CMD_DOWN = 22;
    // 左
    public static final int CUSTOM_CMD_LEFT = 23;
    // 右
    public static final int CUSTOM_CMD_RIGHT = 24;
    // 左上
    public static final int CUSTOM_CMD_UP_LEFT = 25;
    // 左下
    public static final int CUSTOM_CMD_DOWN_LEFT = 27;
    // 右上
    public static final int CUSTOM_CMD_UP_RIGHT = 26;
    // 右下
    public static final int CUSTOM_CMD_DOWN_RIGHT = 28;
    // 围绕中心转动,自动
    public static final int CUSTOM_CMD_AUTO = 29;
    // 镜头拉远
    public static final int CUSTOM_CMD_ZOOM_OUT = 12;
    // 镜头拉近
    public static final int CUSTOM_CMD_ZOOM_IN = 11;
    // 焦距变大
    public static final int CUSTOM_CMD_FOCUS_NEAR = 13;
    // 焦距变小
    public static final int CUSTOM_CMD_FOCUS_FAR = 14;
    // 光圈增大
    public static final int CUSTOM_CMD_IRIS_UP = 15;
    // 光圈变小
    public static final int CUSTOM_CMD_IRIS_DOWN = 16;

    /**
     * 预置点命令类型, 见CUSTOM_CMD_XXX枚举常量
     */
    @PlayerIntDef({CUSTOM_CMD_SET_PRESET, CUSTOM_CMD_CLE_PRESET, CUSTOM_CMD_GOTO_PRESET, CUSTOM_CMD_GET_PRESETS})
    @Retention(RetentionPolicy.CLASS)
    public @interface Preset {
    }

    /**
     * 预置点操作枚举值
     */
    // 设置预置点
    public static final int CUSTOM_CMD_SET_PRESET = 8;
    // 删除预置点
    public static final int CUSTOM_CMD_CLE_PRESET = 9;
    // 转到预置点
    public static final int CUSTOM_CMD_GOTO_PRESET = 39;
    // 获取预置点列表
    public static final int CUSTOM_CMD_GET_PRESETS = 40;

    /**
     * 巡航命令类型, 见巡航操作枚举常量
     */
    @PlayerIntDef({FILL_PRE_SEQ, SET_SEQ_DWELL, SET_SEQ_SPEED, CLE_PRE_SEQ, RUN_SEQ, STOP_SEQ})
    @Retention(RetentionPolicy.CLASS)
    public @interface Cruise {
    }

    /**
     * 巡航操作枚举值
     */
    // 将一个预置点加入巡航序列
    public static final int FILL_PRE_SEQ = 30;
    // 设置巡航点停顿时间
    public static final int SET_SEQ_DWELL = 31;
    // 设置巡航速度
    public static final int SET_SEQ_SPEED = 32;
    // 删除整个巡航序列
    public static final int CLE_PRE_SEQ = 33;
    // 启动巡航
    public static final int RUN_SEQ = 37;
    // 停止巡航
    public static final int STOP_SEQ = 38;

    /**
     * 操作动作：开始或结束
     */
    @PlayerIntDef({ACTION_START, ACTION_END})
    @Retention(RetentionPolicy.CLASS)
    public @interface Action {
    }
}
