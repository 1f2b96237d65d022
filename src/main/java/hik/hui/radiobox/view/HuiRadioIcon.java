/*
 * A fixed 24dp square frame that centres one 24dp image and swaps it between a checked and an
 * unchecked drawable resource. The starting state and both resource ids come from the
 * hui_radioicon styled attributes, and each falls back to the bundled selected or unselected
 * image. setChecked stores the flag and redraws at once, and every layout pass redraws again from
 * the stored flag.
 */
package hik.hui.radiobox.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hik.hui.radiobox.R;
import hik.hui.radiobox.util.DensityUtil;

public class HuiRadioIcon extends RelativeLayout{

    private final String logTag="HuiRadioIcon-->";
    private Context context;
    private ImageView iconView;
    private boolean isChecked;
    private int  checkedResId = R.mipmap.hui_radiobox_icon_nomal_selected;
    private int  unCheckedResId = R.mipmap.hui_radiobox_icon_nomal_unselected ;


    public HuiRadioIcon(Context context) {
        this(context, null);
    }

    public HuiRadioIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so attributes are parsed once per instance. The
     * TypedArray is recycled before initView runs, and the flag and resource ids read here are
     * what initView and updateIcon use.
     */
    public HuiRadioIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //获取自定义属性
        TypedArray arrays = context.obtainStyledAttributes(attrs, R.styleable.hui_radioicon);
        isChecked = arrays.getBoolean(R.styleable.hui_radioicon_huiChecked,false);
        checkedResId = arrays.getResourceId(R.styleable.hui_radioicon_huiCheckedResId,R.mipmap.hui_radiobox_icon_nomal_selected);
        unCheckedResId =  arrays.getResourceId(R.styleable.hui_radioicon_huiUnCheckedResId,R.mipmap.hui_radiobox_icon_nomal_unselected);
        arrays.recycle();
        initView();
    }

    private void initView() {
        iconView = new ImageView(context);
        // The image starts as the checked resource whatever isChecked holds; the updateIcon call
        // in onLayout swaps in the image for the stored state.
        iconView.setImageResource(checkedResId);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(DensityUtil.dp2px(context,24),DensityUtil.dp2px(context,24));
        layoutParams.addRule(CENTER_IN_PARENT);
        iconView.setLayoutParams(layoutParams);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(iconView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming measure specs are ignored; the frame is measured as an explicit EXACTLY
        // spec of 24dp each way.
        super.onMeasure(MeasureSpec.makeMeasureSpec(DensityUtil.dp2px(context,24), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(DensityUtil.dp2px(context,24), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-applying the icon on each layout keeps the image in step with isChecked, including
        // when setChecked ran before the view was laid out.
        updateIcon();
    }

    /**
     * 根据选中状态更新图标
     */
    private void updateIcon(){
        // Returns without effect while no image view exists.
        if (iconView == null){return;}
        if (isChecked){
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(checkedResId);
        }else {
            // Unchecked shows the unchecked image.
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(unCheckedResId);
        }
    }

    public void setChecked(boolean isCheck){
        isChecked =  isCheck;
        updateIcon();
    }
}
