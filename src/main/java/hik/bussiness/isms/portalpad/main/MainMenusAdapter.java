/*
 * Lists the drawer's menu rows with one row marked selected, a message dot on rows whose module
 * name contains "els", and drag-to-reorder. selectionMap holds a selected flag per menu: setMenus
 * resets it to the first menu, and a tap or setSelectedMenu moves it to a single menu and redraws
 * every row. Drags swap entries in the shared menu list step by step through onItemMove. When a
 * dragged row is released, its holder calls the drag-finish listener so the caller can save the
 * new order. Taps are reported by adapter position to the item-click listener.
 */
package hik.bussiness.isms.portalpad.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altelor.GLog;

import hik.bussiness.isms.portalpad.R;
import hik.bussiness.isms.portalpad.main.itemtouch.DragStateListener;
import hik.bussiness.isms.portalpad.main.itemtouch.ItemTouchListener;
import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.hi.framework.module.utils.ResourceUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainMenusAdapter extends RecyclerView.Adapter implements ItemTouchListener {

    private static final String TAG = "MainMenusAdapter";

    private Context context;

    private LayoutInflater inflater;

    /**
     * The same list object the caller passes to setMenus; onItemMove reorders it in place, and
     * getMenus returns it.
     */
    private List<HiMenu> menus;

    /**
     * Selected flag per menu, read by bindItem to show or hide the check image.
     */
    private Map<HiMenu, Boolean> selectionMap;

    /**
     * Applies only to rows whose module name contains "els".
     */
    private boolean showMessageDot = false;

    private OnItemClickListener itemClickListener;
    private OnDragFinishListener dragFinishListener;

    public MainMenusAdapter(Context context) {
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
    }

    public void setMenus(List<HiMenu> menus) {
        // A null list is ignored, and the previous menus stay.
        if (menus == null) {
            return;
        }
        this.menus = menus;
        buildSelectionMap();
    }

    private void buildSelectionMap() {
        selectionMap = new HashMap<>();
        if (menus.size() == 0) {
            return;
        }
        for (int i = 0; i < menus.size(); i++) {
            HiMenu menu = menus.get(i);
            // Only the first menu starts selected: [A, B, C] gives A true and B and C false,
            // matching MainActivity's default page.
            selectionMap.put(menu, i == 0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MenuViewHolder) holder, position);
    }

    public MenuViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.isms_portal_item_main_modules, parent, false);
        MenuViewHolder viewHolder = new MenuViewHolder(itemView);
        return viewHolder;
    }

    public void bindItem(final MenuViewHolder holder, int position) {
        if (menus != null && menus.size() > 0) {
            final HiMenu menu = menus.get(position);
            // The flag is unboxed, so each bound menu needs an entry from buildSelectionMap.
            holder.selectedImage.setVisibility(selectionMap.get(menu) ? View.VISIBLE : View.GONE);
            int nameId = ResourceUtil.getStringId(context, menu.getKey());
            int iconId = ResourceUtil.getImageResourceId(context, menu.getImage());
            // The name is set only when a string resource matches the menu key.
            if (nameId > 0) {
                holder.nameText.setText(nameId);
            }
            holder.iconImage.setImageResource(iconId);
            updateMessageDot(holder, menu);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // Reports the holder's current position rather than the bound one, so the
                        // right menu is chosen after rows have been dragged.
                        itemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                    // Moves the highlight, by identity, to the menu captured at bind time, then
                    // redraws all rows.
                    for (Map.Entry<HiMenu, Boolean> entry : selectionMap.entrySet()) {
                        entry.setValue(menu == entry.getKey());
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    private void updateMessageDot(MenuViewHolder holder, HiMenu menu) {
        // Only modules whose name contains "els" can show the dot; every other row hides it.
        boolean isWindowsModule = menu.getModuleName().contains("els");
        if (!isWindowsModule ) {
            holder.messageNumText.setVisibility(View.GONE);
            return;
        }
        holder.messageNumText.setVisibility(showMessageDot ? View.VISIBLE : View.GONE);
    }

    /**
     * Marks the menu's row as the one shown, as a tap on it does.
     */
    public void setSelectedMenu(HiMenu selected) {
        // Compares by identity, so the menu must be an object from the list given to setMenus;
        // MainActivity passes menus.get(i) from that same list.
        for (Map.Entry<HiMenu, Boolean> entry : selectionMap.entrySet()) {
            entry.setValue(selected == entry.getKey());
        }
        notifyDataSetChanged();
    }

    public void setShowMessageDot(boolean showMessageDot) {
        this.showMessageDot = showMessageDot;
    }

    @Override
    public int getItemCount() {
        return menus == null ? 0 : menus.size();
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves one step at a time so the rows in between shift by one: going from 0 to 2 on [A,
        // B, C] gives [B, A, C] and then [B, C, A].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(menus, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(menus, i, i - 1);
            }
        }
        // Only the moved row is animated; the order is saved later, when the row is released.
        notifyItemMoved(fromPosition, toPosition);
    }

    public List<HiMenu> getMenus() {
        return menus;
    }

    class MenuViewHolder extends RecyclerView.ViewHolder implements DragStateListener {

        private final ImageView iconImage;

        private final TextView nameText;

        private final TextView messageNumText;

        private final ImageView selectedImage;

        MenuViewHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.icon_image);
            nameText = (TextView) itemView.findViewById(R.id.module_name_text);
            messageNumText = (TextView) itemView.findViewById(R.id.module_message_num_text);
            selectedImage = (ImageView) itemView.findViewById(R.id.module_selected_image);
        }

        @Override
        public void onItemSelected() {
            // The gray background marks the row being dragged until onItemCleared restores it.
            itemView.setBackgroundColor(Color.LTGRAY);
            int position = getAdapterPosition();
            GLog.d(TAG, nameText.getText().toString().trim() + " item is selected to drag, current position is " + position);
        }

        @Override
        public void onItemCleared() {
            if(Build.VERSION.SDK_INT >= 21){
                // Context.getDrawable exists from API 21, so the ripple background is restored
                // there; older versions get a transparent background instead.
                itemView.setBackground(context.getDrawable(R.drawable.isms_portal_ripple_module_item_click));
            } else {
                itemView.setBackgroundColor(0x00000000);
            }
            int position = getAdapterPosition();
            GLog.d(TAG, nameText.getText().toString().trim() + " item drag finish, new position is " + position);
            // MainActivity's listener saves the current menu order at this point.
            if (dragFinishListener != null) {
                dragFinishListener.onDragFinished();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnDragFinishListener(OnDragFinishListener listener) {
        this.dragFinishListener = listener;
    }

    public interface OnDragFinishListener {
        void onDragFinished();
    }
}
