/*
 * Lists storage names as rows and shows a marker image on the single row whose position equals
 * selectedPosition, hiding it on every other row. Each row is bound with a name, and its marker is
 * set by comparing selectedPosition with the row's adapter position.
 */
package hik.bussiness.isms.vmspad.playback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import hik.bussiness.isms.vmspad.R;

class StorageListAdapter  extends RecyclerArrayAdapter<String> {

    /**
     * Starts at 0, so the first row is marked until a caller picks another one.
     */
    private int selectedPosition =0;


    StorageListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new StorageViewHolder(parent);
    }


    private class StorageViewHolder extends BaseViewHolder<String> {
        private ImageView selectedImage;
        private TextView nameText;

        StorageViewHolder(ViewGroup parent) {
            super(parent, R.layout.isms_vmspad_item_storage_list);
            selectedImage = (ImageView) $(R.id.storage_selected_image);
            nameText = (TextView) $(R.id.storage_name_text);
        }

        @Override
        public void setData(String storage) {
            super.setData(storage);
            nameText.setText(storage);
            // INVISIBLE instead of GONE keeps the icon's space, so names stay aligned whether or
            // not a row is selected.
            selectedImage.setVisibility(selectedPosition == getAdapterPosition() ? View.VISIBLE : View.INVISIBLE);

        }
    }

    /**
     * Stores the index without notifying the adapter, so rows already on screen keep their old
     * marker until they are bound again.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition  = selectedPosition;
    }
}
