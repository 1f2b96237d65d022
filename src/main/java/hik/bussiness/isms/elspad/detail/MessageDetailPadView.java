/*
 * Shows the detail of one event message in a tablet layout: a header with rule name, level,
 * handling state and start and end times; a pager of event sources; grids of linked pictures,
 * recordings and live views; an optional face pager; and a remark or handling input. loadEvent
 * asks the presenter for the chain, and the presenter answers through showChain or showError.
 * showChain fills the three grids from the chain's linkage list, then bindEventInfo builds the
 * header and source pager, then initFaceViews builds face pages from the same source list. Remark
 * and handle inputs are checked locally, sent to the presenter, and answered through showRemark,
 * showHandleEvent or their error callbacks. The view is registered with EventBus only while
 * attached, so a time-offset switch redraws the header only then.
 */
package hik.bussiness.isms.elspad.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.altelor.GLog;

import hik.bussiness.isms.elspad.R;
import hik.bussiness.isms.elspad.data.MessageDataRepository;
import hik.bussiness.isms.elspad.data.MessageDataSource;
import hik.bussiness.isms.elspad.data.bean.ChainImageBean;
import hik.bussiness.isms.elspad.data.bean.ChainLiveBean;
import hik.bussiness.isms.elspad.data.bean.ChainRecordBean;
import hik.bussiness.isms.elspad.data.bean.FaceMatchBean;
import hik.bussiness.isms.elspad.data.bean.FaceRecognitionResultBean;
import hik.bussiness.isms.elspad.data.bean.FaceResInfoBean;
import hik.bussiness.isms.elspad.data.bean.FaceSnapBean;
import hik.bussiness.isms.elspad.data.bean.HandleEventBean;
import hik.bussiness.isms.elspad.data.bean.HighCaptureBean;
import hik.bussiness.isms.elspad.data.bean.MessageChainBean;
import hik.bussiness.isms.elspad.data.bean.MessageChainDetailBean;
import hik.bussiness.isms.elspad.data.bean.MessageFaceDataBean;
import hik.bussiness.isms.elspad.data.bean.MessageImage;
import hik.bussiness.isms.elspad.data.bean.MessageSourceBean;
import hik.bussiness.isms.elspad.face.HighCaptureShowDialog;
import hik.bussiness.isms.elspad.face.HighCaptureView;
import hik.bussiness.isms.elspad.face.MessageFaceInfoDialog;
import hik.bussiness.isms.elspad.face.MessageFaceInfoView;
import hik.bussiness.isms.elspad.image.MessageImageViewPagerAdapter;
import hik.bussiness.isms.elspad.image.MessageImagesPadDialog;
import hik.bussiness.isms.elspad.playback.MessagePlaybackPadDialog;
import hik.bussiness.isms.elspad.preview.MessagePreviewPadDialog;
import hik.bussiness.isms.elspad.widgets.RoundTextView;
import hik.common.hi.core.function.datastatistics.HiDataStatistics;
import hik.common.hi.core.function.msg.entity.TimeDiffSwitch;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.basic.utils.ProgressDialogUtils;
import hik.common.isms.basic.widget.ISMSEmptyView;
import hik.common.isms.basic.widget.NoScrollViewPager;
import hik.common.isms.corewrapper.util.AppUtils2;
import hik.common.isms.corewrapper.util.DstUtils;
import hik.common.isms.corewrapper.util.TimeUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements MessageDetailContract.View2. The presenter created in initView calls back into
 * showChain, showError, showRemark, showRemarkError, showHandleEvent and showHandleError, and it
 * may check isViewActive before doing so.
 */
public class MessageDetailPadView extends RelativeLayout implements MessageDetailContract.View2 {

    private ViewPager chainPager;

    private TextView imageCountText;

    private GridView imageGrid;

    private TextView imageHintText;

    /**
     * Backing list for the picture grid. loadImages clears and refills this same list and then
     * notifies imageAdapter, rather than building a new list.
     */
    private ArrayList<MessageImage> images;

    private MessageImageAdapter imageAdapter;

    private TextView videoCountText;

    private GridView videoGrid;

    private TextView videoHintText;

    /**
     * Backing list for the recording grid, refilled in place by loadVideos in the same way as
     * images.
     */
    private ArrayList<MessageImage> videoImages;

    private MessageImageAdapter videoAdapter;

    private TextView previewCountText;

    private GridView previewGrid;

    private TextView previewHintText;

    /**
     * Backing list for the live-view grid, refilled in place by loadPreviews.
     */
    private ArrayList<MessageImage> previewImages;

    private MessageImageAdapter previewAdapter;

    private RelativeLayout faceInfoLayout;

    private NoScrollViewPager facePager;

    private TextView faceHintText;

    private View faceSpaceView;

    private RelativeLayout titleLayout;

    private TextView eventTypeText;

    private RoundTextView levelText;

    private TextView handleStatusText;

    private TextView startTimeText;

    private ImageView startTimeIcon;

    private TextView endTimeText;

    private ImageView endTimeIcon;

    private RelativeLayout remarkLayout;

    private EditText remarkEdit;

    private TextView remarkText;

    private RelativeLayout handleLayout;

    private EditText handleEdit;

    private TextView handleText;

    private TextView saveButton;

    private TextView turnButton;

    /**
     * Created in initView so the view works on its own. setPresenter can replace it later.
     */
    private MessageDetailContract.Presenter presenter;

    private RelativeLayout headLayout;
    private NestedScrollView scrollView;
    private TextView pageIndexText;
    private ISMSEmptyView emptyView;
    private View inputBgView;

    /**
     * Starts as true, so isViewActive reports active even before the first attach.
     * onAttachedToWindow and onDetachedFromWindow keep it current afterwards.
     */
    private boolean attached = true;

    /**
     * The chain from the last successful showChain. It stays null until then, and every click
     * handler that sends a request returns early while it is null.
     */
    private MessageChainBean chainBean;

    /**
     * Set through setMessageDetailViewInterface. showHandleEvent notifies it after a handle
     * request succeeds.
     */
    EventHandledListener listener;

    /**
     * True when loadEvent was given the sources by its caller. In that case bindEventInfo keeps
     * sourceList as given; otherwise bindEventInfo refills it from the chain's own source list.
     */
    private boolean sourcesProvided;

    /**
     * Shared by bindEventInfo (one source page per entry), initFaceViews (one face page per entry)
     * and the source pager's page listener. Because of this, both pagers have the same page count
     * and the same order.
     */
    private List<MessageSourceBean> sourceList = new ArrayList<>();

    /**
     * The last id and time passed to loadEvent, kept so the error view's retry tap can repeat
     * presenter.loadChain. onDetachedFromWindow clears both, so a retry after detaching does
     * nothing.
     */
    private String queryId;
    private String queryTime;

