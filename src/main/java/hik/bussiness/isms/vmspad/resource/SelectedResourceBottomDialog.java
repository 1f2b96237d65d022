/*
 * Shows, in a bottom sheet, the resources currently selected for one type, read live from the
 * shared ResourceSelection singleton. Each row can remove its own resource, and clear-all empties
 * the list; both post a CheckView on the default EventBus. The go-to button posts a VideoPlayEvent
 * carrying the selected list. The owner calls adjustWindowSize to place the sheet at the bottom
 * right, and setMultiSelect to decide whether starting playback also finishes the owner activity.
 */
package hik.bussiness.isms.vmspad.resource;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import hik.bussiness.isms.vmspad.R;
import hik.bussiness.isms.vmspad.ResourceSelection;
import hik.bussiness.isms.vmspad.event.VideoPlayEvent;
import hik.bussiness.isms.vmspad.widget.CheckView;
import hik.common.isms.basic.utils.NavBarUtils;
import hik.common.isms.vmslogic.data.bean.ResourceBean;

import org.greenrobot.eventbus.EventBus;

import java.text.MessageFormat;
import java.util.List;

public class SelectedResourceBottomDialog extends BottomSheetDialog implements View.OnClickListener {

    private SelectedResourceAdapter adapter;
    private TextView numText;
    private Button gotoButton;
    private String resourceType;
    private boolean multiSelect = false;
    private Activity ownerActivity;

    public SelectedResourceBottomDialog(@NonNull Context context, @StyleRes int theme, String type) {
        super(context, theme);
        // The context must be an Activity, since it is cast here and later used for display
        // metrics and finish().
        ownerActivity = (Activity) context;
        resourceType = type;
        // initViews runs from the constructor, so resourceType has to be assigned before it; the
        // count text and rows are built from that type.
        initViews();
    }

    private void initViews() {
        View view = getLayoutInflater().inflate(R.layout.isms_vmspad_dialog_selected_resource, null);
        setContentView(view);

        numText = (TextView) view.findViewById(R.id.selected_num_text);
        EasyRecyclerView easyRecyclerView = (EasyRecyclerView) view.findViewById(R.id.selected_resource_recycler);
        Button addButton = (Button) view.findViewById(R.id.add_button);
        Button clearAllButton = (Button) view.findViewById(R.id.clear_all_button);
        gotoButton = (Button) view.findViewById(R.id.goto_play_button);

        addButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);
        gotoButton.setOnClickListener(this);

        adapter = new SelectedResourceAdapter(getContext());
        easyRecyclerView.setAdapterWithProgress(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        easyRecyclerView.setLayoutManager(layoutManager);
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(getContext(), R.color.isms_portal_gray_f5),
                SizeUtils.dp2px(1.0F));
        dividerDecoration.setDrawLastItem(true);
        easyRecyclerView.addItemDecoration(dividerDecoration);

        // refreshSelected uses adapter and numText, so it must stay after their assignments above.
        refreshSelected();
        setupBottomSheet(view);

