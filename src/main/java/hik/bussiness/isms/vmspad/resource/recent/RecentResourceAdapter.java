/*
 * Binds ResourceBean items to cards that show a name, a thumbnail or a default icon, and a
 * CheckView. A card does not handle a click itself: it passes its CheckView and current adapter
 * position to the single OnItemCheckListener. Binding reads the presenter's edit mode and
 * ResourceSelection. A selected item shows its 1-based selection number, and an unselected one is
 * marked with Integer.MIN_VALUE. setThumbPaths fills in thumbnail paths that are still missing and
 * rebinds only the rows it changed.
 */
package hik.bussiness.isms.vmspad.resource.recent;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import hik.bussiness.isms.vmspad.R;
import hik.bussiness.isms.vmspad.ResourceSelection;
import hik.bussiness.isms.vmspad.resource.ResourceContract;
import hik.bussiness.isms.vmspad.widget.CheckView;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RecentResourceAdapter extends RecyclerArrayAdapter<ResourceBean> {

    private OnItemCheckListener listener;

    private ResourceContract.Presenter presenter;

    RecentResourceAdapter(Context context, ResourceContract.Presenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    /**
     * For each path entry it scans every item, so the cost is entries times items. An item takes
     * the path only when its index code equals the key and it has no thumbnail yet, so existing
     * paths are never overwritten. The method returns early when there is no data, and paths must
     * be non-null.
     */
    void setThumbPaths(HashMap<String, String> paths) {
        List<ResourceBean> objects = getAllData();
        if (objects == null || objects.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : paths.entrySet()) {
            for (ResourceBean object : objects) {
                if (TextUtils.equals(object.getIndexCode(), entry.getKey())
                        && TextUtils.isEmpty(object.getRecentThumbPath())) {
                    object.setRecentThumbPath(entry.getValue());
                    // The row position comes from indexOf, so only the changed row is rebound.
                    notifyItemChanged(objects.indexOf(object));
                }
            }
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same holder and layout, whatever the viewType.
        return new ResourceViewHolder(parent);
    }

    void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    interface OnItemCheckListener {
        void onItemCheck(CheckView checkView, int position);
    }

    private class ResourceViewHolder extends BaseViewHolder<ResourceBean> {

        private CheckView checkView;

        private TextView nameText;

        private ImageView defaultImage;

        private ImageView recentImage;

        private ResourceViewHolder(ViewGroup parent) {
            super(parent, R.layout.isms_vmspad_item_resouce_recent);
            checkView = (CheckView) $(R.id.resource_check);
            nameText = (TextView) $(R.id.resource_name_text);
            defaultImage = (ImageView) $(R.id.default_image);
            recentImage = (ImageView) $(R.id.recent_image);
            // The position is read when the click happens, not at bind time, so it stays correct
            // after rows are inserted or removed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemCheck(checkView, getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void setData(ResourceBean data) {
            super.setData(data);
            nameText.setText(data.getName());
            defaultImage.setVisibility(View.VISIBLE);
            // Cancelling any Glide request still pending on this recycled view stops the previous
            // item's image from landing on this row.
            Glide.with(recentImage.getContext()).clear(recentImage);
            // The gray fill resets the view and is then used as the Glide placeholder, so the old
            // image does not stay visible while the new one loads.
            recentImage.setImageResource(R.color.isms_portal_gray_53);
            if (!TextUtils.isEmpty(data.getRecentThumbPath())) {
                // The default icon shows only when the item has no thumbnail path.
                defaultImage.setVisibility(View.GONE);
                RequestOptions options = new RequestOptions().centerCrop().dontAnimate().placeholder(recentImage.getDrawable());
                Glide.with(recentImage.getContext()).load(data.getRecentThumbPath()).apply(options).into(recentImage);
            }

            if (!presenter.isEditMode()) {
                checkView.setVisibility(View.GONE);
            } else {
                checkView.setVisibility(View.VISIBLE);
                // The view is reset to the unselected marker first. ResourceSelection returns a
                // 0-based index, or -1 when the item is not selected. For example, index 2 becomes
                // a checked number of 3.
                checkView.setCheckedNum(Integer.MIN_VALUE);
                int index = ResourceSelection.getInstance().getSelectedIndex(presenter.getResourceType(),
                        data.getIndexCode());
                if (index != -1) {
                    checkView.setCheckedNum(index + 1);
                }
            }
        }
    }
}
