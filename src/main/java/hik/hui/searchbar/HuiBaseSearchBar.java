/*
 * A search bar that inflates a fixed layout into itself and then drives its children from styled
 * attributes and setters: a left label, a divider, a rounded input box holding an EditText, a
 * centre text, a right icon and a right text. Construction runs in a fixed order: inflate, read
 * attributes, apply background, then bindViews, which finds the children and pushes every stored
 * value into them. Type 0 shows the editable input with the left label, divider and right icon;
 * any other type hides them and shows a centre text carrying the hint and left icon. The bar is
 * itself the EditText's text watcher, focus listener and touch listener, so it toggles the clear
 * icon and forwards text and focus events to optional custom listeners.
 */
package hik.hui.searchbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.dalsabex.huicommon.ThemeManager;

public class HuiBaseSearchBar extends RelativeLayout implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {
    //背景Drawable
    private Drawable bgDrawable;
    //背景色
    @ColorInt
    private int bgColor;
    //输入框背景色
    @ColorInt
    private int inputBgColor;
    //左侧图标Drawable
    private Drawable leftDrawable;
    //左侧文字
    private String leftText;
    //左侧文字色
    @ColorInt
    private int leftTextColor;
    //分割线颜色
    @ColorInt
    private int divideColor;
    //分割线可见
    private boolean divideVisible;
    //右侧图标Drawale
    private Drawable rightDrawable;
    //右侧图标文本
    private String rightText;
    //右侧图标文本颜色
    @ColorInt
    private int rightTextColor;
    //输入框文字内容
    private String inputText;
    //输入框文字颜色
    @ColorInt
    private int inputTextColor;
    //输入框Hint文字
    private String hintText;
    //输入框Hint文字颜色
    @ColorInt
    private int hintTextColor;
    //输入框清除按钮icon
    private Drawable clearDrawable;
    //输入框清除按钮是否可见
    private boolean clearVisible;
    //SearchBar布局显示类型，普通型-0，复杂型-1
    private int searchBarType;
    //复杂布局的当中位置的输入框文本内容
    private TextView centerTextView;
    //是否有焦点
    private boolean hasFocus;
    //自定义监听输入框内容变化
    private TextWatcher customTextWatcher;
    //自定义输入框焦点变化监听
    private View.OnFocusChangeListener customFocusListener;
    //手指尖触碰的起始X坐标
    private float downX = 0;
    //手指尖触碰的起始Y坐标
    private float downY = 0;
    //自定义输入法属性
    private int imeOptions;
    //输入框允许的最大字符数
    private int inputMaxLength;

    //左侧文字控件
    private TextView leftLabel;
    //分割线控件
    private View divideLine;
    //搜索框布局
    private RelativeLayout inputLayout;
    //搜索框编辑区域
    private EditText editText;
    //右侧图标控件
    private ImageView rightIconView;
    //右侧文本控件
    private TextView rightTextView;

