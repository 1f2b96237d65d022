/*
 * Binds each MessageChainBean to a list row: a background for selection, a marker when unhandled,
 * the rule name, a relative start time with an optional daylight-saving badge, an ongoing-alarm
 * icon and a level color dot. The adapter only creates holders; all binding is in the holder's
 * setData. Recycled rows reuse those views, so each visual branch sets both the shown and hidden
 * state.
 */
package hik.bussiness.isms.elspad.center;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.bean.MessageChainBean;
import hik.bussiness.isms.elspad.widgets.RoundTextView;
import hik.common.isms.corewrapper.util.AppUtils2;
import hik.common.isms.corewrapper.util.DstUtils;
import hik.common.isms.corewrapper.util.TimeUtils;

import java.util.Date;
import java.util.TimeZone;

/**
 * 消息链列表项的适配器
 *
 */
public class MessageListAdapter extends RecyclerArrayAdapter<MessageChainBean> {
    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageChainViewHolder(parent);
    }

    private class MessageChainViewHolder extends BaseViewHolder<MessageChainBean> {
        /**
         * 报警等级
         */
        private final RoundTextView levelView;
        /**
         * 报警时间
         */
        private final TextView timeView;
        /**
         * 夏令时标识
         */
        private final ImageView timeDstView;
        /**
         * 报警名称
         */
        private final TextView ruleNameView;

        /**
         * 是否恢复
         */
        private final ImageView alarmImage;

        /**
         * 是否处理
         */
        private final ImageView handleStatusView;
        /**
         * 布局
         */
        private final LinearLayout container;

        public MessageChainViewHolder(ViewGroup parent) {
            super(parent, R.layout.isms_elspad_view_message_center_recycler_list_item);
            levelView = $(R.id.message_center_list_item_level_image);
            ruleNameView = $(R.id.message_center_list_item_event_rule_text);
            timeView = $(R.id.message_center_list_item_time_text);
            alarmImage = $(R.id.message_center_viewpager_event_source_alarm_image);
            handleStatusView = $(R.id.message_center_list_item_handle_status);
            container = $(R.id.message_center_list_item_relative);
            timeDstView = $(R.id.message_center_list_item_time_dst);
        }


        @Override
        public void setData(MessageChainBean bean) {
            super.setData(bean);
            // A null bean leaves the row's views as they were.
            if (bean == null) {
                return;
            }
            // 改变背景
            if (bean.isSelect()) {
                container.setBackgroundResource(R.color.isms_portal_gray_f0);
            } else {
                container.setBackgroundResource(R.color.isms_portal_white);
            }

            // 是否处理
            if (bean.getHandleStatus() == 0) {
                // Only handle status 0 shows the marker; any other value hides it.
                handleStatusView.setVisibility(View.VISIBLE);
            } else {
                handleStatusView.setVisibility(View.GONE);
            }

            ruleNameView.setText(TextUtils.isEmpty(bean.getRuleName()) ? "" : bean.getRuleName());

            String time = bean.getStartTime();
            // When the start time is empty these keep 0 and "". The row then shows no time, and
            // the daylight-saving check below runs with 0.
            long gregorianTimeMillis = 0;
            String relativeTime = "";
            Date dateTime = TimeUtils.parseDateTime(time);
            // Times that TimeUtils.parseDateTime accepts are formatted without any offset. The
            // fallback branch is for strings it rejects.
            if (dateTime != null) {
                gregorianTimeMillis = dateTime.getTime();
                relativeTime = TimeUtils.formatRelativeTime(gregorianTimeMillis, "");
            } else if (!TextUtils.isEmpty(time)) {
                // The offset is cut from the first '+' to the end, or else from the last '-'. A
                // string ending in "+08:00" yields "+08:00", and one ending in "-05:00" yields
                // "-05:00".
                String timeDiff = time.contains("+") ? time.substring(time.indexOf("+")) :
                        time.substring(time.lastIndexOf("-"));
                gregorianTimeMillis = TimeUtils.parseToCalendar(time).getTimeInMillis();
                // The extracted offset is only passed on when AppUtils2.isTimeDiffEnabled() is
                // true; otherwise the time is formatted with an empty offset, as in the first
                // branch.
                relativeTime = AppUtils2.isTimeDiffEnabled()
                        ? TimeUtils.formatRelativeTime(gregorianTimeMillis, timeDiff)
                        : TimeUtils.formatRelativeTime(gregorianTimeMillis, "");
            }
            timeView.setText(TextUtils.isEmpty(bean.getStartTime()) ? "" : relativeTime);

            // The badge needs three conditions: DstUtils reports daylight saving ending for the
            // default zone at that instant, offset display is off, and the time is before today.
            if (DstUtils.isDstEnding(TimeZone.getDefault(), gregorianTimeMillis) && !AppUtils2.isTimeDiffEnabled() && TimeUtils.isBeforeToday(gregorianTimeMillis)) {
                timeDstView.setVisibility(View.VISIBLE);
            } else {
                timeDstView.setVisibility(View.GONE);
            }


            // INVISIBLE rather than GONE keeps the icon's space so rows stay aligned. The icon
            // shows only while the chain has no end time.
            alarmImage.setVisibility(TextUtils.isEmpty(bean.getEndTime()) ? View.VISIBLE : View.INVISIBLE);

            int level = Color.parseColor(bean.getEventLevelColor());
            // Setting alpha to 255 forces full opacity, so a level color such as #80FF0000 is
            // drawn as 0xFFFF0000.
            levelView.setRoundBackgroundColor(ColorUtils.setAlphaComponent(level, 255));
        }
    }
}
