/*
 * Builds the extra view shown beside each of the three menu keys. Each view is inflated from the
 * same layout with no parent, and only the picture-query view gets its own icon. A click posts a
 * new ResourceViewEvent holding the menu key and a per-key id: 12291 for preview, 12292 for
 * replay, 12293 for picture query. Any other key gets null.
 */
package hik.bussiness.isms.vmspad.framework;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import hik.bussiness.isms.vmspad.R;
import hik.bussiness.isms.vmspad.event.ResourceViewEvent;
import hik.common.hi.framework.menu.interfaces.IHiMenuExtraViewDelegate;

import org.greenrobot.eventbus.EventBus;

/**
 * 菜单条目的附加视图入口
 */
public class VideoMenuExtraViewDelegate implements IHiMenuExtraViewDelegate {


    @Override
    public View getMenuExtraView(Context context, String menuKey) {
        if (TextUtils.equals(menuKey, "vmspad_preview")) {
            return createPreviewExtraView(context, menuKey);
        } else if (TextUtils.equals(menuKey, "vmspad_replay")) {
            return createReplayExtraView(context, menuKey);
        }
        else if (TextUtils.equals(menuKey, "vmspad_picture_query")) {
            return createPictureQueryExtraView(context, menuKey);
        }
        return null;
    }

    /**
     * menuKey is final so the anonymous click listener can capture it, and each click builds a
     * fresh event instead of reusing one.
     */
    private View createPreviewExtraView(Context context, final String menuKey) {
        View view = LayoutInflater.from(context).inflate(R.layout.isms_vmspad_menu_extra_right_view, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceViewEvent resourceViewEvent = new ResourceViewEvent();
                resourceViewEvent.setEventId(12291);
                resourceViewEvent.setMenuKey(menuKey);
                EventBus.getDefault().post(resourceViewEvent);
            }
        });
        return view;
    }

    private View createReplayExtraView(Context context, final String menuKey) {
        View view = LayoutInflater.from(context).inflate(R.layout.isms_vmspad_menu_extra_right_view, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceViewEvent resourceViewEvent = new ResourceViewEvent();
                resourceViewEvent.setEventId(12292);
                resourceViewEvent.setMenuKey(menuKey);
                EventBus.getDefault().post(resourceViewEvent);
            }
        });
        return view;
    }

    private View createPictureQueryExtraView(Context context, final String menuKey) {
        // The cast requires the layout's root to be an ImageView, or a ClassCastException is
        // thrown here; the other two builders accept any root view.
        ImageView view = (ImageView) LayoutInflater.from(context).inflate(R.layout.isms_vmspad_menu_extra_right_view, null);
        // Only this view replaces the layout's image; the preview and replay views show whatever
        // the layout defines.
        view.setImageResource(R.drawable.isms_vmspad_icon_picture_query_config);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceViewEvent resourceViewEvent = new ResourceViewEvent();
                resourceViewEvent.setEventId(12293);
                resourceViewEvent.setMenuKey(menuKey);
                EventBus.getDefault().post(resourceViewEvent);
            }
        });
        return view;
    }

}
