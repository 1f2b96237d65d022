package hik.common.isms.basic.event;

import androidx.annotation.Keep;

/**
 * <p>
 * 定义 EventID
 */
@Keep
public interface EventConstant {
    //显示或隐藏消息通知右上角红色圆点
    int EVENT_NOTIFICATION_DOT_CONTROL = 0x1004;

    //关闭弹出窗口
    int EVENT_WINDOW_CLOSE_ID = 0x1000;

    //开始、结束屏幕旋转
    int EVENT_SCREEN_ROTATE_CONTROL = 0x1001;

    //跳转到设置
    int EVENT_SHOW_SET_ID = 0x3006;
}
