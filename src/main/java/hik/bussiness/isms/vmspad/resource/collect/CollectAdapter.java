/*
 * Shows collected camera resources as rows and passes clicks back to an ItemListener as adapter
 * positions. Two modes meet in bind. The adapter's own editMode flag switches a row between check
 * layout and a delete button plus drag handle. The presenter's isEditMode decides whether the
 * check view shows and how it is numbered from ResourceSelection. Each holder copies the listener
 * and SwipeRecyclerView when it is created and turns touches on the handle into drag starts. A
 * changed flag reaches visible rows only after setResources or another notify.
 */
package hik.bussiness.isms.vmspad.resource.collect;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import hik.bussiness.isms.vmspad.R;
import hik.bussiness.isms.vmspad.ResourceSelection;
import hik.bussiness.isms.vmspad.resource.ResourceContract;
import hik.bussiness.isms.vmspad.widget.CheckView;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.List;

class CollectAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, so the caller's list is the one shown, and changes to it appear after a
     * notify.
     */
    private List<ResourceBean> resources;
    private ResourceContract.Presenter callback;
    private ItemListener listener;
    private SwipeRecyclerView recyclerView;
    /**
     * Drag-and-delete mode of this adapter, separate from the presenter's edit mode; true shows
     * the delete button and drag handle instead of the check view.
     */
    private boolean editMode = false;

    CollectAdapter(SwipeRecyclerView recyclerView, @NonNull List<ResourceBean> resources,
                   @NonNull ResourceContract.Presenter callback) {
        this.recyclerView = recyclerView;
        this.resources = resources;
        this.callback = callback;
    }

    @NonNull
    @Override
    public CollectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CollectViewHolder holder = new CollectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.isms_vmspad_item_resource_collect, parent, false));
        // Holders copy the listener and recyclerView when they are created, so a listener set
        // later reaches only holders made afterwards; older holders keep a possibly null listener
        // and ignore clicks.
        holder.listener = listener;
        holder.recyclerView = this.recyclerView;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The last row gets no divider: with three items, position 2 gives isLast true, so bind
        // receives showDivider false.
        boolean isLast = position == resources.size() - 1;
        CollectViewHolder realHolder = (CollectViewHolder) holder;
        ResourceBean resource = resources.get(position);
        realHolder.bind(resource, !isLast);
    }

    void setResources(List<ResourceBean> resources) {
        this.resources = resources;
        // A full refresh rebinds every visible row, which is how a changed editMode reaches rows
        // already on screen.
        super.notifyDataSetChanged();
    }

    void setEditMode(boolean enable) {
        // Only stores the flag; rows change on their next bind.
        this.editMode = enable;
    }

    boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getItemCount() {
        return resources == null ? 0 : resources.size();
    }

    void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Positions come from getAdapterPosition, so a row that is no longer bound reports -1
     * (RecyclerView.NO_POSITION).
     */
    interface ItemListener {
        void onItemCheck(CheckView view, int pos);

        void onItemDelete(int pos);
    }

    class CollectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        ItemListener listener;
        SwipeRecyclerView recyclerView;
        private TextView nameText;
        private View cascadeTag;
        private View divider;
        private CheckView checkView;
        private ImageView iconView;
        private View deleteView;
        private View touchView;

        CollectViewHolder(View itemView) {
            super(itemView);
            touchView = itemView.findViewById(R.id.iv_touch);
            deleteView = itemView.findViewById(R.id.del_view);
            nameText = (TextView) itemView.findViewById(R.id.resource_name_text);
            checkView = (CheckView) itemView.findViewById(R.id.resource_check);
            cascadeTag = (View) itemView.findViewById(R.id.item_resource_cascade_tag);
            divider = itemView.findViewById(R.id.divider_line);
            iconView = (ImageView) itemView.findViewById(R.id.icon_view);
            itemView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            touchView.setOnTouchListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The delete button is told apart by its id; any other click, including one on the
                // row itself, is reported as a check with this row's check view.
                if (v.getId() == R.id.del_view) {
                    listener.onItemDelete(getAdapterPosition());
                } else {
                    listener.onItemCheck(checkView, getAdapterPosition());
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Dragging starts on touch-down on the handle, with no long press; returning true
            // consumes the gesture on the handle.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                recyclerView.startDrag(this);
            }
            return true;
        }

        public void bind(ResourceBean resource, boolean showDivider) {
            // This block sets checkView visibility, but the presenter check at the end of bind
            // sets it again, and that later value is the one that stays.
            if (editMode) {
                deleteView.setVisibility(View.VISIBLE);
                touchView.setVisibility(View.VISIBLE);
                checkView.setVisibility(View.GONE);
            } else {
                deleteView.setVisibility(View.GONE);
                touchView.setVisibility(View.GONE);
                checkView.setVisibility(View.VISIBLE);
            }

            if (showDivider) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
            // Only the value 1 shows the cascade tag.
            if (resource.getIsCascade() == 1) {
                cascadeTag.setVisibility(View.VISIBLE);
            } else {
                cascadeTag.setVisibility(View.GONE);
            }
            // In playback only the camera type picks the icon. A decode tag equal to the compared
            // string forces the online set (status 1). Otherwise the online status picks the set.
            if (TextUtils.equals(callback.getResourceType(), "playback")) {
                iconView.setImageResource(getCameraIcon(resource.getCameraType()));
            } else if (TextUtils.equals(resource.getDecodeTag(), "ezviz_net")) {
                iconView.setImageResource(getCameraIconByStatus(resource.getCameraType(), 1));
            } else {
                iconView.setImageResource(getCameraIconByStatus(resource.getCameraType(), resource.getOnlineStatus()));
            }
            nameText.setText(resource.getName());
            nameText.setSelected(true);
            // The check view shows only in the presenter's edit mode while this adapter is not in
            // its own mode. MIN_VALUE marks the row unchecked, and CollectListView's click handler
            // reads it to choose between adding and taking the selection.
            if (callback.isEditMode() && !editMode) {
                checkView.setVisibility(View.VISIBLE);
                checkView.setCheckedNum(Integer.MIN_VALUE);
                int index = ResourceSelection.getInstance().getSelectedIndex(callback.getResourceType(), resource.getIndexCode());
                if (index != -1) {
                    // The selection index is zero-based but shown one-based: index 0 shows 1, and
                    // -1 keeps the unchecked mark.
                    checkView.setCheckedNum(index + 1);
                }
            } else {
                checkView.setVisibility(View.GONE);
            }
        }

        /**
         * Type strings "1", "2" and "3" pick the dome, speed ball and gun/PTZ drawables; null or
         * any other value keeps the plain camera icon.
         */
        private int getCameraIcon(String cameraType) {
            int icon = R.drawable.isms_vmspad_icon_camera;
            if (String.valueOf(1).equals(cameraType)) {
                icon = R.drawable.isms_vmspad_icon_camera_dome;
            } else if (String.valueOf(2).equals(cameraType)) {
                icon = R.drawable.isms_vmspad_icon_camera_speed_ball;
            } else if (String.valueOf(3).equals(cameraType)) {
                icon = R.drawable.isms_vmspad_icon_camera_gun_ptz;
            }
            return icon;
        }

        /**
         * Uses the same type mapping as getCameraIcon within one drawable set per status. For
         * example, status 0 with type "2" gives the speed ball off drawable. Any status other than
         * -1, 0 or 1 returns the plain camera icon whatever the type.
         */
        private int getCameraIconByStatus(String cameraType, int status) {
            int icon = R.drawable.isms_vmspad_icon_camera;
            switch (status) {
                case -1:
                    //未知
                    icon = R.drawable.isms_vmspad_icon_camera_unknown;
                    if (String.valueOf(1).equals(cameraType)) {
                        icon = R.drawable.isms_vmspad_icon_camera_dome_unknown;
                    } else if (String.valueOf(2).equals(cameraType)) {
                        icon = R.drawable.isms_vmspad_icon_camera_speed_ball_unknown;
                    } else if (String.valueOf(3).equals(cameraType)) {
                        icon = R.drawable.isms_vmspad_icon_camera_gun_ptz_unknown;
                    }
                    break;
                case 0:
                    //离线
                    icon = R.drawable.isms_vmspad_icon_camera_off;
                    if (String.valueOf(1).equals(cameraType)) {
                        icon = R.drawable.isms_vmspad_icon_camera_dome_off;
                    } else if (String.valueOf(2).equals(cameraType)) {
                        icon = R.drawable.isms_vmspad_icon_camera_speed_ball_off;
                    } else if (String.valueOf(3).equals(cameraType)) {
                        icon = R.drawable.isms_vmspad_icon_camera_gun_ptz_off;
                    }
                    break;
                case 1:
                    //在线
                    icon = R.drawable.isms_vmspad_icon_camera;
                    if (String.valueOf(1).equals(cameraType)) {
                        icon = R.drawable.isms_vmspad_icon_camera_dome;
                    } else if (String.valueOf(2).equals(cameraType)) {
                        icon = R.drawable.isms_vmspad_icon_camera_speed_ball;
                    } else if (String.valueOf(3).equals(cameraType)) {
                        icon = R.drawable.isms_vmspad_icon_camera_gun_ptz;
                    }
                    break;
                default:
                    break;

            }
            return icon;
        }
    }
}
