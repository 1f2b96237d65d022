/*
 * Shows a list of strings as rows of the navigator item layout, one string per row, and reports
 * clicks with the row position and its text view. The click handler is attached only while a
 * holder is built, so rows whose holders exist before a listener is set never report clicks.
 */
package hik.common.isms.basic.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hik.common.isms.basic.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so getItemCount is 0 until setItems replaces this reference.
     */
    private List<String> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * context is never set in the code shown, so createItemViewHolder inflates from the
     * parent's context instead.
     */
    private Context context;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, so the cast to NavigationViewHolder holds.
        bindItemView((NavigationViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public NavigationViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.isms_item_navigator, parent, false);
        return new NavigationViewHolder(view);
    }

    public void bindItemView(@NonNull NavigationViewHolder holder, int position) {
        holder.nameView.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class NavigationViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        NavigationViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.navigator_name_view);
            // With no listener at this moment, the row gets no click handler at all.
            if (itemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row
                        // is being removed or before pending changes are laid out, and the
                        // listener receives that value as it is.
                        itemClickListener.onItemClick(getAdapterPosition(), nameView);
                    }
                });
            }
        }
    }

    public void setItems(List<String> items) {
        // Keeps the given list itself and sends no change notice, so new items show only after the
        // adapter is notified.
        this.items = items;
    }

    /**
     * Read when a holder is created, so it is set before the first layout.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position, TextView tvView);
    }
}
