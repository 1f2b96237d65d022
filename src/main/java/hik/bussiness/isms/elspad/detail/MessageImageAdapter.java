/*
 * Backs an AdapterView with a list of MessageImage items. One ImageType, fixed at construction,
 * decides how every row looks. Picture rows ask the data source for a GlideUrl for the image path
 * and let Glide draw it. Video and preview rows show a fixed icon with the camera name. Rows are
 * recycled through a ViewHolder kept in the view's tag, and a second, id-keyed tag on the
 * thumbnail records which path it is showing.
 */
package hik.bussiness.isms.elspad.detail;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;

import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.DataCallback;
import hik.bussiness.isms.elspad.data.MessageDataRepository;
import hik.bussiness.isms.elspad.data.MessageDataSource;
import hik.bussiness.isms.elspad.data.bean.MessageImage;

import java.util.List;

public class MessageImageAdapter extends BaseAdapter {
    /**
     * Can be null, in which case getCount reports 0 rows.
     */
    private List<MessageImage> images;
    private Context context;
    /**
     * Each adapter creates its own repository for the URL lookups.
     */
    private MessageDataSource dataSource = new MessageDataRepository();
    /**
     * If this is null, none of the branches in getView runs, and a recycled row keeps whatever it
     * last showed.
     */
    private MessageImage.ImageType imageType;


    public MessageImageAdapter(Context context, List<MessageImage> images, MessageImage.ImageType imageType) {
        this.context = context;
        this.images = images;
        this.imageType = imageType;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        // The position must lie inside the list when the list is non-null.
        return images == null ? null : images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is reordered.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied from the XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.isms_elspad_view_message_detail_chain_image_list_item, null);
            holder = new ViewHolder();
            holder.thumbnail = convertView
                    .findViewById(R.id.images_thumbnail_item_image);
            holder.nameText = convertView.findViewById(R.id.images_name_text);
            holder.container = convertView.findViewById(R.id.images_thumbnail_item_relative);
            // Storing the holder lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (imageType == MessageImage.ImageType.PICTURE) {
            holder.container.setBackgroundResource(R.color.isms_portal_gray_f5);
            // Picture rows hide the name text, while the other two types show it.
            holder.nameText.setVisibility(View.GONE);
            MessageImage image = images.get(position);
            // the view's tag holds the path already loaded, so recycled views skip reloading
            if(!image.getImagePath().equals(holder.thumbnail.getTag(R.id.images_thumbnail_item_image))) {
                // The tag is set before the request starts, so both callbacks can compare against
                // it when they run.
                holder.thumbnail.setTag(R.id.images_thumbnail_item_image, image.getImagePath());
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.isms_elspad_layer_placeholder_white)
                        .dontAnimate()
                        .error(R.drawable.isms_elspad_layer_loaded_error_image);
                ViewHolder h = holder;
                // The path and the service index code both go to the repository, and it answers
                // with the GlideUrl that Glide then loads.
                dataSource.loadImageUrl(image.getImagePath(), image.getmServiceIndexCode(), new DataCallback<GlideUrl>() {
                    @Override
                    public void onSuccess(GlideUrl data) {
                        // The callback may land after the row was recycled for another item, so
                        // the result is drawn only if the view is still tagged with this path.
                        if (!image.getImagePath().equals(h.thumbnail.getTag(R.id.images_thumbnail_item_image))) return;
                        Glide.with(h.thumbnail.getContext()).load(data).apply(options).into(h.thumbnail);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The message is used as both the log tag and the log text.
                        Log.d(message,message);
                        if (!image.getImagePath().equals(h.thumbnail.getTag(R.id.images_thumbnail_item_image))) return;
                        h.thumbnail.setImageResource(R.drawable.isms_elspad_layer_loaded_error_image);
                    }
                });
            }
        } else if (MessageImage.ImageType.VIDEO == imageType) {
            holder.thumbnail.setImageResource(R.drawable.isms_elspad_icon_card_playback);
            MessageImage image = images.get(position);
            holder.nameText.setVisibility(View.VISIBLE);
            // The camera name comes from the chain record bean, so that bean must be non-null for
            // video rows.
            holder.nameText.setText(image.getChainRecordBean().getCameraName());
        } else if (MessageImage.ImageType.PREVIEW == imageType) {
            holder.thumbnail.setImageResource(R.drawable.isms_elspad_icon_card_preview);
            MessageImage image = images.get(position);
            holder.nameText.setVisibility(View.VISIBLE);
            // Preview rows read the camera name from the live bean, which must be non-null.
            holder.nameText.setText(image.getChainLiveBean().getCameraName());
        }
        return convertView;
    }

    /**
     * Keeps the three child views of one row, attached to the row through its tag.
     */
    class ViewHolder {
        ImageView thumbnail;
        TextView nameText;
        RelativeLayout container;
    }
}
