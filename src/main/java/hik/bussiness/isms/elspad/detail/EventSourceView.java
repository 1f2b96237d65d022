/*
 * Shows one event's type, source resource name and location in a layout inflated from a
 * MessageSourceBean. Only the constructor that takes a bean inflates the layout and fills the
 * texts; the other two constructors leave the view with no children. An empty or null field
 * becomes an empty string instead of being shown as missing.
 */
package hik.bussiness.isms.elspad.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.bean.MessageSourceBean;
import hik.common.isms.basic.utils.EventTypeDataUtil;

import java.text.MessageFormat;

public class EventSourceView extends FrameLayout {
    private MessageSourceBean sourceBean;

    public EventSourceView(Context context) {
        super(context);
    }

    public EventSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventSourceView(Context context, MessageSourceBean sourceBean) {
        super(context);
        this.sourceBean = sourceBean;
        bindViews();
    }

    private void bindViews() {
        inflate(getContext(), R.layout.isms_elspad_view_message_center_viewpager, this);
        TextView eventTypeText = findViewById(R.id.message_center_viewpager_event_type_text);
        TextView eventSourceText = findViewById(R.id.message_center_viewpager_event_source_text);
        TextView eventLocationText = findViewById(R.id.message_center_viewpager_event_location_text);
        MessageSourceBean tmp = sourceBean;
        if (tmp != null) {
            // The type code decides whether anything is shown; when it is non-empty,
            // EventTypeDataUtil resolves the display name from the code and the bean's own type
            // name.
            eventTypeText.setText(TextUtils.isEmpty(tmp.getEventType()) ? "" : EventTypeDataUtil.getEventTypeName(sourceBean.getEventType(), sourceBean.getEventTypeName()));
            eventSourceText.setText(TextUtils.isEmpty(sourceBean.getResName()) ? "" : sourceBean.getResName());
            // Region and location are joined with a slash, and each empty part is dropped: region
            // "A" and location "B" give "A/B", only "B" gives "/B", and only "A" gives "A".
            eventLocationText.setText(MessageFormat.format("{0}{1}", TextUtils.isEmpty(sourceBean.getRegionName()) ? "" : sourceBean.getRegionName(), TextUtils.isEmpty(sourceBean.getLocationName()) ? "" : "/" + sourceBean.getLocationName()));
        }
    }
}
