/*
 * Binds search hits to rows of a recycler list. Each row shows the resource name with the first
 * match of the current keyword coloured, an icon chosen from camera type and online status, and a
 * cascade tag. In multi-select mode it also shows a check mark numbered by the resource's place in
 * the shared selection. Row taps are not handled here; they are passed with the row position to
 * the ItemCheckListener set by the owning view. The presenter is read on every bind, so changes to
 * its flag or resource type show up at the next refresh.
 */
package hik.bussiness.isms.vmspad.search;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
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
import hik.common.isms.vmslogic.data.bean.ResourceBean;

class SearchResultAdapter extends RecyclerArrayAdapter<ResourceBean>
{
    /**
     * Starts empty and is updated by the search view as the user types; it is used only for
     * highlighting.
     */
    private String keyword = "";

    private SearchContract.Presenter presenter;

    /**
     * May stay null; taps are ignored until a listener is set.
     */
    private ItemCheckListener itemCheckListener;

    SearchResultAdapter(Context ctx, SearchContract.Presenter presenter)
    {
        super(ctx);

        this.presenter = presenter;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ResourceViewHolder(parent);
    }

    void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    void setItemCheckListener(ItemCheckListener listener)
    {
        this.itemCheckListener = listener;
    }

    interface ItemCheckListener
    {
        // 条目点击操作
        void onItemCheck(CheckView checkView, int position);
    }

    /**
     * Row views are looked up once at creation and rebound by setData for each item, so every view
     * it touches must be set on both branches of each check.
     */
    private class ResourceViewHolder extends BaseViewHolder<ResourceBean>
    {
        private CheckView checkView;
        private TextView nameText;
        private ImageView iconView;
        private View cascadeTag;
        private View dividerLine;


