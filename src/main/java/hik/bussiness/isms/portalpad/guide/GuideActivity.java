/*
 * Shows the first-run guide as ViewPager pages with a row of dot indicators. onCreate binds the
 * views before building the pages, because building adds dots to dotsLayout. Each page change
 * rebuilds every dot so that only the current one is enabled and wide, and shows the enter button
 * only on the last page. The skip text and the enter button both mark the first open as done and
 * replace this screen with login.
 */
package hik.bussiness.isms.portalpad.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.R;
import hik.bussiness.isms.portalpad.login.LoginActivity;
import hik.common.isms.basic.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/***
 * 引导页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * The order here is the page order; the length also sets the dot count and which index counts
     * as last.
     */
    private static final int[] GUIDE_LAYOUTS = {R.layout.isms_portal_layout_guide_view_1, R.layout.isms_portal_layout_guide_view_2,
            R.layout.isms_portal_layout_guide_view_3};

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private Button enterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isms_portal_activity_guide);
        initViews();
        initGuidePages();
    }

    /**
     * 初始化父组件
     */
    private void initViews() {
        viewPager = findViewById(R.id.guide_view_pager);
        dotsLayout = findViewById(R.id.guide_dots_layout);

        findViewById(R.id.guide_pass_text).setOnClickListener(this);

        enterButton = findViewById(R.id.guide_enter_button);
        enterButton.setOnClickListener(this);
    }

    /**
     * 初始化引导页
     */
    private void initGuidePages() {

        List<View> pages = new ArrayList<>();
        // The condition i < 1 selects only dot 0, matching the page the pager shows first.
        for (int i = 0; i < GUIDE_LAYOUTS.length; i++) {
            pages.add(View.inflate(this, GUIDE_LAYOUTS[i], null));
            // 添加圆点到父容器
            dotsLayout.addView(createDotView(i < 1, i));
        }

        GuideViewPagerAdapter viewPagerAdapter = new GuideViewPagerAdapter(pages);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 创建圆点View
     *
     * @param isSelect 是否选中
     * @param position 位置
     * @return 圆点View
     */
    private View createDotView(boolean isSelect, int position) {
        // A selected dot is 24×6 dp and the others are 6×6 dp; every dot but the first gets an 8
        // dp left margin. For example, position 2 selected gives a 24 dp bar 8 dp right of dot 1.
        View dotImageView = new View(this);
        dotImageView.setBackground(getResources().getDrawable(R.drawable.isms_portal_selector_guide_dot_bg));

        ViewGroup.LayoutParams params1 = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.isms_size_6dp),
                (int) getResources().getDimension(R.dimen.isms_size_6dp));
        ViewGroup.LayoutParams params2 = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.isms_size_24dp),
                (int) getResources().getDimension(R.dimen.isms_size_6dp));

        if (position != 0) {
            ((LinearLayout.LayoutParams) params1).leftMargin = (int) getResources().getDimension(R.dimen.isms_size_8dp);
            ((LinearLayout.LayoutParams) params2).leftMargin = (int) getResources().getDimension(R.dimen.isms_size_8dp);
        }

        if (isSelect) {
            dotImageView.setLayoutParams(params2);
        } else {
            dotImageView.setLayoutParams(params1);
        }
        // The enabled state is the only per-dot state given to the shared background drawable.
        dotImageView.setEnabled(isSelect);
        return dotImageView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.guide_enter_button || id == R.id.guide_pass_text) {
            enterLogin();
        }
    }

    /**
     * 进入登录页
     */
    private void enterLogin() {
        // Stored before leaving, so the guide is marked as seen whichever button was pressed.
        PortalPreferences.getInstance().setFirstOpen(false);

        Intent intentLogin = new Intent(this, LoginActivity.class);
        startActivity(intentLogin);
        // Finishing removes the guide from the back stack, so back from login does not return to
        // it.
        finish();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The dots are cleared and rebuilt instead of updated. With 3 pages and position 2, dots 0
        // and 1 become narrow and dot 2 wide, and the button shows because 2 == 3 − 1.
        dotsLayout.removeAllViews();
        for (int i = 0; i < GUIDE_LAYOUTS.length; i++) {
            dotsLayout.addView(createDotView(i == position, i));
        }
        enterButton.setVisibility(position == GUIDE_LAYOUTS.length - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
