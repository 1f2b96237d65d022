/*
 * Shows one mixed list of regions and resources: getViewType picks the row type by item class and
 * OnCreateViewHolder builds the matching holder from that ordinal. Resource rows show a name, a
 * cascade tag, an icon and, in multi-select mode, the item's 1-based place in the selection kept
 * by ResourceSelection. Region rows show a name and a cascade tag. Both holders read the shared
 * resourceType and multiSelect fields at bind time, so setDisplayMode changes them and then
 * rebinds every row. Clicks from both row types go to one OnCheckClickListener with the row
 * position.
 */
package hik.bussiness.isms.vmspad.resource.regionres;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import hik.bussiness.isms.vmspad.R;
import hik.bussiness.isms.vmspad.ResourceSelection;
import hik.bussiness.isms.vmspad.widget.CheckView;
import hik.common.isms.vmslogic.data.bean.RegionBean;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

class RegionResAdapter extends RecyclerArrayAdapter<Object> {
    public enum ItemType {
        TYPE_Region,
        TYPE_RESOURCE
    }

    /**
     * Display type; "playback" switches resource icons to camera-type-only, and the value is also
     * the key passed to ResourceSelection for selection lookups.
     */
    private String resourceType = "preview";
    private boolean multiSelect = false;
    /**
     * May be null, in which case row clicks do nothing.
     */
    private OnCheckClickListener itemClickListener;

    RegionResAdapter(Context context, String displayResourceType, boolean multiSelect) {
        super(context);
        this.resourceType = displayResourceType;
        this.multiSelect = multiSelect;
    }

    /**
     * Receives the ordinal produced by getViewType, so both methods must keep using ItemType
     * ordinals the same way.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(final ViewGroup parent, final int viewType) {
        BaseViewHolder holder;
        // Any view type other than the region ordinal gets a resource holder, matching getViewType,
        // which maps every non-RegionBean item to TYPE_RESOURCE.
        if (viewType == ItemType.TYPE_Region.ordinal()) {
            holder = new RegionViewHolder(parent);
        } else {
            holder = new ResourceViewHolder(parent);
        }
        return holder;
    }

    /**
     * Ordinals follow enum order, so a RegionBean gives 0 and anything else gives 1; reordering
     * ItemType changes both values together.
     */
    @Override
    public int getViewType(final int position) {
        ItemType type;
        if (getItem(position) instanceof RegionBean) {
            type = ItemType.TYPE_Region;
        } else {
            type = ItemType.TYPE_RESOURCE;
        }
        return type.ordinal();
    }

    /**
     * notifyDataSetChanged is needed because rows already on screen would otherwise keep their old
     * icons and check visibility.
     */
    void setDisplayMode(String displayResourceType, boolean multiSelect) {
        this.resourceType = displayResourceType;
        this.multiSelect = multiSelect;
        super.notifyDataSetChanged();
    }

    void setItemClickListener(final OnCheckClickListener listener) {
        this.itemClickListener = listener;
    }

    private class ResourceViewHolder extends BaseViewHolder<ResourceBean> {
        private TextView nameText;
        private View cascadeTag;
        private ImageView iconView;
        private CheckView checkView;

        private ResourceViewHolder(final ViewGroup parent) {
            super(parent, R.layout.isms_vmspad_item_resources);
            checkView = (CheckView) $(R.id.resource_check);
            nameText = (TextView) $(R.id.resource_name_text);
            cascadeTag = $(R.id.item_resource_cascade_tag);
            iconView = (ImageView) $(R.id.icon_view);
            // The position is read at click time, so it matches the row's current place even after
            // items were added above it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onCheckClick(checkView, getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void setData(final ResourceBean bean) {
            super.setData(bean);
            nameText.setText(bean.getName());
            nameText.setSelected(true);

            bindIcon(bean);

            if (!multiSelect) {
                checkView.setVisibility(View.GONE);
            } else {
                checkView.setVisibility(View.VISIBLE);
                // Reset first so a recycled row does not keep the previous bean's number when this
                // bean is not selected.
                checkView.setCheckedNum(Integer.MIN_VALUE);
                // A result of -1 means not selected; other results are 0-based and shown 1-based,
                // e.g. index 0 shows 1.
                final int index = ResourceSelection.getInstance().getSelectedIndex(resourceType, bean.getIndexCode());
                if (index != -1) {
                    checkView.setCheckedNum(index + 1);
                }

            }

        }