    public MessageDetailPadView(@NonNull Context context) {
        super(context);
        initView();
    }

    public MessageDetailPadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MessageDetailPadView(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout must be inflated into this view before any findViewById call in the init methods.
     * The presenter is created first, so that no listener set up afterwards can see it as null.
     */
    private void initView() {
        inflate(getContext(), R.layout.isms_elspad_view_message_detail, this);
        presenter = new MessageDetailPresenter(this);
        initTitle();
        initRemark();
        initHandle();
        initImages();
        initVideos();
        initPreviews();
        initFace();
    }


    /**
     * Binds the header views. The empty view is shown from the start and stays up until showChain
     * hides it.
     */
    private void initTitle() {
        titleLayout = findViewById(R.id.message_detail_title_layout);
        emptyView = findViewById(R.id.message_detail_empty);
        emptyView.setVisibility(VISIBLE);
        emptyView.showEmptyState();
        headLayout = findViewById(R.id.message_detail_head_relative);
        scrollView = findViewById(R.id.message_detail_nested_scrollview);
        pageIndexText = findViewById(R.id.message_center_viewpager_index_text);
        inputBgView = findViewById(R.id.input_bg_view);
        // The overlay behind the inputs acts as a tap-outside area. Tapping it resets the remark
        // and handle inputs from chainBean, hides the keyboard and removes the overlay.
        inputBgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshHandleState();
                KeyboardUtils.hideSoftInput(remarkEdit);
                inputBgView.setVisibility(GONE);
            }
        });

        // The back arrow finishes the hosting Activity, not just this view.
        findViewById(R.id.message_detail_title_left_image).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ISMSUtils.getActivity(MessageDetailPadView.this).finish();
            }
        });

        eventTypeText = findViewById(R.id.message_detail_head_event_type_text);
        levelText = findViewById(R.id.message_detail_head_event_level_text);
        handleStatusText = findViewById(R.id.message_detail_event_handle_status_text);
        startTimeText = findViewById(R.id.message_detail_head_event_start_time_text);
        startTimeIcon = findViewById(R.id.message_detail_head_event_start_time_dst);
        endTimeText = findViewById(R.id.message_detail_head_event_end_time_text);
        endTimeIcon = findViewById(R.id.message_detail_head_event_end_time_dst);
    }


    /**
     * Sets up the remark input, which is used when the handle status is -1. The tappable
     * remarkText opens the edit box, and the keyboard's Done action submits it.
     */
    private void initRemark() {
        remarkLayout = findViewById(R.id.message_detail_remark_view);
        remarkText = findViewById(R.id.message_detail_remark_text);
        findViewById(R.id.message_detail_remark_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRemarkInput();
            }
        });
        remarkEdit = findViewById(R.id.message_detail_remark_editText);
        // Only IME_ACTION_DONE is acted on. The text is read before hideRemarkInput runs, because
        // hideRemarkInput empties the box. The listener returns true only when a request was
        // actually sent, so in every other case the editor keeps its default Done behaviour.
        remarkEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    String remark = remarkEdit.getText().toString().trim();
                    hideRemarkInput();
                    if (chainBean == null) {
                        return false;
                    }
                    if (!isInvalidRemark(remark)) {
                        // The cast requires the context to be an Activity. The same holds for
                        // every progress-dialog call in this class.
                        ProgressDialogUtils.showProgressDialogCancelable((Activity) getContext(), false);
                        presenter.loadRemark(chainBean.getId(), remark);
                        return true;
                    } else {
                        ToastUtils.showShort(R.string.isms_elspad_remark_input_invalid);
                    }
                }
                return false;
            }
        });
        remarkText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkLayout.setVisibility(VISIBLE);
                CharSequence text = remarkText.getText();
                // If remarkText still shows the "add note" placeholder, or nothing at all, the
                // edit box starts empty, so the placeholder is never sent back as a remark.
                if (!TextUtils.isEmpty(text)
                        && !text.equals(Utils.getApp().getResources().getString
                        (R.string.isms_elspad_event_add_note))) {
                    remarkEdit.setText(text);
                    remarkEdit.setSelection(text.length());
                } else {
                    remarkEdit.setText("");
                }

                KeyboardUtils.showSoftInput(remarkEdit);
                inputBgView.setVisibility(VISIBLE);
                remarkText.setVisibility(GONE);
            }
        });
    }

    /**
     * Matches only when the whole string is a run of non-whitespace characters that contains at
     * least one of the bracketed characters (quotes, colons, question marks, *, /, \, |, < and >).
     * For example, "a?b" is invalid and "abc" is valid. The empty string is valid, because the
     * bracket needs one character. "a ?b" is also valid, because \S* cannot match the space and
     * matches() needs the whole input.
     */
    private boolean isInvalidRemark(String remark) {
        Pattern pattern = Pattern.compile("\\S*['\"\u201c\u201d\uff1a:\uff1f\\?\\*\\/\\\\\\|<>]+\\S*");
        Matcher matcher = pattern.matcher(remark);
        return matcher.matches();
    }

    /**
     * Sets up the handle input, which is used when the handle status is not -1. Status 0 shows the
     * edit box with the turn button; other statuses show the saved text with the save button.
     */
    private void initHandle() {
        handleEdit = findViewById(R.id.message_detail_handle_editText);
        handleLayout = findViewById(R.id.message_detail_handle_view);
        handleText = findViewById(R.id.message_detail_handle_text);
        saveButton = findViewById(R.id.message_detail_handle_save);
        // The keyboard and overlay are dismissed before validation, so they close even when the
        // input is rejected or there is no chain yet. Valid text, including an empty string, is
        // sent to presenter.handleEvent with the chain's id and start time.
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String handle = handleEdit.getText().toString().trim();
                KeyboardUtils.hideSoftInput(handleEdit);
                inputBgView.setVisibility(GONE);
                if (chainBean == null) {
                    return;
                }
                if (!isInvalidRemark(handle)) {
                    ProgressDialogUtils.showProgressDialogCancelable((Activity) getContext(),
                            false);
                    int operate = 1;
                    presenter.handleEvent(handle, operate, chainBean.getId(), chainBean
                            .getStartTime());
                } else {
                    ToastUtils.showShort(R.string.isms_elspad_remark_input_invalid);
                }
            }
        });

        turnButton = findViewById(R.id.message_detail_handle_turn);
        // Empty input first asks for confirmation through showTurnHintDialog, which sends the
        // empty text on confirm. Non-empty valid input is sent at once, and invalid input only
        // shows a toast.
        turnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String handle = handleEdit.getText().toString().trim();
                KeyboardUtils.hideSoftInput(handleEdit);
                inputBgView.setVisibility(GONE);
                if (TextUtils.isEmpty(handle)) {
                    showTurnHintDialog(handle);
                } else if (!isInvalidRemark(handle)) {
                    if (chainBean == null) {
                        return;
                    }
                    ProgressDialogUtils.showProgressDialogCancelable((Activity) getContext(),
                            false);
                    presenter.handleEvent(handle, 1, chainBean.getId(),
                            chainBean.getStartTime());
                } else {
                    ToastUtils.showShort(R.string.isms_elspad_remark_input_invalid);
                }
            }
        });


        // Returning false lets the EditText still get the touch, so it takes focus and places the
        // cursor. The overlay appears so that a tap outside can cancel the edit.
        handleEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputBgView.setVisibility(VISIBLE);
                return false;
            }
        });

        // Tapping the saved handle text switches to the edit box and preloads it with that text.
        // When the text is the "empty suggestion" placeholder, the box keeps its current content
        // instead.
        handleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLayout.setVisibility(VISIBLE);
                CharSequence text = handleText.getText();
                if (!TextUtils.isEmpty(text)
                        && !text.equals(Utils.getApp().getResources()
                                            .getString
                                                    (R.string
                                                             .isms_elspad_message_empty_handle_suggestion))) {
                    handleEdit.setText(text);
                    handleEdit.setSelection(text.length());
                }

                KeyboardUtils.showSoftInput(handleEdit);
                inputBgView.setVisibility(VISIBLE);
                handleText.setVisibility(GONE);
            }
        });
    }

    /**
     * Binds the source pager and the picture grid. A tapped picture opens the image dialog at the
     * tapped position.
     */
    private void initImages() {
        chainPager = findViewById(R.id.message_detail_chain_viewpager);
        imageCountText = findViewById(R.id.message_detail_chain_image_count_text);
        imageGrid = findViewById(R.id.message_detail_chain_image_gridview);
        imageHintText = findViewById(R.id.message_detail_chain_image_hint_text);

        images = new ArrayList<>();
        imageAdapter = new MessageImageAdapter(getContext(), images, MessageImage.ImageType
                .PICTURE);
        imageGrid.setAdapter(imageAdapter);

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GLog.d("MessageDetailPadView", "Show MessageImagesPadDialog");
                // The dialog gets its own ArrayList, so a later loadImages that clears images does
                // not change the list the dialog received.
                ArrayList<MessageImage> copyImages = new ArrayList<>(images);
                MessageImagesPadDialog dialog = new MessageImagesPadDialog(getContext(),
                        copyImages, position);
                dialog.showResized();
            }
        });
    }

    /**
     * Sets up the recording grid. A tap opens playback for the tapped item, using the chain's
     * start and end times as the window.
     */
    private void initVideos() {
        videoCountText = findViewById(R.id.message_detail_chain_video_count_text);
        videoGrid = findViewById(R.id.message_detail_chain_video_gridview);
        videoHintText = findViewById(R.id.message_detail_chain_video_hint_text);

        videoImages = new ArrayList<>();
        videoAdapter = new MessageImageAdapter(getContext(), videoImages, MessageImage.ImageType
                .VIDEO);
        videoGrid.setAdapter(videoAdapter);

        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GLog.d("MessageDetailPadView", "Show MessagePlaybackPadDialog");
                ArrayList<MessageImage> copyImages = new ArrayList<>(videoImages);
                // Playback needs the chain's times, so a tap before any chain has loaded does
                // nothing. The statistics event is logged only when the dialog is actually shown.
                if (chainBean == null) {
                    return;
                } else {
                    MessagePlaybackPadDialog dialog = new MessagePlaybackPadDialog(getContext(),
                            copyImages, position, chainBean.getStartTime(), chainBean.getEndTime
                            ());
                    dialog.showDialog();

                    HiDataStatistics.getInstance().logEvent(getContext(), "ElspadLinkReplay");
                }
            }
        });
    }

    /**
     * Sets up the live-view grid. A tap opens the preview dialog on a snapshot of previewImages at
     * the tapped position and logs a statistics event.
     */
    private void initPreviews() {
        previewCountText = findViewById(R.id.message_detail_chain_preview_count_text);
        previewGrid = findViewById(R.id.message_detail_chain_preview_gridview);
        previewHintText = findViewById(R.id.message_detail_chain_preview_hint_text);
        previewImages = new ArrayList<>();
        previewAdapter = new MessageImageAdapter(getContext(), previewImages, MessageImage
                .ImageType.PREVIEW);
        previewGrid.setAdapter(previewAdapter);
        previewGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GLog.d("MessageDetailPadView", "Show MessagePreviewPadDialog");
                ArrayList<MessageImage> copyImages = new ArrayList<>(previewImages);
                MessagePreviewPadDialog dialog = new MessagePreviewPadDialog(getContext(),
                        copyImages, position);
                dialog.showSized();

                HiDataStatistics.getInstance().logEvent(getContext(), "ElspadLinkPreview");
            }
        });
    }

    /**
     * Only binds the face area. Its pages are built later by initFaceViews, once a chain and its
     * sources are known.
     */
    private void initFace() {
        faceInfoLayout = findViewById(R.id.chain_face_info);
        facePager = findViewById(R.id.message_detail_face_viewpager);
        faceHintText = findViewById(R.id.message_detail_face_hint_text);
        faceSpaceView = findViewById(R.id.face_space_view);
    }

    /**
     * Restores the remark or handle area from chainBean after an edit is abandoned through the
     * overlay. It uses the same three-way status split as bindEventInfo, but leaves the status
     * label and the times untouched.
     */
    private void refreshHandleState() {
        if (chainBean == null) {
            return;
        }
        int status = chainBean.getHandleStatus();
        // Status -1 means remark mode: the remark edit box is closed, and the label shows the
        // saved remark or the "add note" placeholder.
        if (status == -1) {
            remarkEdit.setText("");
            remarkEdit.clearFocus();
            remarkLayout.setVisibility(GONE);
            remarkText.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(chainBean.getRemark())) {
                remarkText.setText(R.string.isms_elspad_event_add_note);
            } else {
                remarkText.setText(chainBean.getRemark());
            }
        } else {
            handleEdit.setText("");
            handleEdit.clearFocus();
            // Status 0 means untreated: the empty edit box stays open with the turn button.
            if (status == 0) {
                handleText.setVisibility(GONE);
                handleLayout.setVisibility(VISIBLE);
                turnButton.setVisibility(VISIBLE);
                saveButton.setVisibility(GONE);
                handleEdit.setText("");
            } else {
                handleText.setVisibility(VISIBLE);
                handleLayout.setVisibility(GONE);
                turnButton.setVisibility(GONE);
                saveButton.setVisibility(VISIBLE);
                String handle = chainBean.getRemark();
                if (TextUtils.isEmpty(handle)) {
                    handleText.setText(R.string.isms_elspad_message_empty_handle_suggestion);
                    handleText.setTextColor(Utils.getApp().getResources().getColor(R.color
                            .isms_portal_gray_99));
                } else {
                    handleText.setText(handle);
                    handleText.setTextColor(Utils.getApp().getResources().getColor(R.color
                            .isms_portal_gray_4c));
                }
            }
        }
    }

    /**
     * Closes the remark editor without sending anything. It also clears the edit box, so callers
     * must read the text before calling it.
     */
    private void hideRemarkInput() {
        remarkLayout.setVisibility(GONE);
        remarkText.setVisibility(VISIBLE);
        remarkEdit.setText("");
        KeyboardUtils.hideSoftInput(remarkEdit);
        inputBgView.setVisibility(GONE);
    }


    /**
     * Confirmation shown before an empty handle is turned in. The dialog can only be closed
     * through its two buttons.
     */
    private void showTurnHintDialog(final String remark) {
        final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style
                .ISMSELSPadCustomDialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // The custom content is set after show(), because an AlertDialog installs its own content
        // when first shown and would replace any layout set earlier.
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.isms_elspad_dialog_handle_turn_hint);
        window.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        window.findViewById(R.id.confirm_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first. The request is then sent with the captured text,
                // which is empty on this path, and the chain's id and start time.
                dialog.cancel();
                if (chainBean == null) {
                    return;
                }
                ProgressDialogUtils.showProgressDialogCancelable((Activity) getContext(), false);
                presenter.handleEvent(remark, 1, chainBean.getId(),
                        chainBean.getStartTime());
            }
        });
    }

    /**
     * Reports whether the shared progress dialog is up, for example so that a caller can avoid
     * starting a second load.
     */
    public boolean getShowLoading() {
        return ProgressDialogUtils.isProgressDialogShowing();
    }

    /**
     * Entry point for showing an event. An empty id shows the empty view and sends no request.
     * Otherwise the id and time are kept for retry, the chain is requested, and caller-supplied
     * sources are stored only when notNeedSourceInfo is true and the list is non-null.
     */
    public void loadEvent(String id, String time, List<MessageSourceBean> sourceBeans, boolean
            notNeedSourceInfo) {
        // Clearing here means that stale sources from the previous event never reach
        // bindEventInfo, even when the caller supplies none.
        sourceList.clear();
        if (TextUtils.isEmpty(id)) {
            showEmptyView();
        } else {
            ProgressDialogUtils.showProgressDialogCancelable((Activity) getContext(), false);
            queryId = id;
            queryTime = time;
            presenter.loadChain(queryId, queryTime);
            sourcesProvided = notNeedSourceInfo;
            if (notNeedSourceInfo && sourceBeans != null) {
                sourceList.addAll(sourceBeans);
            }
        }
    }

    /**
     * Prepares the view for reuse between events by scrolling to the top and closing the inputs
     * and hints. remarkText and handleText become INVISIBLE, not GONE, so they keep their space
     * until bindEventInfo decides which one to show.
     */
    public void resetView() {
        GLog.d("MessageDetailPadView", "resetView");
        scrollView.scrollTo(0, 0);
        KeyboardUtils.hideSoftInput(remarkEdit);

        remarkLayout.setVisibility(View.GONE);
        remarkText.setVisibility(View.INVISIBLE);
        handleLayout.setVisibility(View.GONE);
        handleText.setVisibility(View.INVISIBLE);

        handleEdit.setText("");
        previewHintText.setVisibility(View.GONE);
        videoHintText.setVisibility(View.GONE);
        imageHintText.setVisibility(View.GONE);

        inputBgView.setVisibility(GONE);
    }

    /**
     * A true argument makes the title bar visible and false removes it, whatever the parameter
     * name suggests.
     */
    public void setBackViewHideOrShow(boolean isHideBackView) {
        if (isHideBackView) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Hides all content and the input overlay, leaving only the empty state. This is used when
     * loadEvent gets no id.
     */
    public void showEmptyView() {
        emptyView.setVisibility(VISIBLE);
        emptyView.showEmptyState();
        scrollView.setVisibility(GONE);
        headLayout.setVisibility(GONE);
        inputBgView.setVisibility(GONE);
    }

    /**
     * The retry listener is set again on every call. It only resends when loadEvent stored an id
     * and time and the view has not been detached since.
     */
    public void showErrorView() {
        emptyView.setVisibility(VISIBLE);
        emptyView.showErrorState();
        emptyView.setErrorTextClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (queryId != null && queryTime != null) {
                    ProgressDialogUtils.showProgressDialogCancelable((Activity) getContext(),
                            false);
                    presenter.loadChain(queryId, queryTime);
                }
            }
        });
        scrollView.setVisibility(GONE);
        headLayout.setVisibility(GONE);
        inputBgView.setVisibility(GONE);
    }

    @Override
    public void setPresenter(MessageDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isViewActive() {
        return attached;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        attached = false;
        queryId = null;
        queryTime = null;
    }

    /**
     * When the time-offset setting changes, the header is rebuilt from the current chain so the
     * times gain or lose their offset. This also rebuilds the source pager and returns it to page
     * 0. It does nothing before the first chain arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDstEvent(TimeDiffSwitch event) {
        bindEventInfo();
    }

    @Override
    public void showChain(MessageChainBean bean) {
        if (TextUtils.isEmpty(bean.getId())) {
            showError("");
        } else {
            GLog.d("MessageDetailPadView", "showChainLogs");
            // 取消加载框
            ProgressDialogUtils.dismissProgressDialog();
            emptyView.setVisibility(View.GONE);
            scrollView.setVisibility(VISIBLE);
            headLayout.setVisibility(VISIBLE);
            chainBean = bean;
            loadImages();
            loadVideos();
            loadPreviews();
            bindEventInfo();
            // Face pages are built only when the chain's component version compares strictly above
            // 1.2.0 and there is at least one source. In every other case the face area is
            // removed.
            if (AppUtils2.compareVersionsSafe(bean.getElsComponentVersion(), "1.2.0") > 0 && sourceList
                    .size() >= 1) {
                initFaceViews();
            } else {
                faceSpaceView.setVisibility(View.GONE);
                faceInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The page for a source without face data; each slot gets its own, as a view has one parent.
     */
    private View inflateEmptyFaceView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.isms_elspad_layout_face_empty, null);
    }

    /**
     * Builds exactly one face page per entry in sourceList, so page i of the face pager belongs to
     * page i of the source pager. Sources of the two face-snapshot types get an info view, the
     * high-capture type gets a capture view, and any other type, or missing or unparsable face
     * data, gets an empty page.
     */
    private void initFaceViews() {
        LinkedList<View> faceViews = new LinkedList<>();
        // One repository instance is shared by every face view built here and by the dialogs they
        // open.
        MessageDataSource dataSource = new MessageDataRepository();
        // Dropping the old adapter first means that pages from the previous chain are not kept
        // while the new ones are built.
        facePager.setAdapter(null);
        faceSpaceView.setVisibility(View.VISIBLE);
        faceInfoLayout.setVisibility(View.VISIBLE);
        facePager.setVisibility(View.VISIBLE);
        faceHintText.setVisibility(View.GONE);
        boolean isFaceMsg = false;
        for (int i = 0; i < sourceList.size(); i++) {
            switch (sourceList.get(i).getEventType()) {
                case "1644171265":
                case "1644175361":
                    // isFaceMsg becomes true as soon as any source has one of the face types, even
                    // if its data is missing. In that case the face area is shown with an empty
                    // page.
                    isFaceMsg = true;
                    String messageFaceData = sourceList.get(i).getMessageFaceDataBean();
                    if (TextUtils.isEmpty(messageFaceData)) {
                        faceViews.add(inflateEmptyFaceView());
                    } else {
                        MessageFaceDataBean messageFaceDataBean = parseFaceData
                                (messageFaceData);
                        if (messageFaceDataBean == null || messageFaceDataBean
                                .getFaceRecognitionResultBean() == null) {
                            faceViews.add(inflateEmptyFaceView());
                        } else {
                            FaceRecognitionResultBean faceRecognitionResultBean =
                                    messageFaceDataBean
                                            .getFaceRecognitionResultBean();

                            // The snapshot object is enriched in place: its location comes from
                            // the first resource entry's cn value, and its match list is attached
                            // only when non-empty. The view and the dialog then read everything
                            // from this single object.
                            FaceSnapBean snapFaceInfo = faceRecognitionResultBean.getSnap();
                            List<FaceResInfoBean> resInfoBeans = messageFaceDataBean.getResInfo();
                            if (resInfoBeans != null && !resInfoBeans.isEmpty()) {
                                snapFaceInfo.setSnapLocation(resInfoBeans.get(0).getCn());
                            }
                            List<FaceMatchBean> faceMatchBeans = faceRecognitionResultBean
                                    .getFaceMatchBeans();
                            if (faceMatchBeans != null && !faceMatchBeans.isEmpty()) {
                                snapFaceInfo.setFaceMatch(faceMatchBeans);
                            }
                            MessageFaceInfoView faceInfoView = new MessageFaceInfoView
                                    (getContext(), snapFaceInfo, dataSource);
                            faceInfoView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The clicked view carries its own snapshot, so a single
                                    // listener shape works for every page without capturing the
                                    // loop index.
                                    MessageFaceInfoView infoView = (MessageFaceInfoView) v;
                                    MessageFaceInfoDialog dialog = new MessageFaceInfoDialog
                                            (getContext(), infoView.getSnapFaceInfo());
                                    dialog.showFitScreen();
                                }
                            });
                            faceViews.add(faceInfoView);
                        }
                    }
                    break;
                case "1644171266":
                    isFaceMsg = true;
                    String messageFaceData1 = sourceList.get(i).getMessageFaceDataBean();
                    if (TextUtils.isEmpty(messageFaceData1)) {
                        faceViews.add(inflateEmptyFaceView());
                    } else {
                        MessageFaceDataBean messageFaceDataBean = parseFaceData
                                (messageFaceData1);
                        // A capture view is built only when the parsed data has a high-capture
                        // part. Its location also comes from the first resource entry.
                        if (messageFaceDataBean == null || messageFaceDataBean.getHighCapture() ==
                                null) {
                            faceViews.add(inflateEmptyFaceView());
                        } else {
                            HighCaptureBean highCaptureBean = messageFaceDataBean
                                    .getHighCapture();
                            List<FaceResInfoBean> resInfoBeans = messageFaceDataBean.getResInfo();
                            if (resInfoBeans != null && !resInfoBeans.isEmpty()) {
                                highCaptureBean.setSnapLocation(resInfoBeans.get(0).getCn());
                            }
                            HighCaptureView highCaptureView = new HighCaptureView
                                    (getContext(), highCaptureBean, dataSource);
                            highCaptureView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HighCaptureView highCaptureView = (HighCaptureView) v;
                                    HighCaptureBean bean = highCaptureView.getHighCaptureBean();
                                    // A capture without a face URL still opens the dialog, with an
                                    // empty URL.
                                    String faceUrl = "";
                                    if (bean != null && !TextUtils.isEmpty(bean.getFaceUrl())) {
                                        faceUrl = bean.getFaceUrl();
                                    }
                                    HighCaptureShowDialog dialog = new HighCaptureShowDialog
                                            (getContext(), faceUrl, dataSource);
                                    dialog.showScaled();
                                }
                            });
                            faceViews.add(highCaptureView);
                        }
                    }
                    break;
                default:
                    faceViews.add(inflateEmptyFaceView());
                    break;
            }
        }
        //空数据 or 非人脸消息类型：不展示
        if (!isFaceMsg) {
            faceSpaceView.setVisibility(View.GONE);
            faceInfoLayout.setVisibility(View.GONE);
        } else {
            faceSpaceView.setVisibility(View.VISIBLE);
            faceInfoLayout.setVisibility(View.VISIBLE);
            if (faceViews.isEmpty()) {
                facePager.setVisibility(View.GONE);
                faceHintText.setVisibility(View.VISIBLE);
            } else {
                facePager.setVisibility(View.VISIBLE);
                faceHintText.setVisibility(View.GONE);
                MessageImageViewPagerAdapter pagerAdapter = new MessageImageViewPagerAdapter
                        (faceViews);
                // Keeps up to three pages on each side of the current one alive, so the pager does
                // not have to recreate face views when the source page changes.
                facePager.setOffscreenPageLimit(3);
                facePager.setAdapter(pagerAdapter);
                // Paging by the user is turned off on the face pager. Its page is set only from
                // the source pager's onPageSelected.
                facePager.setPagerEnabled(false);
                facePager.setCurrentItem(0);
            }
        }
    }

    @Override
    public void showError(String text) {
        // 取消加载框
        ProgressDialogUtils.dismissProgressDialog();
        showErrorView();
        ToastUtils.showShort(R.string.isms_elspad_request_data_error);
    }

    @Override
    public void showRemark(String remark) {
        // 取消加载框
        ProgressDialogUtils.dismissProgressDialog();
        ToastUtils.showShort(R.string.isms_elspad_event_remark_success);
        remarkLayout.setVisibility(GONE);
        remarkText.setText(remark);
        if (chainBean != null) {
            chainBean.setRemark(remark);
        }
    }

    @Override
    public void showRemarkError(String text) {
        // 取消加载框
        ProgressDialogUtils.dismissProgressDialog();
        ToastUtils.showShort(R.string.isms_elspad_request_data_error);
        remarkLayout.setVisibility(GONE);
    }

    @Override
    public void showHandleEvent(HandleEventBean bean) {
        ToastUtils.showShort(R.string.isms_elspad_message_handled_success);
        presenter.loadChain(bean.getEventLogId(), chainBean.getStartTime());
        if (listener != null && chainBean.getHandleStatus() != -1) {
            listener.onEventHandled(bean.getEventLogId());
        }
    }

    @Override
    public void showHandleError(String text) {
        // 取消加载框
        ProgressDialogUtils.dismissProgressDialog();
        ToastUtils.showShort(R.string.isms_elspad_request_data_error);
        handleEdit.setText("");
    }

    /**
     * Rebuilds the header, the source pager and the remark or handle area from chainBean. It runs
     * after every showChain and on every time-offset event.
     */
    private void bindEventInfo() {
        if (chainBean == null) {
            return;
        }
        // 设置基本信息
        String eventTypeTextStr = TextUtils.isEmpty(chainBean.getRuleName()) ? "" : chainBean
                .getRuleName();
        eventTypeText.setText(eventTypeTextStr);

        // parseColor accepts #RRGGBB, #AARRGGBB or a named color, and throws
        // IllegalArgumentException for anything else, including null. The level color is therefore
        // expected in one of those forms.
        int color = Color.parseColor(chainBean.getEventLevelColor());
        int strokeWidth = (int) getContext().getResources().getDimension(R.dimen.isms_size_1dp);
        levelText.setTextColor(color);
        levelText.setRoundStroke(strokeWidth, color);
        // The badge background uses the level color at an alpha of 14 out of 255, about 5 percent,
        // drawn under a full-color 1dp stroke and full-color text.
        levelText.setRoundBackgroundColor(ColorUtils.setAlphaComponent(color, 14));
        levelText.setText(chainBean.getEventLevelValue());


        LinkedList<View> views = new LinkedList<>();

        // Caller-supplied sources from loadEvent are kept. Otherwise sourceList is replaced with
        // the chain's list, which initFaceViews and the page listener then rely on.
        if (!sourcesProvided) {
            sourceList.clear();
            sourceList.addAll(chainBean.getEventLogSrcList());
        }

        // The page index is shown only when there are two or more sources. For example, with 3
        // sources the format string receives 1 and 3 here, and 2 and 3 when the second page is
        // selected.
        if (sourceList.size() <= 1) {
            pageIndexText.setVisibility(GONE);
        } else {
            pageIndexText.setVisibility(VISIBLE);
            String text = MessageFormat.format(getResources().getString(R.string
                            .isms_elspad_image_index),
                    1, sourceList.size());
            pageIndexText.setText(text);
        }
        if (sourceList.size() > 0) {
            for (int i = 0; i < sourceList.size(); i++) {
                views.add(new EventSourceView(getContext(), sourceList.get(i)));
            }
        }
        MessageImageViewPagerAdapter adapter = new MessageImageViewPagerAdapter(views);
        chainPager.setOffscreenPageLimit(3);
        chainPager.setAdapter(adapter);
        // A negative margin of 25dp makes neighbouring source pages overlap the current one by
        // that amount.
        chainPager.setPageMargin(-SizeUtils.dp2px(25));
        chainPager.setCurrentItem(0);
        // A fresh listener is set on every bind, replacing the previous one, so only one listener
        // ever updates the index and the face pager.
        chainPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (pageIndexText.getVisibility() == VISIBLE) {
                    String text = MessageFormat.format(getResources().getString(R.string
                            .isms_elspad_image_index), position + 1, sourceList.size());
                    pageIndexText.setText(text);
                }
                // Keeps the face pager on the same index as the source pager, which works because
                // both are built from sourceList in the same order.
                facePager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        int handleStatus = chainBean.getHandleStatus();
        String startTimeValue;
        String endTimeValue;
        // In remark mode the status label, the handle area and both daylight-saving icons are
        // hidden. The times are parsed with parseDateTime and shown without any offset, and
        // "unknown" is shown when a time is empty or fails to parse.
        if (handleStatus == -1) {
            handleStatusText.setVisibility(GONE);
            handleText.setVisibility(GONE);
            handleLayout.setVisibility(GONE);
            startTimeIcon.setVisibility(GONE);
            endTimeIcon.setVisibility(GONE);

            remarkText.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(chainBean.getRemark())) {
                remarkText.setText(R.string.isms_elspad_event_add_note);
            } else {
                remarkText.setText(chainBean.getRemark());
            }
            if (TextUtils.isEmpty(chainBean.getStartTime())) {
                startTimeValue = getContext().getString(R.string.isms_elspad_event_unknown);
            } else {
                Date date = TimeUtils.parseDateTime(chainBean.getStartTime());
                if (date != null) {
                    startTimeValue = TimeUtils.formatMillis(date.getTime());
                } else {
                    startTimeValue = getContext().getString(R.string.isms_elspad_event_unknown);
                }
            }
            if (TextUtils.isEmpty(chainBean.getEndTime())) {
                endTimeValue = getContext().getString(R.string.isms_elspad_event_unknown);
            } else {
                Date date = TimeUtils.parseDateTime(chainBean.getEndTime());
                if (date != null) {
                    endTimeValue = TimeUtils.formatMillis(date.getTime());
                } else {
                    endTimeValue = getContext().getString(R.string.isms_elspad_event_unknown);
                }
            }
        } else {
            handleStatusText.setVisibility(VISIBLE);
            remarkText.setVisibility(GONE);
            // Status 0 shows the untreated label and an open edit box with the turn button. Every
            // other status shows the handled label, the saved text and the save button.
            if (handleStatus == 0) {
                handleText.setVisibility(GONE);
                handleLayout.setVisibility(VISIBLE);
                turnButton.setVisibility(VISIBLE);
                saveButton.setVisibility(GONE);
                handleStatusText.setText(R.string.isms_elspad_message_untreated);
                handleStatusText.setBackgroundResource(R.drawable
                        .isms_elspad_shape_event_untreated_text_bg);
            } else {
                handleStatusText.setText(R.string.isms_elspad_message_handled);
                handleStatusText.setBackgroundResource(R.drawable
                        .isms_elspad_shape_event_handled_text_bg);

                handleText.setVisibility(VISIBLE);
                handleLayout.setVisibility(GONE);
                turnButton.setVisibility(GONE);
                saveButton.setVisibility(VISIBLE);
                String handle = chainBean.getRemark();
                if (TextUtils.isEmpty(handle)) {
                    handleText.setText(R.string.isms_elspad_message_empty_handle_suggestion);
                    handleText.setTextColor(Utils.getApp().getResources().getColor(R.color
                            .isms_portal_gray_99));
                } else {
                    handleText.setText(handle);
                    handleText.setTextColor(Utils.getApp().getResources().getColor(R.color
                            .isms_portal_gray_4c));
                }
            }
            if (TextUtils.isEmpty(chainBean.getStartTime())) {
                startTimeValue = getContext().getString(R.string.isms_elspad_event_unknown);
                startTimeIcon.setVisibility(GONE);
            } else {
                // The offset is everything from the first '+', or else from the last '-'. For
                // example, a time ending in +08:00 gives "+08:00", and one ending in -05:00 gives
                // "-05:00".
                String startTime = chainBean.getStartTime();
                String offset;
                if (startTime.contains("+")) {
                    offset = startTime.substring(startTime.indexOf("+"));
                } else {
                    offset = startTime.substring(startTime.lastIndexOf("-"));
                }
                // The Calendar gives the instant that is formatted for display and checked for a
                // daylight-saving change.
                Calendar calendar = TimeUtils.parseToCalendar(startTime);
                startTimeValue = TimeUtils.formatMillis(calendar.getTimeInMillis());
                // With the time-offset setting on, the original offset string is appended after
                // the formatted time.
                if (AppUtils2.isTimeDiffEnabled()) {
                    startTimeValue = startTimeValue + " " + offset;
                }
                // The daylight-saving icon is shown only when that instant falls in the default
                // time zone's ending daylight-saving period and no explicit offset is shown. An
                // appended offset already makes the time unambiguous.
                if (DstUtils.isDstEnding(TimeZone.getDefault(), calendar.getTimeInMillis()) &&
                        !AppUtils2.isTimeDiffEnabled()) {
                    startTimeIcon.setVisibility(VISIBLE);
                } else {
                    startTimeIcon.setVisibility(GONE);
                }
            }

            if (TextUtils.isEmpty(chainBean.getEndTime())) {
                endTimeValue = getContext().getString(R.string.isms_elspad_event_unknown);
                endTimeIcon.setVisibility(GONE);
            } else {
                // The end time goes through the same offset, format and daylight-saving steps as
                // the start time.
                String endTime = chainBean.getEndTime();
                String offset;
                if (endTime.contains("+")) {
                    offset = endTime.substring(endTime.indexOf("+"));
                } else {
                    offset = endTime.substring(endTime.lastIndexOf("-"));
                }
                Calendar calendar = TimeUtils.parseToCalendar(endTime);
                endTimeValue = TimeUtils.formatMillis(calendar.getTimeInMillis());
                if (AppUtils2.isTimeDiffEnabled()) {
                    endTimeValue = endTimeValue + " " + offset;
                }
                if (DstUtils.isDstEnding(TimeZone.getDefault(), calendar.getTimeInMillis()) &&
                        !AppUtils2.isTimeDiffEnabled()) {
                    endTimeIcon.setVisibility(VISIBLE);
                } else {
                    endTimeIcon.setVisibility(GONE);
                }
            }
        }

        // Both branches have set startTimeValue and endTimeValue by this point, so the labels are
        // always rewritten, with "unknown" substituted where needed.
        String startTimeContent = MessageFormat.format(getContext().getString(R.string
                .isms_elspad_event_start_time), startTimeValue);
        startTimeText.setText(startTimeContent);
        String endTimeContent = MessageFormat.format(getContext().getString(R.string
                .isms_elspad_event_end_time), endTimeValue);
        endTimeText.setText(endTimeContent);
    }

    /**
     * Fills the live-view grid from linkage entries of type popUpLiveViewOnClient. One grid item
     * is created per parsed ChainLiveBean, and the count label shows 0 when there are none.
     */
    private void loadPreviews() {
        // Stale items are cleared and the adapter notified before anything else, so the grid is
        // empty even when this method returns early.
        if (previewImages != null && previewImages.size() > 0) {
            previewImages.clear();
            previewAdapter.notifyDataSetChanged();
        }
        List<MessageChainDetailBean> datas = chainBean.getEventLogLinkageList();
        if (datas == null || datas.size() == 0) {
            previewHintText.setVisibility(VISIBLE);
            previewCountText.setText(MessageFormat.format(getResources().getString(R.string
                    .isms_elspad_message_total_item), 0));
            return;
        }

        List<ChainLiveBean> previewBeans = new ArrayList<>();
        // 预览
        for (int i = 0; i < datas.size(); ++i) {
            MessageChainDetailBean cellBean = datas.get(i);
            if ("popUpLiveViewOnClient".equals(cellBean.getLinkageType())) {
                // A linkage value that does not parse as a JSON array adds nothing, because
                // parseList returns an empty list on error.
                previewBeans.addAll(parseList(cellBean.getLinkageValue(), ChainLiveBean.class));
            }
        }
        if (previewBeans.size() == 0) {
            previewHintText.setVisibility(VISIBLE);
            previewCountText.setText(MessageFormat.format(getResources().getString(R.string
                    .isms_elspad_message_total_item), 0));
            return;
        }

        // 预览
        if (previewImages != null) {
            // Preview items carry only the live bean. Their URL and index-code fields are empty
            // strings.
            for (int i = 0; i < previewBeans.size(); ++i) {
                previewImages.add(new MessageImage(MessageImage.ImageType.PREVIEW, "", "", null,
                        previewBeans.get(i)));
            }
            previewAdapter.notifyDataSetChanged();
        }

        if (previewImages != null && previewImages.size() > 0) {
            previewHintText.setVisibility(GONE);
            int size = previewImages.size();
            // The grid is sized to one column per item, so all live views sit in a single row.
            setGridColumns(previewGrid, size);
            previewCountText.setText(MessageFormat.format(getResources().getString(R.string
                    .isms_elspad_message_total_item), previewImages.size()));
        } else {
            previewHintText.setVisibility(VISIBLE);
        }
    }

    /**
     * 获取联动视频的图片
     */
    private void loadVideos() {
        // Fills the recording grid from linkage entries of type recordEventVideo or
        // popUpPlayBackOnClient. It uses the same clear-first and early-return pattern as
        // loadPreviews, with the "total part" count string.
        if (videoImages != null && videoImages.size() > 0) {
            videoImages.clear();
            videoAdapter.notifyDataSetChanged();
        }
        List<MessageChainDetailBean> datas = chainBean.getEventLogLinkageList();
        if (datas == null || datas.size() == 0) {
            videoHintText.setVisibility(VISIBLE);
            videoCountText.setText(MessageFormat.format(getResources().getString(R.string
                    .isms_elspad_message_total_part), 0));
            return;
        }
        List<ChainRecordBean> videoBeans = new ArrayList<>();
        for (int i = 0; i < datas.size(); ++i) {
            MessageChainDetailBean cellBean = datas.get(i);
            String linkageType = cellBean.getLinkageType();
            if ("recordEventVideo".equals(linkageType) || "popUpPlayBackOnClient"
                    .equals(linkageType)) {
                videoBeans.addAll(parseList(cellBean.getLinkageValue(), ChainRecordBean.class));
            }
        }
        if (videoBeans.size() == 0) {
            videoHintText.setVisibility(VISIBLE);
            videoCountText.setText(MessageFormat.format(getResources().getString(R.string
                    .isms_elspad_message_total_part), 0));
            return;
        }

        if (videoImages != null) {
            for (int i = 0; i < videoBeans.size(); ++i) {
                // Each ChainRecordBean becomes one video item. The playback dialog later receives
                // these items together with the chain's time window.
                videoImages.add(new MessageImage(MessageImage.ImageType.VIDEO, "", "", videoBeans
                        .get(i), null));
            }
            videoAdapter.notifyDataSetChanged();
        }
        if (videoImages != null && videoImages.size() > 0) {
            videoHintText.setVisibility(GONE);
            int imageSize = videoImages.size();
            setGridColumns(videoGrid, imageSize);
            videoCountText.setText(MessageFormat.format(getResources().getString(R.string
                    .isms_elspad_message_total_part), videoImages.size()));
        } else {
            videoHintText.setVisibility(VISIBLE);
        }
    }


    /**
     * Fills the picture grid from linkage entries of type monitorPointCapture. One linkage bean
     * can yield several pictures, one per URL in its list.
     */
    private void loadImages() {
        if (images != null && images.size() > 0) {
            images.clear();
            imageAdapter.notifyDataSetChanged();
        }

        List<MessageChainDetailBean> datas = chainBean.getEventLogLinkageList();
        // 无联动数据，显示无抓拍图片
        if (datas == null || datas.size() == 0) {
            imageHintText.setVisibility(VISIBLE);
            imageCountText.setText(MessageFormat.format(getResources().getString(R.string
                    .isms_elspad_message_total_number), 0));
            return;
        }

        List<ChainImageBean> imageBeans = new ArrayList<>();
        for (int i = 0; i < datas.size(); ++i) {
            MessageChainDetailBean cellBean = datas.get(i);
            // 抓拍图片
            if ("monitorPointCapture".equals(cellBean.getLinkageType())) {
                imageBeans.addAll(parseList(cellBean.getLinkageValue(), ChainImageBean.class));
            }
        }

        if (imageBeans.size() == 0) {
            imageHintText.setVisibility(VISIBLE);
            imageCountText.setText(MessageFormat.format(getResources().getString(R.string
                    .isms_elspad_message_total_number), 0));
            return;
        }

        // The beans are flattened into individual pictures, each tagged with its bean's server
        // index code. For example, two beans with 2 and 3 URLs give 5 pictures, a 5-column grid
        // and a count of 5.
        for (int i = 0; i < imageBeans.size(); ++i) {
            ChainImageBean imageBean = imageBeans.get(i);
            List<String> urlList = imageBean.getPicUrls();
            for (int j = 0; j < urlList.size(); ++j) {
                images.add(new MessageImage(MessageImage.ImageType.PICTURE, urlList.get(j),
                        imageBean.getSvrIndexCode(), null, null));
            }
        }
        imageAdapter.notifyDataSetChanged();
        if (images != null && images.size() > 0) {
            imageHintText.setVisibility(GONE);
            int imageSize = images.size();
            setGridColumns(imageGrid, imageSize);
            imageCountText.setText(MessageFormat.format(getResources().getString(R.string
                    .isms_elspad_message_total_number), images.size()));
        } else {
            imageHintText.setVisibility(VISIBLE);
        }
    }

    /**
     * Parses a JSON array string into a list of clazz items, one Gson conversion per element. Any
     * exception, such as null input, malformed JSON or a non-array root, is printed and swallowed.
     * Items parsed before the failure are kept, so the result is never null.
     */
    public <T> List<T> parseList(String jsonStr, Class<T> clazz) {
        List<T> entityList = new ArrayList<T>();
        try {
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray jsonArray = parser.parse(jsonStr).getAsJsonArray();
            Iterator<JsonElement> iterator = jsonArray.iterator();
            while (iterator.hasNext()) {
                JsonElement json = iterator.next();
                T entity = gson.fromJson(json, clazz);
                entityList.add(entity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return entityList;
    }

    /**
     * Every backslash is removed before parsing. This turns escaped quotes inside the stored text
     * into plain quotes, so that Gson sees ordinary JSON. A null argument would throw, so both
     * callers check for empty input first.
     */
    public MessageFaceDataBean parseFaceData(String jsonStr) {
        jsonStr = jsonStr.replace("\\", "");
        MessageFaceDataBean messageFaceDataBean = GsonUtils.fromJson
                (jsonStr, MessageFaceDataBean.class);
        return messageFaceDataBean;
    }

    /**
     * Fixes the grid to a single row of columnSize fixed 96dp columns with 5dp spacing and no
     * stretching. For example, with 3 columns the layout is 101*3+26 = 329dp wide, of which the
     * columns and two gaps use 3*96+2*5 = 298dp, and the height is 72dp.
     */
    private void setGridColumns(GridView gridView, int columnSize) {
        // 根据列数计算GridView的宽度
        int width = SizeUtils.dp2px(101.0F) * columnSize + SizeUtils.dp2px(26.0F);
        int height = SizeUtils.dp2px(72.0F);

        gridView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        gridView.setColumnWidth(SizeUtils.dp2px(96.0F));
        gridView.setHorizontalSpacing(SizeUtils.dp2px(5.0F));
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(columnSize);
    }

    /**
     * Registers the single callback told about a successful handle request. A later call replaces
     * the earlier listener.
     */
    public void setMessageDetailViewInterface(EventHandledListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the host screen. It receives the event log id returned by a successful handle
     * request, for example so that the screen can update its own list.
     */
    public interface EventHandledListener {

        void onEventHandled(String id);
    }
}
