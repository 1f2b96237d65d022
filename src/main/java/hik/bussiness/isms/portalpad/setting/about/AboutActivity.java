package hik.bussiness.isms.portalpad.setting.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hik.bussiness.isms.portalpad.R;
import hik.common.hi.core.function.utils.AppUtils;
import hik.common.isms.basic.base.BaseActivity;
import hik.common.isms.basic.utils.ISMSUtils;

import java.text.MessageFormat;
import java.util.Calendar;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isms_portal_activity_about);
        initTitleBar();
        initContentViews();
    }

    private void initTitleBar() {
        ImageView backIcon = (ImageView) findViewById(R.id.isms_portal_title_left_image);
        backIcon.setImageResource(R.drawable.isms_portal_icon_title_back);
        backIcon.setOnClickListener(this);

        TextView aboutText = (TextView) findViewById(R.id.isms_portal_title_text);
        aboutText.setText(R.string.isms_portal_about);
    }


    private void initContentViews() {
        final TextView companyInfoText = (TextView) findViewById(R.id.about_copyright_text);
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The year is passed as a String so MessageFormat inserts its digits as they are; an
        // Integer argument would be number-formatted and could pick up a locale grouping
        // separator.
        companyInfoText.setText(MessageFormat.format(ISMSUtils.getString(
                R.string.isms_portal_company_info), String.valueOf(cal.get(Calendar.YEAR))));

        final TextView versionText = (TextView) findViewById(R.id.about_version_text);
        final String versionName = AppUtils.getAppVersionName(this);
        final int versionCode = AppUtils.getAppVersionCode(this);
        // String.format fills the version resource with the version name first and then the
        // numeric version code, converted to text.
        versionText.setText(String.format(getString(R.string.isms_portal_app_version),
                versionName,
                String.valueOf(versionCode)));
        findViewById(R.id.about_open_source_text).setOnClickListener(this);
        findViewById(R.id.about_about_eula_text).setOnClickListener(this);
        findViewById(R.id.about_privacy_policy_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any id that is not listed here falls through and does nothing.
        int id = view.getId();
        if (id == R.id.isms_portal_title_left_image) {
            finish();
        }  else if (id == R.id.about_open_source_text) {
            Intent intentOpenSource = new Intent(this, AboutWebActivity.class);
            intentOpenSource.putExtra(AboutWebActivity.EXTRA_MODE, AboutWebActivity.MODE_OPEN_SOURCE);
            startActivity(intentOpenSource);
        } else if (id == R.id.about_about_eula_text) {
            Intent intentEula = new Intent(this, AboutWebActivity.class);
            intentEula.putExtra(AboutWebActivity.EXTRA_MODE, AboutWebActivity.MODE_EULA);
            startActivity(intentEula);
        } else if (id == R.id.about_privacy_policy_text) {
            Intent intentPrivacyPolicy = new Intent(this, AboutWebActivity.class);
            intentPrivacyPolicy.putExtra(AboutWebActivity.EXTRA_MODE, AboutWebActivity.MODE_PRIVACY_POLICY);
            startActivity(intentPrivacyPolicy);
        }
    }

}
