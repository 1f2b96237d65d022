/*
 * Binds path labels into the strip and styles each one by its distance from the selected position.
 * The selected item and its near neighbours get larger text and wider side padding than items
 * further away. Early binds also set the RecyclerView's side padding so that the end items can
 * reach the centre. A tap on any label other than the selected one goes to the click listener.
 * Selection changes only through setSelectedPosition, which rebinds every row.
 */
package hik.common.isms.basic.widget.pathrecyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

import hik.common.isms.basic.R;
import hik.common.isms.basic.utils.ThemeResources;

import java.util.List;

public class PathRecyclerViewAdapter extends RecyclerView.Adapter {

    private final RecyclerView recyclerView;
    private List<String> items;
    /**
     * This starts at 0, so the first item is styled as selected before any selection is made.
     */
    private int selectedPosition;
    private OnItemClickListener itemClickListener;
    /**
     * Once this is set, the list padding is never recomputed, even if the data or the width change
     * later.
     */
    private boolean paddingInitialized;
    private boolean altColorEnabled;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder instances.
        bindViewHolder(((ItemViewHolder) holder), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    PathRecyclerViewAdapter(@NonNull RecyclerView recyclerView, List<String> items) {
        this.recyclerView = recyclerView;
        this.items = items;
    }

    @NonNull
    public ItemViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(recyclerView.getContext())
                .inflate(R.layout.isms_resource_region_path_item_view, parent, false));
    }

    public void bindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.bind(getItemText(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // The layout must contain this TextView; clicks are taken on the label, not on the
            // whole row.
            nameView = itemView.findViewById(R.id.resource_window_organize_name_tv);
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Tapping the label that is already selected does nothing.
                    if (itemClickListener != null && position != selectedPosition) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }

        void bind(final String text, int position) {
            // The style must be applied first because adjustWidth measures the text with the size
            // that applyTextStyle sets.
            applyTextStyle(this.nameView, position);
            adjustWidth(this.nameView, text, position);
            nameView.setText(text);
        }

        private void adjustWidth(final TextView textView, final String text, int position) {
            float textWidth = textView.getPaint().measureText(text);
            float maxWidth = recyclerView.getMeasuredWidth() * 2f / 3;
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            // The label width is clamped between 48 dp and two thirds of the strip: with a 900 px
            // strip, 700 px of text becomes 600 and 20 px of text becomes 48 dp.
            int realButtonWidth = Math.max(SizeUtils.dp2px(48), (int) Math.min(textWidth, maxWidth));
            // Distance 0 or 1 gives 12 dp on each side, distance 2 gives 8 dp on the side away
            // from the selection and 12 dp toward it, and greater distances give 8 dp on each
            // side.
            int distance = Math.abs(selectedPosition - position);
            if (distance < 2) {
                layoutParams.width = realButtonWidth + SizeUtils.dp2px(12) * 2;
                textView.setPadding(SizeUtils.dp2px(12), 0, SizeUtils.dp2px(12), 0);
            } else if (distance == 2) {
                layoutParams.width = realButtonWidth + SizeUtils.dp2px(8) + SizeUtils.dp2px(12);
                if (selectedPosition > position) {
                    textView.setPadding(SizeUtils.dp2px(8), 0, SizeUtils.dp2px(12), 0);
                } else {
                    textView.setPadding(SizeUtils.dp2px(12), 0, SizeUtils.dp2px(8), 0);
                }
            } else {
                layoutParams.width = realButtonWidth + SizeUtils.dp2px(8) * 2;
                textView.setPadding(SizeUtils.dp2px(8), 0, SizeUtils.dp2px(8), 0);
            }
            // The list padding is set only until the first bind of a non-zero position.
            if (paddingInitialized) {
                return;
            }
            if (position == 0) {
                // This centres the first item: a 1000 px strip and a 200 px item give 400 px on
                // each side.
                int padding = (recyclerView.getMeasuredWidth() - layoutParams.width) / 2;
                recyclerView.setPadding(padding, 0, padding, 0);
            } else {
                paddingInitialized = true;
                // After the first bind, padding is sized for a minimum 48 dp item and is only ever
                // raised, with the same value on both sides.
                int leftPadding = (recyclerView.getMeasuredWidth() - SizeUtils.dp2px(48)) / 2;
                if (recyclerView.getPaddingLeft() < leftPadding) {
                    recyclerView.setPadding(leftPadding, 0, leftPadding, 0);
                }
            }
        }

        private void applyTextStyle(View view, int position) {

            if (!(view instanceof TextView)) {
                return;
            }

            TextView textView = ((TextView) view);
            // Smaller sizes are used further from the selection; labels at or left of the
            // selection use colour 70 and labels right of it use colour 40, unless the alternate
            // mode sets every label to colour 20.
            if (position == selectedPosition) {
                textView.setTextSize(ThemeResources.getImportInfoTitleSize());
                textView.setTextColor(altColorEnabled ? ThemeResources.getNeutralColor20() : ThemeResources.getNeutralColor70());
            } else if (position == selectedPosition - 1) {
                textView.setTextSize(ThemeResources.getMinorTextSize());
                textView.setTextColor(altColorEnabled ? ThemeResources.getNeutralColor20() : ThemeResources.getNeutralColor70());
            } else if (position <= selectedPosition - 2) {
                textView.setTextSize(ThemeResources.getHelpTextSize());
                textView.setTextColor(altColorEnabled ? ThemeResources.getNeutralColor20() : ThemeResources.getNeutralColor70());
            } else if (position == selectedPosition + 1) {
                textView.setTextSize(ThemeResources.getMinorTextSize());
                textView.setTextColor(altColorEnabled ? ThemeResources.getNeutralColor20() : ThemeResources.getNeutralColor40());
            } else if (position >= selectedPosition + 2) {
                textView.setTextSize(ThemeResources.getHelpTextSize());
                textView.setTextColor(altColorEnabled ? ThemeResources.getNeutralColor20() : ThemeResources.getNeutralColor40());
            }
        }
    }


    private String getItemText(int position) {
        // Out-of-range positions bind as an empty string instead of throwing.
        if (position >= getItemCount()) {
            return "";
        }
        return items == null ? "" : items.get(position);
    }

    /**
     * There is no range check, and every row is rebound so that styles and widths follow the new
     * selection.
     */
    void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        /**
         * 列表Item
         *
         * @param position 选中的index
         */
        void onItemClick(int position);
    }

    void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * This does not notify, so the caller must refresh the rows afterwards, as PathRecyclerView
     * does.
     */
    void setItems(List<String> items) {
        this.items = items;
    }

    /**
     * This only stores the flag; it takes effect the next time rows are bound.
     */
    public void setAltColorEnabled(boolean altColorEnabled) {
        this.altColorEnabled = altColorEnabled;
    }
}