    /**
     * Neither constructor takes only a Context, so the bar is always built with an AttributeSet.
     */
    public HuiBaseSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HuiBaseSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflation must come first so bindViews can find the children, and readAttributes must run
     * before bindViews because bindViews applies the values it read.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.hui_base_searchbar_layout, this, true);
        readAttributes(context, attrs);
        applyBackground();
        bindViews();
    }

    /**
     * 设置控件背景
     */
    private void applyBackground() {
        // The bar sets match-parent width and wrap-content height on itself; a background drawable
        // from the attributes wins over the background colour.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        if (null == this.bgDrawable) {
            setBackgroundColor(this.bgColor);
        } else {
            setBackground(this.bgDrawable);
        }

    }

    /**
     * 读取布局属性
     * @param context
     * @param attrs
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Each colour falls back to a library colour resource. The divider defaults to hidden and
        // the clear icon to visible; type defaults to 0, max length to -1, which setInputMaxLength
        // treats as no limit, and imeOptions to 0, which updateEditText treats as unset.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HuiBaseSearchBar);
        bgDrawable = array.getDrawable(R.styleable.HuiBaseSearchBar_hui_searchbar_bg);
        bgColor = array.getColor(R.styleable.HuiBaseSearchBar_hui_searchbar_bg_color, ContextCompat.getColor(getContext(), R.color.hui_neutral_100));
        inputBgColor = array.getColor(R.styleable.HuiBaseSearchBar_hui_searchbar_input_bg_color, ContextCompat.getColor(getContext(), R.color.hui_neutral_f));
        leftDrawable = array.getDrawable(R.styleable.HuiBaseSearchBar_hui_searchbar_left_ic);
        leftText = array.getString(R.styleable.HuiBaseSearchBar_hui_searchbar_left_text);
        leftTextColor = array.getColor(R.styleable.HuiBaseSearchBar_hui_searchbar_left_text_color, ContextCompat.getColor(getContext(), R.color.hui_neutral_70));
        divideColor = array.getColor(R.styleable.HuiBaseSearchBar_hui_searchbar_divide_color, ContextCompat.getColor(getContext(), R.color.hui_neutral_12));
        divideVisible = array.getBoolean(R.styleable.HuiBaseSearchBar_hui_searchbar_divide_visible, false);
        rightDrawable = array.getDrawable(R.styleable.HuiBaseSearchBar_hui_searchbar_right_ic);
        rightText = array.getString(R.styleable.HuiBaseSearchBar_hui_searchbar_right_text);
        rightTextColor = array.getColor(R.styleable.HuiBaseSearchBar_hui_searchbar_right_text_color, ContextCompat.getColor(getContext(), R.color.hui_neutral_f));
        inputText = array.getString(R.styleable.HuiBaseSearchBar_hui_searchbar_input_text);
        inputTextColor = array.getColor(R.styleable.HuiBaseSearchBar_hui_searchbar_input_text_color, ContextCompat.getColor(getContext(), R.color.hui_neutral_70));
        hintText = array.getString(R.styleable.HuiBaseSearchBar_hui_searchbar_hint_text);
        hintTextColor = array.getColor(R.styleable.HuiBaseSearchBar_hui_searchbar_hint_text_color, ContextCompat.getColor(getContext(), R.color.hui_neutral_20));
        clearDrawable = array.getDrawable(R.styleable.HuiBaseSearchBar_hui_searchbar_clear_ic);
        clearVisible = array.getBoolean(R.styleable.HuiBaseSearchBar_hui_searchbar_clear_visible,true);
        searchBarType = array.getInt(R.styleable.HuiBaseSearchBar_hui_searchbar_type, 0);
        inputMaxLength = array.getInt(R.styleable.HuiBaseSearchBar_hui_searchbar_input_maxLength,-1);
        imeOptions = array.getInt(R.styleable.HuiBaseSearchBar_android_imeOptions, 0);
        array.recycle();
        if (clearDrawable == null) {
            //设置默认的清除按钮Icon
            clearDrawable = ContextCompat.getDrawable(context, R.drawable.hui_searchbar_ic_empty_grey_24);
        }
    }

    /**
     * 初始化搜索条内控件
     */
    private void bindViews() {
        // Bounds are set to intrinsic size because the EditText's setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws each drawable with the bounds it already has.
        setDrawableBounds(bgDrawable);
        setDrawableBounds(leftDrawable);
        setDrawableBounds(rightDrawable);
        setDrawableBounds(clearDrawable);

        inputLayout = (RelativeLayout) findViewById(R.id.hui_searchbar_edittext_layout);
        leftLabel = (TextView) findViewById(R.id.hui_searchbar_left_label);
        divideLine = findViewById(R.id.hui_searchbar_divide_line);
        rightTextView = (TextView)findViewById(R.id.hui_searchbar_right_text);
        centerTextView = (TextView) findViewById(R.id.hui_searchbar_center_text);
        editText = (EditText) findViewById(R.id.hui_searchbar_edittext);
        rightIconView = (ImageView) findViewById(R.id.hui_searchbar_right_ic);
        // setLeftText and setLeftDrawable each re-run updateLeftLabel, and the label's visibility
        // must be settled before setDivideVisible reads it.
        leftLabel.setTextColor(leftTextColor);
        setLeftText(leftText);
        setLeftDrawable(leftDrawable);
        updateLeftLabel();
        setDivideVisible(divideVisible);
        divideLine.setBackgroundColor(divideColor);
        //设置右侧文本
        updateRightText();
        centerTextView.setVisibility(searchBarType == 0 ? GONE : VISIBLE);
        centerTextView.setText(hintText);
        centerTextView.setTextColor(hintTextColor);
        // The centre text puts the left icon at its start, so type 1 shows the icon beside the
        // hint.
        centerTextView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable,null,null,null);
        // 输入框搜索编辑框
        updateEditText();
        // 右侧图标
        setRightDrawable(rightDrawable);
        // Must follow updateRightText, since the input box's right margin depends on whether the
        // right text is GONE.
        updateInputLayout();
    }

    /**
     * The label shows only in type 0 and only when there is left text or a left icon. With text it
     * takes the fixed 80dp dimension as its width and 8dp start padding; with only an icon it
     * wraps its content and uses 4dp.
     */
    private void updateLeftLabel() {
        if (searchBarType == 0 && (!TextUtils.isEmpty(leftText) || leftDrawable != null)) {
            leftLabel.setVisibility(VISIBLE);
        } else {
            leftLabel.setVisibility(GONE);
        }

        ViewGroup.LayoutParams layoutParams =  leftLabel.getLayoutParams();
        if (!TextUtils.isEmpty(leftText)){
            layoutParams.width = (int) getResources().getDimensionPixelSize(R.dimen.hui_searchbar_80dp);
            leftLabel.setPadding((int)getResources().getDimensionPixelSize(R.dimen.hui_searchbar_8dp),leftLabel.getPaddingTop(),
                    leftLabel.getPaddingRight(),leftLabel.getPaddingBottom());
        }else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            leftLabel.setPadding((int)getResources().getDimensionPixelSize(R.dimen.hui_searchbar_4dp),leftLabel.getPaddingTop(),
                    leftLabel.getPaddingRight(),leftLabel.getPaddingBottom());
        }
        leftLabel.setLayoutParams(layoutParams);
    }

    private void updateRightText(){
        rightTextView.setVisibility(android.text.TextUtils.isEmpty(rightText) ? GONE : VISIBLE);
        rightTextView.setText(rightText);
        rightTextView.setTextColor(rightTextColor);
        // Only the right padding changes, and it is set to the theme margin in pixels.
        rightTextView.setPadding(rightTextView.getPaddingLeft(),rightTextView.getPaddingTop(),
                getDefaultPaddingLeftRight(),rightTextView.getPaddingBottom());
    }

    /**
     * 更新编辑控件
     */
    private void updateEditText() {
        editText.setVisibility(searchBarType == 0 ? VISIBLE : GONE);
        editText.setText(inputText);
        editText.setHint(hintText);
        editText.setTextColor(inputTextColor);
        editText.setHintTextColor(hintTextColor);
        setInputMaxLength(inputMaxLength);
        // A value of 0 skips the call, so setSingleLine is applied only when the attribute gave a
        // non-zero imeOptions.
        if (imeOptions != 0) {
            setImeOptions(imeOptions);
        }
        // The clear icon starts hidden and appears later only through focus or text changes.
        setCompoundDrawables(false);
        RelativeLayout.LayoutParams editTextLayoutParams = (LayoutParams) editText.getLayoutParams();
        // The divider's visibility is already settled by setDivideVisible in bindViews, so the
        // EditText is anchored right of the divider when it shows, and right of the left label
        // otherwise.
        if (divideLine.getVisibility() != View.VISIBLE) {
            editTextLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.hui_searchbar_left_label);
        } else {
            editTextLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.hui_searchbar_divide_line);
        }
        editText.setLayoutParams(editTextLayoutParams);
        // Listeners are registered after the setText above, so the initial input text does not
        // reach the watcher.
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
        editText.setOnTouchListener(this);
    }

    /**
     * 设置输入框允许输入的最大字符数
     * @param maxLength
     */
    public void setInputMaxLength(int maxLength){
        // A negative length, such as the -1 default, leaves the current filters untouched; 0 or
        // more replaces all filters with a single LengthFilter, so 10 cuts input to 10 characters.
        if (maxLength >= 0){
            InputFilter[]  filters ={new InputFilter.LengthFilter(maxLength)};
            editText.setFilters(filters);
        }
    }

    private void updateInputLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
        // The left margin is always the theme margin; the right margin is the theme margin only
        // when the right text is GONE, and 0 when it sits beside the input box.
        layoutParams.leftMargin = getDefaultMarginLeftRight();
        if (rightTextView.getVisibility() == GONE) {
            layoutParams.rightMargin = getDefaultMarginLeftRight();
        } else {
            layoutParams.rightMargin = 0;
        }
        inputLayout.setLayoutParams(layoutParams);
        // Each call builds a new rounded background from the current inputBgColor.
        setInputLayoutBackgroundColor(inputBgColor);
    }

    private void setDrawableBounds(Drawable drawable) {
        if (null == drawable) {
            return;
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    private int getDefaultMarginLeftRight() {
        // The theme margin is in dp and is converted to pixels, so 16 on a 2.0 density screen
        // gives 32px, truncated by the int cast.
        return (int) dpToPx(ThemeManager.getInstance().getMarginConfig(getContext()).getMargin());
    }

    private int getDefaultPaddingLeftRight() {
        return (int) dpToPx(ThemeManager.getInstance().getMarginConfig(getContext()).getMargin());
    }

    /**
     * Only the right compound slot changes, and the left, top and bottom drawables already on the
     * EditText are kept. The clear icon shows only when visible is true and clearVisible is set.
     */
    private void setCompoundDrawables(boolean visible) {
        Drawable rightD;
        if (visible) {
            rightD = clearDrawable;
        } else {
            rightD = null;
        }
        if (!clearVisible){
            rightD = null;
        }
        editText.setCompoundDrawables(editText.getCompoundDrawables()[0], editText.getCompoundDrawables()[1], rightD, editText.getCompoundDrawables()[3]);
    }

    // 在清除按钮区域内点击（非滑动）时清空输入框
    private void handleClearTap(float downX, float downY, float upX, float upY) {
        // A press counts as a tap when down and up differ by at most 50 pixels on both axes. Down
        // at 100,20 and up at 140,60 passes; a larger move counts as a drag and is ignored.
        if (Math.abs(downX-upX)<=50&&Math.abs(downY-upY)<=50 ) {
            final Drawable x = editText.getCompoundDrawables()[2];
            if (x != null) {
                // The hit zone starts where the EditText's total right padding begins (this
                // includes the compound drawable) and ends at the bar's own width. The check runs
                // only while the clear icon is showing.
                final boolean tappedX = upX > editText.getWidth() - editText.getTotalPaddingRight() && upX < getWidth();
                if (tappedX) {
                    // Clearing the text triggers onTextChanged, which hides the clear icon again.
                    editText.setText("");
                }
            }
        }
    }

    /**
     * 设置输入控件的背景色
     * @param bgColor
     */
    public void setInputLayoutBackgroundColor(@ColorInt int bgColor){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(bgColor);// 填充颜色
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(dpToPx(4));
        inputLayout.setBackground(gradientDrawable);
    }

    private float dpToPx(float dp) {
        // applyDimension with COMPLEX_UNIT_DIP multiplies dp by the display density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 设置左侧图标Drawable
     * @param drawable
     */
    public void setLeftDrawable(Drawable drawable) {
        leftDrawable = drawable;
        // The icon is set in the label's right compound slot, so it is drawn after any left text.
        leftLabel.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, this.leftDrawable, (Drawable)null);
        updateLeftLabel();
    }

    /**
     * 设置左侧文字颜色
     * @param color
     */
    public void setLeftTextColor(@ColorInt int color) {
        leftTextColor = color;
        leftLabel.setTextColor(leftTextColor);
    }

    /**
     * 设置左侧文字内容
     * @param text
     */
    public void setLeftText(String text) {
        leftText = text;
        leftLabel.setText(leftText);
        updateLeftLabel();
    }

    /**
     * 设置左侧分割线颜色
     * @param color
     */
    public void setDivideColor(@ColorInt int color) {
        divideColor = color;
        divideLine.setBackgroundColor(divideColor);
    }

    /**
     * 设置分割线是否可见
     * @param isVisible
     */
    public void setDivideVisible(boolean isVisible) {
        // The divider shows only when requested, when the type is 0 and when the left label is
        // visible, so the label's visibility must be set before this runs.
        divideVisible = isVisible;
        boolean canVisible = true;
        if (!divideVisible){
            canVisible = false;
        }
        if (searchBarType!=0){
            canVisible = false;
        }
        if (leftLabel.getVisibility() != VISIBLE){
            canVisible = false;
        }
        if (canVisible){
            divideLine.setVisibility(VISIBLE);
        }else {
            divideLine.setVisibility(GONE);
        }
    }

    /**
     * 设置右侧图标Drawable
     * @param drawable
     */
    public void setRightDrawable(Drawable drawable) {
        rightDrawable = drawable;
        // The right icon hides outside type 0 even when a drawable is set; with a drawable it gets
        // 8dp horizontal padding, and without one no padding.
        rightIconView.setVisibility(searchBarType == 0 ? VISIBLE : GONE);
        rightIconView.setImageDrawable(rightDrawable);
        if(drawable != null) {
            rightIconView.setPadding(getResources().getDimensionPixelSize(R.dimen.hui_searchbar_8dp), 0, (int)getResources().getDimensionPixelSize(R.dimen.hui_searchbar_8dp), 0);
        } else {
            rightIconView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 设置右侧文本内容
     * @param text
     */
    public void setRightTextString(String text) {
        rightText = text;
        // Changing the right text can toggle its visibility, which changes the input box's right
        // margin, so both updates run.
        updateRightText();
        updateInputLayout();
    }

    /**
     * 设置右侧文本颜色
     * @param color
     */
    public void setRightTextColor(int color) {
        rightTextColor = color;
        rightTextView.setTextColor(rightTextColor);
    }

    /**
     * 获取右侧的文本控件
     * @return
     */
    public TextView getRightTextView() {
        return rightTextView;
    }

    /**
     * 设置输入框内容
     * @param text
     */
    public void setInputTextString(String text) {
        inputText = text;
        // setText here fires the watcher, so the clear icon follows the new text while the field
        // has focus.
        editText.setText(inputText);
    }

    /**
     * 设置输入框内容颜色
     * @param color
     */
    public void setInputTextColor(int color) {
        inputTextColor = color;
        editText.setTextColor(inputTextColor);
    }

    /**
     * 获取输入控件
     * @return
     */
    public RelativeLayout getInputLayout() {
        return inputLayout;
    }

    /**
     * 设置输入框Hint内容
     * @param text
     */
    public void setHintTextString(String text) {
        hintText = text;
        editText.setHint(hintText);
        // The hint feeds both the EditText hint and the centre text that type 1 shows.
        centerTextView.setText(hintText);
    }

    /**
     * 设置输入框Hint文字颜色
     * @param color
     */
    public void setHintTextColor(int color) {
        hintTextColor = color;
        editText.setHintTextColor(hintTextColor);
    }

    /**
     * 设置清除按钮的icon
     * @param drawable
     */
    public void setClearDrawable(Drawable drawable) {
        clearDrawable = drawable;
        setDrawableBounds(clearDrawable);
        // Whether the icon shows is recomputed from the current text length.
        setCompoundDrawables(editText.getText().length() > 0);
    }

    public void setClearDrawableVisible(boolean visible){
        clearVisible = visible;
        setCompoundDrawables(editText.getText().length() > 0);
    }

    /**
     * 设置搜索框的布局类型
     * @param type
     */
    public void setSearchBarType(int type) {
        searchBarType = type;
        // Repeats updateLeftLabel's visibility rule so that setDivideVisible below sees the
        // label's new visibility.
        if (searchBarType == 0 && (!TextUtils.isEmpty(leftText) || leftDrawable != null)) {
            leftLabel.setVisibility(VISIBLE);
        } else {
            leftLabel.setVisibility(GONE);
        }

        centerTextView.setVisibility(searchBarType == 0 ? GONE : VISIBLE);
        editText.setVisibility(searchBarType == 0 ? VISIBLE : GONE);
        setDivideVisible(divideVisible);
        rightIconView.setVisibility(searchBarType == 0 ? VISIBLE : GONE);
    }

    /**
     * 获取输入框
     * @return
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * 设置是否禁止复制
     * @param isForbidden
     */
    public void setForbidCopyAndPaste(boolean isForbidden){
        // Forbidding disables long press and selection and installs callbacks that refuse to
        // create an action mode, so no copy or paste menu starts. Passing false restores the
        // defaults by setting null; the insertion callback exists only from API 23.
        getEditText().setLongClickable(!isForbidden);
        getEditText().setTextIsSelectable(!isForbidden);
        getEditText().setCustomSelectionActionModeCallback(isForbidden? new DisabledActionModeCallback(): null);
        if (Build.VERSION.SDK_INT >= 23){
            getEditText().setCustomInsertionActionModeCallback(isForbidden?new DisabledActionModeCallback():null);
        }
    }

    private class DisabledActionModeCallback implements ActionMode.Callback{
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning false cancels the action mode before any menu appears.
            return false;
        }


        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }


    /**
     * 设置输入法的属性
     * @param imeOptions
     */
    public void setImeOptions(final int imeOptions) {
        getEditText().setImeOptions(imeOptions);
        // setSingleLine makes Enter trigger the IME action rather than insert a newline.
        getEditText().setSingleLine();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (customTextWatcher != null){
            customTextWatcher.beforeTextChanged(s, start,count,after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon shows only while the field is focused and the text is non-empty.
        setCompoundDrawables(hasFocus && s.length() > 0);
        if (customTextWatcher != null){
            customTextWatcher.onTextChanged(s, start,before,count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (customTextWatcher != null){
            customTextWatcher.afterTextChanged( s);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus is cached here for onTextChanged.
        this.hasFocus = hasFocus;
        setCompoundDrawables(hasFocus && editText.getText().length() > 0);
        if (customFocusListener != null){
            customFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN records the start point, and ACTION_UP hands both points to handleClearTap.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                handleClearTap(downX, downY, upX, upY);
                break;
        }
        // Returns the bar's own onTouchEvent result; when that is true, the EditText's own
        // onTouchEvent does not run for this event.
        return super.onTouchEvent(event);
    }

    /**
     * 设置自定义输入框焦点监听回调
     * @param customFocusListener
     */
    public void setOnCustomerFocusChangeListener(View.OnFocusChangeListener customFocusListener) {
        this.customFocusListener = customFocusListener;
    }

    /**
     * center文字点击事件
     * @param listener
     */
    public void setOnCenterTextClickListener(View.OnClickListener listener){
        // Only type 1 wires the listener, and it goes onto the whole input box; a call made in
        // type 0 has no effect.
        if (searchBarType == 1) {
            inputLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置左侧文字的点击事件
     * @param listener
     */
    public void setLeftBtnViewOnClickListener(View.OnClickListener listener){
        // The left label, right icon and right text each get their listener only if that view is
        // visible at the time of the call.
        if (leftLabel.getVisibility() == VISIBLE){
            leftLabel.setOnClickListener(listener);
        }
    }

    /**
     * 设置右侧ICON的点击事件
     * @param listener
     */
    public void setRightBtnViewOnClickListener(View.OnClickListener listener){
        if (rightIconView.getVisibility() == VISIBLE) {
            rightIconView.setOnClickListener(listener);
        }
    }

    /**
     * 设置右侧文字按钮的点击事件
     * @param listener
     */
    public void setRightTextOnClickListener(View.OnClickListener listener){
        if (rightTextView.getVisibility() == VISIBLE){
            rightTextView.setOnClickListener(listener);
        }
    }

    /**
     * 设置输入框键盘动作事件
     * @param listener
     */
    public void setEditorActionListener(TextView.OnEditorActionListener listener){
        getEditText().setOnEditorActionListener(listener);
    }

}