        // Any type other than "preview" or "playback" keeps the button text from the layout.
        if(TextUtils.equals(resourceType, "preview")) {
            gotoButton.setText(R.string.isms_vmspad_resource_goto_preview);
        } else if(TextUtils.equals(resourceType, "playback")) {
            gotoButton.setText(R.string.isms_vmspad_resource_goto_playback);
        }
    }

    private void setupBottomSheet(View view) {
        // After setContentView the content sits inside the dialog's bottom sheet container, which
        // is the parent used here. BottomSheetBehavior.from needs that parent to carry the
        // behavior.
        View parent = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // Two zero specs mean MeasureSpec.UNSPECIFIED, so the view reports its natural height.
        // Using that as the peek height opens the sheet at its content height rather than a
        // partial peek.
        view.measure(0, 0);
        behavior.setPeekHeight(view.getMeasuredHeight());

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        // Places the sheet at the top of the CoordinatorLayout, centred horizontally.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        parent.setLayoutParams(params);
    }

    public void adjustWindowSize() {
        Window window = getWindow();
        if(window != null) {
            // Height is four fifths of the display, e.g. 1600 px gives 1280 px; the MATCH_PARENT
            // width is replaced just below.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ownerActivity.getResources().getDisplayMetrics().heightPixels * 4 / 5);
            window.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is two fifths of the usable width, e.g. a width of 2400 with a 100 px offset
            // gives (2400 - 100) * 2 / 5 = 920 px.
            params.width = (NavBarUtils.getScreenWidthExcludingNav(getContext()) - NavBarUtils.getNavigationBarOffset(getContext(), false)) * 2 / 5;
            window.setAttributes(params);
        }
    }

    private void refreshSelected() {
        // The count text and the rows both come from this one list, so the number shown matches
        // the rows listed.
        List<ResourceBean> beans = ResourceSelection.getInstance().getSelectedList(resourceType);
        String formatString = MessageFormat.format(getContext().getString(R.string.isms_vmspad_selected_window_resources), beans.size());
        numText.setText(formatString);
        // Clearing first makes this a replacement of the rows rather than an append that would
        // duplicate entries.
        adapter.clear();
        adapter.addAll(beans);
    }

    public void setMultiSelect(boolean isEdit) {
        multiSelect = isEdit;
    }

    @Override
    public void onClick(View v) {
        // Clear-all empties the shared list itself, not just the rows, and posts a CheckView for
        // other subscribers before closing. The add button only closes the dialog.
        if(v.getId() == R.id.clear_all_button) {
            ResourceSelection.getInstance().getSelectedList(resourceType).clear();
            EventBus.getDefault().post(new CheckView(getContext()));
            cancel();
        } else if(v.getId() == R.id.add_button) {
            cancel();
        } else if(v.getId() == R.id.goto_play_button) {
            gotoPlay();
        }
    }

    private void gotoPlay() {
        // With nothing selected, a toast is shown and the dialog stays open.
        if(ResourceSelection.getInstance().getSelectedList(resourceType).isEmpty()) {
            ToastUtils.showShort(getContext().getString(R.string.isms_vmspad_please_select_resource));
            return;
        }
        // The event carries the type, id 12290 and the shared selected list, and it is posted
        // before the dialog is dismissed.
        VideoPlayEvent event = new VideoPlayEvent();
        event.setResourceType(resourceType);
        event.setEventId(12290);
        List<ResourceBean> list = ResourceSelection.getInstance().getSelectedList(resourceType);
        event.setResources(list);
        EventBus.getDefault().post(event);
        dismiss();
        // Only in multi-select mode is the owner activity finished after the event is posted.
        if(multiSelect) {
            ownerActivity.finish();
        }
    }


    /**
     * Lists ResourceBean rows through RecyclerArrayAdapter, creating one ResourceItemViewHolder
     * per row.
     */
    private class SelectedResourceAdapter extends RecyclerArrayAdapter<ResourceBean> {

        private SelectedResourceAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ResourceItemViewHolder(parent);
        }

        private class ResourceItemViewHolder extends BaseViewHolder<ResourceBean> {
            private ImageButton deleteButton;
            private TextView nameText;
            private View cascadeTag;

            private ResourceItemViewHolder(ViewGroup parent) {
                super(parent, R.layout.isms_vmspad_item_resouce_selected);
                deleteButton = (ImageButton) $(R.id.delete_button);
                nameText = (TextView) $(R.id.resource_name_text);
                cascadeTag = $(R.id.item_resource_cascade_tag);
            }

            @Override
            public void setData(final ResourceBean bean) {
                nameText.setText(bean.getName());
                // Only a value of 1 shows the cascade tag, and any other value hides it. Both
                // branches are needed because a recycled holder keeps the previous row's
                // visibility.
                if(bean.getIsCascade()==1) {
                    cascadeTag.setVisibility(View.VISIBLE);
                } else {
                    cascadeTag.setVisibility(View.GONE);
                }
                // A new listener is set on each bind, so a recycled button acts on the bean it now
                // shows.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the type and this bean's index code to takeSelectedResource, then
                        // posts a CheckView.
                        ResourceSelection.getInstance().takeSelectedResource(resourceType, bean.getIndexCode());
                        EventBus.getDefault().post(new CheckView(getContext()));
                        // If anything is left, the count and rows are rebuilt; if the list is null
                        // or empty, the dialog cancels itself.
                        if(ResourceSelection.getInstance().getSelectedList(resourceType)!=null && ResourceSelection.getInstance().getSelectedList(resourceType).size()!=0) {
                            refreshSelected();
                        } else {
                            cancel();
                        }
                    }
                });
            }
        }
    }
}
