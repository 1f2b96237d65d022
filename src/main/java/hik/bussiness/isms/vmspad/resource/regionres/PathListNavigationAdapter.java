/*
 * Adapter for a horizontal breadcrumb list of path names. The entry at selectedIndex is drawn in
 * the region-tree color and every other entry in gray. A click reports the entry's position and
 * its TextView to one OnNavigatorClickListener. The caller owns the names list, changes it in
 * place and then calls notifyDataSetChanged.
 */
package hik.bussiness.isms.vmspad.resource.regionres;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import hik.common.isms.basic.R;

import java.util.ArrayList;
import java.util.List;

public class PathListNavigationAdapter extends RecyclerView.Adapter {

    private OnNavigatorClickListener listener;
    private List<String> paths = new ArrayList<>();
    private Context context;
    private int selectedIndex = 0;

    public PathListNavigationAdapter(Context context) {
        this.context = context;
    }

    /**
     * The caller's list is kept by reference, not copied, so later changes made by the caller
     * appear after the next notify.
     */
    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Inflates with the stored context, not the parent's, and attaches nothing to the parent; the
     * RecyclerView adds the view itself.
     */
    public NavigatorViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new NavigatorViewHolder(LayoutInflater.from(context).inflate(R.layout.isms_item_navigator, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NavigatorViewHolder) holder, position);
    }

    public void bindItem(NavigatorViewHolder holder, int position) {
        holder.nameView.setText(paths.get(position));
        // At most one entry is highlighted; a negative or out-of-range selectedIndex leaves every
        // entry gray.
        if (position == selectedIndex) {
            holder.nameView.setTextColor(ContextCompat.getColor(context, hik.bussiness.isms.vmspad.R.color.isms_vmspad_region_tree_color));
        } else {
            holder.nameView.setTextColor(ContextCompat.getColor(context, hik.bussiness.isms.vmspad.R.color.isms_portal_gray_99));
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Does not rebind anything; the caller must notify the adapter afterwards.
     */
    void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    class NavigatorViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        NavigatorViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.navigator_name_view);
            // The listener is read when the holder is created, so a holder built before
            // setOnNavigatorClickListener gets no click handler. The listener must therefore be
            // set before the list is first laid out.
            if (listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onNavigatorClick(getAdapterPosition(), nameView);
                    }
                });
            }
        }
    }

    public void setOnNavigatorClickListener(OnNavigatorClickListener listener) {
        this.listener = listener;
    }

    public interface OnNavigatorClickListener {
        void onNavigatorClick(int position, TextView nameView);
    }
}
