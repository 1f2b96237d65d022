/*
 * Provides the PTZ pop-up panel for a preview window. It offers press-and-hold buttons for zoom,
 * focus and aperture, and a 255-slot preset wheel with set, go-to and delete actions.
 * setControlView and setCurrentItemView must be called before any panel or touch is used, because
 * every handler asks controlView to map a button id to a command and asks itemView to carry it
 * out. Showing panel 4 fetches presets asynchronously and rebuilds presets and presetNames as 255
 * default entries. It then overlays the device's saved presets and only then shows the preset
 * frame. The inner PresetDialog collects a name or a delete confirmation and calls back into
 * updatePreset or deletePreset.
 */
package hik.bussiness.isms.vmspad.preview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cf.androidpickerlibrary.wheelview.WheelView;
import com.cf.androidpickerlibrary.wheelview.OnItemSelectedListener;
import com.altelor.GLog;

import hik.bussiness.isms.vmspad.R;
import hik.bussiness.isms.vmspad.widget.window.WindowItemView;
import hik.common.isms.basic.utils.ProgressDialogUtils;
import hik.common.isms.vmslogic.data.Callback;
import hik.common.isms.vmslogic.data.bean.PtzPreset;
import hik.common.isms.vmslogic.data.bean.PtzPresets;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PTZControlView extends FrameLayout implements View.OnClickListener, View.OnTouchListener, OnItemSelectedListener {
    private LinearLayout focalLengthFrame;
    private LinearLayout focusFrame;
    private LinearLayout apertureFrame;
    private RelativeLayout presetFrame;
    /**
     * Holds the four panel frames so showPanel can hide every one of them before revealing a
     * single frame.
     */
    private ViewGroup[] groupViews;
    private WheelView presetPicker;
    private PreviewControlView controlView;
    private PreviewWindowView itemView;
    /**
     * presetNames and presets are parallel lists where position p holds slot p+1. The wheel
     * displays presetNames while the buttons and dialog read presets at the same position, so both
     * lists must stay aligned.
     */
    private List<String> presetNames;
    private List<PtzPreset> presets;
    /**
     * Get and Delete are fields because refreshPresetButtons toggles them; the Set button is never
     * disabled by this class.
     */
    private Button getButton;
    private Button deleteButton;

    public PTZControlView(Context context) {
        super(context);
        initView();
    }

    public PTZControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        // Inflates into this FrameLayout itself, so the findViewById calls below search the
        // inflated content.
        inflate(getContext(), R.layout.isms_vmspad_window_ptz_control_content, this);

        //添加缩放
        ImageButton zoomTele = findViewById(R.id.ptz_pop_focal_length_add);
        ImageButton zoomWide = findViewById(R.id.ptz_pop_focal_length_subtract);
        // These buttons use touch rather than click listeners so that onTouch can start a move on
        // press and stop it on release.
        zoomTele.setOnTouchListener(this);
        zoomWide.setOnTouchListener(this);
        focalLengthFrame = findViewById(R.id.ptz_pop_focal_length_frame);

        //聚焦
        ImageButton focusNear = findViewById(R.id.ptz_pop_focus_add);
        ImageButton focusFar = findViewById(R.id.ptz_pop_focus_subtract);
        focusFrame = findViewById(R.id.ptz_pop_focus_frame);
        focusNear.setOnTouchListener(this);
        focusFar.setOnTouchListener(this);

        //光圈
        ImageButton apertureAdd = findViewById(R.id.ptz_pop_aperture_add);
        ImageButton apertureSub = findViewById(R.id.ptz_pop_aperture_subtract);
        apertureFrame = findViewById(R.id.ptz_pop_aperture_frame);
        apertureAdd.setOnTouchListener(this);
        apertureSub.setOnTouchListener(this);

        //预置点
        presetPicker = findViewById(R.id.hundred_picker_view);
        Button updateButton = findViewById(R.id.ptz_pop_preset_set);
        getButton = findViewById(R.id.ptz_pop_preset_get);
        deleteButton = findViewById(R.id.ptz_pop_preset_delete);
        presetFrame = findViewById(R.id.ptz_pop_preset_frame);
        // The wheel is bound to these lists while they are still empty; getPTZPointList later
        // fills them in place.
        presetNames = new ArrayList<>();
        presets = new ArrayList<>();
        presetPicker.setItems(presetNames);
        presetPicker.setLoop(true);
        presetPicker.setOnItemSelectedListener(this);
        // Shows nine rows and wraps around, so scrolling past slot 255 returns to slot 1.
        presetPicker.setVisibleItemCount(9);
        presetPicker.setCurrentItem(0);
        updateButton.setOnClickListener(this);
        getButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        groupViews = new ViewGroup[]{focalLengthFrame, focusFrame, apertureFrame, presetFrame};
    }

    /**
     * Needed before any touch or click reaches this view, since the handlers dereference it
     * directly.
     */
    public void setControlView(PreviewControlView systemBarView) {
        controlView = systemBarView;
    }

    /**
     * The cast requires the passed item to actually be a PreviewWindowView, otherwise a
     * ClassCastException is thrown here.
     */
    public void setCurrentItemView(WindowItemView currentItemView) {
        itemView = (PreviewWindowView) currentItemView;
    }

    /**
     * Hides all four frames, then shows the one chosen: 1 is focal length, 2 is focus and 3 is
     * aperture. Panel 4 shows nothing yet; it opens a progress dialog and starts the fetch, whose
     * success callback makes the preset frame visible. Any other id, such as the 0 sent from
     * onClick, leaves every panel hidden.
     */
    public void showPanel(int panelId) {
        for (ViewGroup view : groupViews) {
            view.setVisibility(GONE);
        }
        switch (panelId) {
            case 1:
                focalLengthFrame.setVisibility(VISIBLE);
                break;
            case 2:
                focusFrame.setVisibility(VISIBLE);
                break;
            case 3:
                apertureFrame.setVisibility(VISIBLE);
                break;
            case 4:
                // The progress dialog needs an Activity, so the window's context must be one.
                ProgressDialogUtils.showProgressDialog((Activity) itemView.getContext());
                getPTZPointList();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch on any PTZ button first stops an active auto scan, on both the control bar and
        // the window, before the manual command is sent.
        if (itemView.isAutoScanning()) {
            controlView.toggleAutoPtz(null);
            itemView.toggleAutoScan(false);
        }

        // DOWN starts and UP or CANCEL stops, so holding a button moves until release. MOVE is
        // ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // controlView turns the pressed button's id into a command code. The release branch
            // asks for the same id's code with ACTION_UP, so the stop matches the start.
            int command = controlView.handlePtzPopAction(v.getId(), MotionEvent.ACTION_DOWN);
            itemView.controlPtz(MotionEvent.ACTION_DOWN, command);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            int command = controlView.handlePtzPopAction(v.getId(), MotionEvent.ACTION_UP);
            itemView.controlPtz(MotionEvent.ACTION_UP, command);
        }
        // Returning false leaves the event unconsumed, so the ImageButton still runs its own
        // pressed-state handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ptz_pop_preset_set) {
            showPresetDialog(false);
        } else if (v.getId() == R.id.ptz_pop_preset_get) {
            sendPresetCommand(v);
        } else if (v.getId() == R.id.ptz_pop_preset_delete) {
            showPresetDialog(true);
        } else if (v.getId() == R.id.window_group) {
            showPanel(0);
        }
    }

    /**
     * Uses the preset at the wheel's current position. In delete mode, a slot without a camera
     * index code (how default entries look) opens no dialog. In set mode, any slot can be named.
     */
    private void showPresetDialog(boolean deleteMode) {
        PresetDialog dialog = new PresetDialog((Activity) itemView.getContext(), deleteMode);
        int item = presetPicker.getCurrentItem();
        PtzPreset preset = presets.get(item);
        if (deleteMode) {
            if (TextUtils.isEmpty(preset.getCameraIndexCode())) {
                return;
            }
            dialog.fillDeleteHint(preset);
        } else {
            dialog.fillName(preset);
        }
        dialog.show();
    }

    /**
     * 删除预置点，成功后恢复默认名称
     *
     * @param point 需要删除的预置点
     */
    private void deletePreset(PtzPreset point) {
        // On success the slot goes back to a freshly built default entry with no camera index
        // code, which disables Get and Delete for it.
        if (point == null) {
            return;
        }
        GLog.d(PTZControlView.class.getSimpleName(), "Delete Preset Point Index is " + point.getPresetPointIndex());
        // Only slots with a camera index code are deleted; a default slot is skipped with no
        // toast.
        if (!TextUtils.isEmpty(point.getCameraIndexCode())) {
            itemView.deletePresetPoint(point.getPresetPointIndex(), new Callback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // A false result shows no toast and leaves both lists unchanged.
                    if (result) {
                        ToastUtils.showShort(R.string.isms_vmspad_ptz_preset_delete_success);
                        // 预置点恢复默认名称
                        int index = point.getPresetPointIndex();
                        int temp = index;
                        // Builds the label the same way getPTZPointList builds defaults: the
                        // numbered prefix followed by the default name, both formatted with the
                        // index. For index 3, the new entry goes to position 2.
                        String name = MessageFormat.format(getContext().getString(R.string.isms_vmspad_ptz_preset_default_name), index);
                        String label = MessageFormat.format(getContext().getString(R.string.isms_vmspad_ptz_preset_default_name_number), temp) + name;
                        PtzPreset ptzPoint = new PtzPreset();
                        ptzPoint.setPresetPointIndex(index);
                        ptzPoint.setPresetPointName(label);
                        presets.set(index - 1, ptzPoint);
                        presetNames.set(index - 1, label);
                        // setItems is called again after the in-place change so the wheel picks up
                        // the restored label.
                        presetPicker.setItems(presetNames);
                        refreshPresetButtons();
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    ToastUtils.showShort(R.string.isms_vmspad_ptz_preset_delete_fail);
                }
            });
        }

    }

    /**
     * 请求预置点列表并进行展示
     */
    private void getPTZPointList() {
        itemView.getPtzPresets(new Callback<PtzPresets>() {
            @Override
            public void onSuccess(final PtzPresets result) {
                // A null preset list counts as failure, and the progress dialog is closed in
                // that case.
                if (result.getPresets() == null) {
                    // 获取失败
                    ToastUtils.showShort(R.string.isms_vmspad_ptz_preset_get_fail);
                    // Fetch failure resets the control bar's PTZ state and closes the progress
                    // dialog; the preset frame stays hidden.
                    controlView.resetPtz();
                    if (ProgressDialogUtils.isProgressDialogShowing()) {
                        ProgressDialogUtils.dismissProgressDialog();
                    }
                } else {
                    // 获取成功
                    if (presetFrame.getVisibility() != View.VISIBLE) {
                        presetFrame.setVisibility(VISIBLE);
                    }

                    // 清空数据
                    if (!presets.isEmpty()) {
                        presets.clear();
                    }

                    if (!presetNames.isEmpty()) {
                        presetNames.clear();
                    }

                    // Fills slots 1 to 255 with default entries first. Position is slot minus one,
                    // so slot 1 sits at 0 and slot 255 at 254, which matches the clamp in
                    // onItemSelected.
                    for (int i = 1; i <= 255; i++) {
                        int temp = i;
                        String name = MessageFormat.format(getContext().getString(R.string.isms_vmspad_ptz_preset_default_name), i);
                        String label = MessageFormat.format(getContext().getString(R.string.isms_vmspad_ptz_preset_default_name_number), temp) + name;
                        PtzPreset ptzPoint = new PtzPreset();
                        ptzPoint.setPresetPointIndex(i);
                        ptzPoint.setPresetPointName(label);
                        presets.add(ptzPoint);
                        presetNames.add(label);
                    }
                    GLog.d(PTZControlView.class.getSimpleName(), "getPTZPointList is " + presets.toString());
                    // Saved presets replace the defaults at their own index with the same number
                    // prefix, so preset 5 named Gate lands at position 4. The device's PtzPreset
                    // objects go into presets as they are, keeping their camera index code, which
                    // is what enables Get and Delete.
                    if (result.getPresetCount() != 0) {
                        for (PtzPreset ptzpoint : result.getPresets()) {
                            int i = ptzpoint.getPresetPointIndex();
                            String name = ptzpoint.getPresetPointName();
                            String model = MessageFormat.format(getContext().getString(R.string.isms_vmspad_ptz_preset_default_name_number), i) + name;
                            ptzpoint.setPresetPointName(model);
                            presets.set(i - 1, ptzpoint);
                            presetNames.set(i - 1, model);
                        }
                        // The wheel is re-bound only when the device reported at least one preset.
                        presetPicker.setItems(presetNames);
                    }
                    // Button state is recomputed for whichever position the wheel is already on,
                    // since the selection is not reset by a fetch.
                    refreshPresetButtons();
                    if (ProgressDialogUtils.isProgressDialogShowing()) {
                        ProgressDialogUtils.dismissProgressDialog();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtils.showShort(R.string.isms_vmspad_ptz_preset_get_fail);
                controlView.resetPtz();
                if (ProgressDialogUtils.isProgressDialogShowing()) {
                    ProgressDialogUtils.dismissProgressDialog();
                }
            }
        });
    }

    /**
     * 刷新按钮的Enable状态
     */
    private void refreshPresetButtons() {
        int item = presetPicker.getCurrentItem();
        PtzPreset preset = presets.get(item);
        if (!TextUtils.isEmpty(preset.getCameraIndexCode())) {
            getButton.setEnabled(true);
            deleteButton.setEnabled(true);
        } else {
            getButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
    }

    /**
     * 更新预置点
     */
    private void updatePreset(PtzPreset preset) {
        if (preset == null) {
            return;
        }

        // Sends PTZ command 8 with the slot index and reports the action, then saves the name
        // through updatePresetPoint.
        itemView.sendPtzCommand(8, preset.getPresetPointIndex());
        itemView.reportAction("log.action.setPresetPoint.displayName", "");

        itemView.updatePresetPoint(preset.getPresetPointName(), preset.getPresetPointIndex(), new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    ToastUtils.showShort(R.string.isms_vmspad_ptz_preset_update_success);
                    //添加预置点成功需要更新, 需要先获取到新的列表再更新
                    getPTZPointList();
                } else {
                    ToastUtils.showShort(R.string.isms_vmspad_ptz_preset_update_fail);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // 预置点名称重复
                if (errorCode == 42139710) {
                    ToastUtils.showShort(R.string.isms_vmspad_ptz_preset_duplicate_fail);
                } else {
                    ToastUtils.showShort(R.string.isms_vmspad_ptz_preset_update_fail);
                }
            }
        });
    }

    /**
     * 跳转到预置点
     */
    private void sendPresetCommand(View v) {
        // Unlike onTouch, this resets only the control bar's auto-PTZ state and does not call
        // toggleAutoScan on the window.
        if (itemView.isAutoScanning()) {
            controlView.toggleAutoPtz(null);
        }
        int item = presetPicker.getCurrentItem();
        PtzPreset preset = presets.get(item);
        // Only saved slots are sent. The command is the Get button's id mapped as a press, paired
        // with the slot index.
        if (!TextUtils.isEmpty(preset.getCameraIndexCode())) {
            int command = controlView.handlePtzPopAction(v.getId(), MotionEvent.ACTION_DOWN);
            itemView.sendPtzCommand(command, preset.getPresetPointIndex());
        }
    }

    /**
     * Wheel selection callback. It clamps the position into the 255 slots (0 to 254) and then
     * updates the button states for the new item.
     */
    @Override
    public void onItemSelected(int index) {
        // The index argument is not used; the wheel's own current item is read instead. For
        // example, 300 becomes 254 and -1 becomes 0.
        int item = presetPicker.getCurrentItem();
        if (item > 254) {
            presetPicker.setCurrentItem(254);
        } else if (item < 1) {
            presetPicker.setCurrentItem(0);
        }

        refreshPresetButtons();
    }

    /**
     * Strips every run of characters other than letters, digits, basic CJK ideographs, whitespace,
     * '*' and '_' from the inserted text only, so "ab-c!" becomes "abc". The returned string
     * always replaces the input. Because '-' is removed, a typed name cannot contain the separator
     * that fillName and fillDeleteHint split on.
     */
    private static CharSequence inputFilter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String speChat = "[^a-zA-Z0-9\\u4e00-\\u9fa5\\s*_]+";
        Pattern pattern = Pattern.compile(speChat);
        Matcher matcher = pattern.matcher(source.toString());
        return matcher.replaceAll("");
    }

    /**
     * Edit    限制输入的特殊字符
     */
    public void setEditTextInhibitInputSpeChat(EditText editText) {

        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return inputFilter(source, start, end, dest, dstart, dend);
            }
        };

        // 限制最大输入长度
        InputFilter maxLengthFilter = new InputFilter.LengthFilter(32);
        // setFilters replaces any filters already on the field. The character filter runs first,
        // so the 32-character limit counts the stripped text.
        editText.setFilters(new InputFilter[]{inputFilter, maxLengthFilter});
    }

    /**
     * 预置点命名及删除确认的dialog
     */

    public class PresetDialog extends Dialog implements View.OnClickListener {

        /**
         * Used to change the host window's soft-input mode; it is released in onStop.
         */
        private Activity activity;
        private EditText nameInput;
        private TextView deleteHint;
        private Button confirmButton;
        /**
         * The slot the dialog acts on, set by fillName or fillDeleteHint and read on confirm.
         * dismissDialog clears it.
         */
        private PtzPreset preset;
        private boolean deleteMode;

        PresetDialog(@NonNull Activity context, boolean delete) {
            super(context);
            this.activity = context;
            this.deleteMode = delete;
            initView();
        }

        private void initView() {
            // The back key closes the dialog, but a touch outside does not.
            setCancelable(true);
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.isms_vmspad_dialog_preset_hint);
            nameInput = findViewById(R.id.ptz_dialog_enter_name);
            deleteHint = findViewById(R.id.ptz_dialog_delete_hint);
            findViewById(R.id.ptz_dialog_cancel).setOnClickListener(this);
            confirmButton = findViewById(R.id.ptz_dialog_confirm);
            confirmButton.setOnClickListener(this);
            // Save stays disabled and dimmed while the field is empty. This watcher also fires
            // when fillName sets text, which enables Save for a prefilled name.
            nameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(s.toString())) {
                        nameInput.setError(null);
                        confirmButton.setEnabled(false);
                        confirmButton.setAlpha(0.6f);
                    } else {
                        confirmButton.setEnabled(true);
                        confirmButton.setAlpha(1f);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            setEditTextInhibitInputSpeChat(nameInput);

            nameInput.requestFocus();

            // In delete mode the input is hidden and Confirm starts enabled. In name mode Save
            // starts disabled until text appears.
            if (deleteMode) {
                deleteHint.setVisibility(View.VISIBLE);
                nameInput.setVisibility(View.GONE);
                confirmButton.setText(R.string.isms_vmspad_confirm);
            } else {
                deleteHint.setVisibility(View.GONE);
                nameInput.setVisibility(View.VISIBLE);
                confirmButton.setText(R.string.isms_vmspad_save);
                confirmButton.setEnabled(false);
                confirmButton.setAlpha(0.6f);
            }
            Window window = getWindow();
            // Without a window, the background, dim and keyboard settings are skipped, though the
            // views above are already configured.
            if (window == null) {
                return;
            }
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0f);

            if (!deleteMode) {
                // Forces the keyboard open for naming and sets the host activity to
                // ADJUST_NOTHING. dismissDialog later switches the host to ALWAYS_HIDDEN.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }

        void fillName(PtzPreset preset) {
            if (preset == null) return;
            this.preset = preset;
            String name = preset.getPresetPointName();
            // The part after the first '-' is taken as the editable name, so "3-Gate" gives
            // "Gate". With no '-' or an empty second part, the field stays empty. With several
            // '-', only the text between the first and second is kept.
            String[] split = name.split("-");
            if (split.length >= 2) {
                if (!TextUtils.isEmpty(split[1])) {
                    nameInput.setText(split[1]);
                    nameInput.setSelection(split[1].length());
                }
            }
        }

        void fillDeleteHint(PtzPreset preset) {
            if (preset == null) return;
            this.preset = preset;
            // Falls back to the full label when there is no usable part after '-'. An empty label
            // leaves the hint as the layout set it.
            if (!TextUtils.isEmpty(preset.getPresetPointName())) {
                String name = preset.getPresetPointName();
                String[] split = name.split("-");
                if (split.length >= 2 && !TextUtils.isEmpty(split[1])) {
                    deleteHint.setText(MessageFormat.format(getContext().getString(R.string.isms_vmspad_ptz_delete_hint), split[1]));
                } else {
                    deleteHint.setText(MessageFormat.format(getContext().getString(R.string.isms_vmspad_ptz_delete_hint), preset.getPresetPointName()));
                }
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ptz_dialog_cancel) {
                dismissDialog();
            } else if (id == R.id.ptz_dialog_confirm) {
                // Confirm dismisses right after starting the request; its outcome arrives later as
                // a toast.
                if (deleteMode) {
                    deletePreset(preset);
                } else {
                    // Writes the trimmed text into the same PtzPreset object held in presets,
                    // which updatePreset then sends.
                    preset.setPresetPointName(nameInput.getText().toString().trim());
                    updatePreset(preset);
                }
                dismissDialog();
            }
        }

        /**
         * Clears preset and hides the keyboard. In name mode it also sets the host window to keep
         * the keyboard hidden before dismissing.
         */
        void dismissDialog() {
            preset = null;
            KeyboardUtils.hideSoftInput(nameInput);
            Window window = activity.getWindow();
            if (window == null) {
                dismiss();
                return;
            }
            if (!deleteMode) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            dismiss();
        }

        @Override
        protected void onStop() {
            // Releases the host activity once the dialog stops; showPresetDialog builds a new
            // dialog for each use.
            super.onStop();
            activity = null;
        }
    }
}
