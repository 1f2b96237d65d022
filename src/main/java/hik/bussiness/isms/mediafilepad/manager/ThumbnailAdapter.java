/*
 * Renders one group's pictures as square grid cells. Each cell loads its image with Glide, shows a
 * selection mask when the picture is selected and shows a video badge for video items. Cells are
 * sized from the screen width so that six fit across. Views are recycled through a holder kept in
 * each view's tag.
 */
package hik.bussiness.isms.mediafilepad.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import hik.bussiness.isms.mediafilepad.R;
import hik.bussiness.isms.mediafilepad.data.bean.LocalPicture;

import java.util.List;

public class ThumbnailAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list passed in is stored as is, so selection changes on these LocalPicture objects
     * appear on the next getView.
     */
    private List<LocalPicture> pictures;

    public ThumbnailAdapter(Context context, List<LocalPicture> pictures) {
        this.context = context;
        this.pictures = pictures;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).
                    inflate(R.layout.isms_mediafile_layout_item_thumb, parent, false);
            holder = new ThumbnailHolder();
            holder.container = convertView.findViewById(R.id.images_thumbnail_item);
            holder.thumbnail = convertView.findViewById(R.id.img_images_thumbnail_item);
            holder.selectedMark = convertView.findViewById(R.id.img_images_thumbnail_item_selected_image);
            holder.videoIcon = convertView.findViewById(R.id.img_images_thumbnail_item_video_bg);
            convertView.setTag(holder);
        } else {
            holder = (ThumbnailHolder) convertView.getTag();
        }

        /**
         * 初始化Item窗口
         */
        int width = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(5.0F)) / 6;

        // The cast holds only while the container's parent is an AbsListView such as the grid; any
        // other parent makes it throw ClassCastException.
        AbsListView.LayoutParams parames = (AbsListView.LayoutParams) holder.container.getLayoutParams();
        parames.width = width;
        parames.height = width;
        holder.container.setLayoutParams(parames);

        LocalPicture picture = pictures.get(position);

        // RESOURCE caches only the decoded, transformed image on disk, and the loading placeholder
        // shows until the request completes.
        RequestOptions option = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.isms_mediafile_icon_files_image_loading);

        //使用glide框架加载图片
        Glide.with(holder.thumbnail.getContext())
                .load(picture.getImagePath())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(option)
                .into(holder.thumbnail);
        // 如果是被选中状态，添加蒙版
        if (picture.isSelected()) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }

        // Both visibility checks set each branch explicitly because a recycled cell still carries
        // the previous picture's mask and badge. The badge uses INVISIBLE and keeps its space,
        // while the mask uses GONE.
        if (picture.getType() == LocalPicture.ImageType.VIDEO) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private static class ThumbnailHolder {
        //总的窗口布局
        private RelativeLayout container;

        private ImageView thumbnail;
        // 勾选标记
        private View selectedMark;

        private ImageView videoIcon;
    }

}