        /**
         * The cascade tag shows only for isCascade == 1. In playback mode the icon depends on
         * camera type alone; in any other mode online status picks the icon set as well.
         */
        private void bindIcon(ResourceBean bean) {
            if (bean.getIsCascade() == 1) {
                cascadeTag.setVisibility(View.VISIBLE);
            } else {
                cascadeTag.setVisibility(View.GONE);
            }
            if (TextUtils.equals(resourceType, "playback")) {
                iconView.setImageResource(iconForCameraType(bean.getCameraType()));
            } else {
                iconView.setImageResource(iconForCameraStatus(bean.getCameraType(), bean.getOnlineStatus()));
            }
        }

        /**
         * The parameter shadows the resourceType field and holds a camera type string: "1", "2"
         * and "3" pick their own drawables, and anything else, null included, keeps the plain
         * camera icon, since the comparisons call equals on the constant.
         */
        private int iconForCameraType(String resourceType) {
            int iconResId = R.drawable.isms_vmspad_icon_camera;
            if (String.valueOf(1).equals(resourceType)) {
                iconResId = R.drawable.isms_vmspad_icon_camera_dome;
            } else if (String.valueOf(2).equals(resourceType)) {
                iconResId = R.drawable.isms_vmspad_icon_camera_speed_ball;
            } else if (String.valueOf(3).equals(resourceType)) {
                iconResId = R.drawable.isms_vmspad_icon_camera_gun_ptz;
            }
            return iconResId;
        }

        // onlineStatus: -1 unknown, 0 offline, 1 online; any other value keeps the plain camera icon
        private int iconForCameraStatus(String resourceType, int onlineStatus) {
            int iconResId = R.drawable.isms_vmspad_icon_camera;
            // Status picks the icon family and camera type then picks within it, e.g. status 0
            // with type "3" gives the gun_ptz_off drawable, while status -1 with type "9" gives
            // the plain unknown drawable.
            switch (onlineStatus) {
                case 0:
                    iconResId = R.drawable.isms_vmspad_icon_camera_off;
                    if (String.valueOf(1).equals(resourceType)) {
                        iconResId = R.drawable.isms_vmspad_icon_camera_dome_off;
                    } else if (String.valueOf(2).equals(resourceType)) {
                        iconResId = R.drawable.isms_vmspad_icon_camera_speed_ball_off;
                    } else if (String.valueOf(3).equals(resourceType)) {
                        iconResId = R.drawable.isms_vmspad_icon_camera_gun_ptz_off;
                    }
                    break;
                case 1:
                    iconResId = R.drawable.isms_vmspad_icon_camera;
                    if (String.valueOf(1).equals(resourceType)) {
                        iconResId = R.drawable.isms_vmspad_icon_camera_dome;
                    } else if (String.valueOf(2).equals(resourceType)) {
                        iconResId = R.drawable.isms_vmspad_icon_camera_speed_ball;
                    } else if (String.valueOf(3).equals(resourceType)) {
                        iconResId = R.drawable.isms_vmspad_icon_camera_gun_ptz;
                    }
                    break;
                case -1:
                    iconResId = R.drawable.isms_vmspad_icon_camera_unknown;
                    if (String.valueOf(1).equals(resourceType)) {
                        iconResId = R.drawable.isms_vmspad_icon_camera_dome_unknown;
                    } else if (String.valueOf(2).equals(resourceType)) {
                        iconResId = R.drawable.isms_vmspad_icon_camera_speed_ball_unknown;
                    } else if (String.valueOf(3).equals(resourceType)) {
                        iconResId = R.drawable.isms_vmspad_icon_camera_gun_ptz_unknown;
                    }
                    break;
                default:
                    break;
            }

            return iconResId;
        }
    }

    /**
     * Typed on Object and cast in setData; this holder is only created for rows whose item is a
     * RegionBean, per getViewType.
     */
    private class RegionViewHolder extends BaseViewHolder<Object> {
        private TextView nameText;
        private View cascadeTag;
        private TextView resourceNumText;

        private RegionViewHolder(final ViewGroup parent) {
            super(parent, R.layout.isms_vmspad_item_resource_region);
            cascadeTag = $(R.id.item_resource_cascade_tag);
            resourceNumText = (TextView) $(R.id.resource_num_text);
            nameText = (TextView) $(R.id.item_name_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (itemClickListener != null) {
                        // A null check view tells the listener that a region row was clicked.
                        itemClickListener.onCheckClick(null, getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void setData(final Object object) {
            super.setData(object);
            RegionBean regionNavBean = (RegionBean) object;
            nameText.setText(regionNavBean.getName());
            if (regionNavBean.getIsCascade() == 1) {
                cascadeTag.setVisibility(View.VISIBLE);
            } else {
                cascadeTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * checkView is the row's CheckView for resource rows and null for region rows.
     */
    interface OnCheckClickListener {
        void onCheckClick(CheckView checkView, int position);
    }
}