        ResourceViewHolder(ViewGroup parent)
        {
            super(parent, R.layout.isms_vmspad_item_resource_collect);
            checkView = $(R.id.resource_check);
            nameText = $(R.id.resource_name_text);
            cascadeTag = $(R.id.item_resource_cascade_tag);
            iconView = $(R.id.icon_view);
            dividerLine = $(R.id.divider_line);
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (itemCheckListener != null)
                    {
                        // getAdapterPosition gives the row's current position, which the listener
                        // uses to fetch the item from the adapter.
                        itemCheckListener.onItemCheck(checkView, getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void setData(ResourceBean data)
        {
            super.setData(data);

            // Every row but the last draws a divider; with 5 items, positions 0 to 3 show it and
            // position 4 hides it.
            if (SearchResultAdapter.this.getPosition(data) != getCount() - 1)
            {
                dividerLine.setVisibility(View.VISIBLE);
            }
            else
            {
                dividerLine.setVisibility(View.GONE);
            }

            // 关键字高亮
            String text = data.getName();
            Spanned highlightText = null;
            // Matching is case-sensitive and only tries the all-lower and all-upper forms of the
            // keyword. A mixed-case keyword such as "Ab" against the name "Ab1" matches neither
            // form, so the name is shown plain.
            if (text != null && (text.contains(keyword.toLowerCase()) || text.contains(keyword.toUpperCase())))
            {
                String kw = keyword;
                if (text.contains(kw.toLowerCase()))
                {
                    kw = kw.toLowerCase();
                }
                // When both forms occur in the name, the upper-case one is used.
                if (text.contains(kw.toUpperCase()))
                {
                    kw = kw.toUpperCase();
                }
                // Example: keyword "ab" and name "Cam AB". Only "AB" occurs, so startFlag is 4 and
                // endFlag is 6, and the HTML is "Cam " plus a coloured "AB" plus "". Only the
                // first occurrence is coloured.
                int startFlag = text.indexOf(kw);
                int endFlag = kw.length() + startFlag;
                highlightText = Html.fromHtml(text.substring(0, startFlag)
                        + "<font color=#4e89bb>" + text.substring(startFlag, endFlag)
                        + "</font>" + text.substring(endFlag, text.length()));
            }
            // Falls back to the raw name when nothing was highlighted.
            nameText.setText(!TextUtils.isEmpty(highlightText) ? highlightText : text);
            // 设置焦点，使标题可以滚动
            nameText.setSelected(true);

            // 设置不同的字体图标
            bindIcon(data);

            // In single-select mode the check mark is hidden entirely.
            if (!presenter.isMultiSelect())
            {
                // 不是多选
                checkView.setVisibility(View.GONE);
            }
            else
            {
                checkView.setVisibility(View.VISIBLE);
                // 默认未勾选
                checkView.setCheckedNum(Integer.MIN_VALUE);
                // The selection gives the resource's 0-based index for this type, or -1. The check
                // shows index + 1, so the third selected camera shows 3. Integer.MIN_VALUE marks
                // an unchecked row, and the search view reads that value on tap to decide between
                // adding and removing.
                int pos = ResourceSelection.getInstance().getSelectedIndex(presenter.getResourceType(), data.getIndexCode());
                if (pos != -1)
                {
                    checkView.setCheckedNum(pos + 1);
                }
            }
        }

        private void bindIcon(ResourceBean resource)
        {
            // Only the value 1 shows the cascade tag. Every other value hides it, which a recycled
            // row needs so it does not keep an old tag.
            if (resource.getIsCascade() == 1)
            {
                //以级联方式处理
                cascadeTag.setVisibility(View.VISIBLE);
            }
            else
            {
                cascadeTag.setVisibility(View.GONE);
            }

            //回放只按相机类型显示图标，否则同时按在线状态显示
            if (TextUtils.equals(presenter.getResourceType(), "playback"))
            {
                iconView.setImageResource(getCameraIcon(resource.getCameraType()));
                return;
            }
            iconView.setImageResource(getCameraStatusIcon(resource.getCameraType(), resource.getOnlineStatus()));
        }

        /**
         * Maps the type string to a drawable: "1" gives the dome icon, "3" the gun/PTZ icon and
         * "2" the speed-ball icon. Anything else, null included, gives the plain camera icon.
         */
        private int getCameraIcon(String cameraType)
        {
            int iconId = R.drawable.isms_vmspad_icon_camera;
            if (String.valueOf(1).equals(cameraType))
            {
                iconId = R.drawable.isms_vmspad_icon_camera_dome;
            }
            else if (String.valueOf(3).equals(cameraType))
            {
                iconId = R.drawable.isms_vmspad_icon_camera_gun_ptz;
            }
            else if (String.valueOf(2).equals(cameraType))
            {
                iconId = R.drawable.isms_vmspad_icon_camera_speed_ball;
            }
            return iconId;
        }

        /**
         * Chooses by status first and camera type second: 0 gives the off icons, 1 the normal ones
         * and -1 the unknown ones. Any other status returns the plain camera icon whatever the
         * type, so status 2 with type "1" still gives isms_vmspad_icon_camera.
         */
        private int getCameraStatusIcon(String cameraType, int status)
        {
            int iconId = R.drawable.isms_vmspad_icon_camera;
            switch (status)
            {
                case 0:
                    if (String.valueOf(1).equals(cameraType))
                    {
                        iconId = R.drawable.isms_vmspad_icon_camera_dome_off;
                    }
                    else if (String.valueOf(3).equals(cameraType))
                    {
                        iconId = R.drawable.isms_vmspad_icon_camera_gun_ptz_off;
                    }
                    else if (String.valueOf(2).equals(cameraType))
                    {
                        iconId = R.drawable.isms_vmspad_icon_camera_speed_ball_off;
                    }
                    else
                    {
                        iconId = R.drawable.isms_vmspad_icon_camera_off;
                    }
                    break;
                case 1:
                    if (String.valueOf(1).equals(cameraType))
                    {
                        iconId = R.drawable.isms_vmspad_icon_camera_dome;
                    }
                    else if (String.valueOf(3).equals(cameraType))
                    {
                        iconId = R.drawable.isms_vmspad_icon_camera_gun_ptz;
                    }
                    else if (String.valueOf(2).equals(cameraType))
                    {
                        iconId = R.drawable.isms_vmspad_icon_camera_speed_ball;
                    }
                    else
                    {
                        iconId = R.drawable.isms_vmspad_icon_camera;
                    }
                    break;
                case -1:
                    if (String.valueOf(1).equals(cameraType))
                    {
                        iconId = R.drawable.isms_vmspad_icon_camera_dome_unknown;
                    }
                    else if (String.valueOf(3).equals
                            (cameraType))
                    {
                        iconId = R.drawable.isms_vmspad_icon_camera_gun_ptz_unknown;
                    }
                    else if (String.valueOf(2).equals(cameraType))
                    {
                        iconId = R.drawable.isms_vmspad_icon_camera_speed_ball_unknown;
                    }
                    else
                    {
                        iconId = R.drawable.isms_vmspad_icon_camera_unknown;
                    }
                    break;
                default:
                    break;
            }

            return iconId;
        }

    }
}
