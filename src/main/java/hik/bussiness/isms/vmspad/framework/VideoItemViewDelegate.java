/*
 * Supplies the module's row on a shared settings page. It returns one inflated view only when the
 * caller passes this module's name, and a click on that view posts a ShowSetEvent naming the
 * module.
 */
package hik.bussiness.isms.vmspad.framework;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import hik.bussiness.isms.vmspad.R;
import hik.common.hi.framework.itemview.interfaces.IHiItemViewDelegate;
import hik.common.isms.basic.event.ShowSetEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * isms设置界面的模块条目入口
 */
public class VideoItemViewDelegate implements IHiItemViewDelegate {


    @Override
    public List<View> getMeItemViewsOfModule(Context context, String jumpExtra, List<String> menuKeys) {
        // Returns null for every input, so this delegate offers no item views for the "me" page.
        return null;
    }

    @Override
    public List<View> getSettingItemViewsOfModule(Context context, String jumpExtra, List<String> menuKeys) {
        List<View> views = new ArrayList<>();
        // A null or empty jumpExtra, and any value other than "b-isms-vmspad", returns null rather
        // than an empty list.
        if (TextUtils.isEmpty(jumpExtra)) {
            return null;
        }
        if (jumpExtra.equals("b-isms-vmspad")) {
            views.add(createSettingItemView(context));
        } else {
            return null;
        }
        return views;
    }

    private View createSettingItemView(Context context) {
        // Inflated with no parent, so layout parameters on the layout's root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.isms_vmspad_item_table_video_set_layout, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowSetEvent showSetEvent = new ShowSetEvent();
                // Each click builds a new event with id 12294 and the module name.
                showSetEvent.setEventId(12294);
                showSetEvent.setModuleName("b-isms-vmspad");
                EventBus.getDefault().post(showSetEvent);
            }
        });
        return view;
    }
}
