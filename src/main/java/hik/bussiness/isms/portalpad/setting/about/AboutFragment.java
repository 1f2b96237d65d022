package hik.bussiness.isms.portalpad.setting.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.bussiness.isms.portalpad.R;
import hik.common.hi.core.function.utils.AppUtils;
import hik.common.isms.basic.base.BaseFragment;
import hik.common.isms.basic.utils.ISMSUtils;

import java.text.MessageFormat;
import java.util.Calendar;

/**
 * 关于页面
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the inflated layout, which is set in onCreateView; it is null until then, so the init
     * helpers may only run after inflation.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.isms_portal_activity_about, container, false);
        initTitleBar();
        initContentViews();
        return rootView;
    }

    private void initTitleBar() {
        ImageView backIcon = (ImageView) rootView.findViewById(R.id.isms_portal_title_left_image);
        backIcon.setImageResource(R.drawable.isms_portal_icon_title_back);
        backIcon.setVisibility(View.GONE);
        backIcon.setOnClickListener(this);

        TextView aboutText = (TextView) rootView.findViewById(R.id.isms_portal_title_text);
        aboutText.setText(R.string.isms_portal_about);
    }


    private void initContentViews() {
        final TextView companyInfoText = (TextView) rootView.findViewById(R.id.about_copyright_text);
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The current year is passed as a String so MessageFormat does not apply locale number
        // grouping to it.
        companyInfoText.setText(MessageFormat.format(ISMSUtils.getString(
                R.string.isms_portal_company_info), String.valueOf(cal.get(Calendar.YEAR))));

        final TextView versionText = (TextView) rootView.findViewById(R.id.about_version_text);
        // getActivity() supplies the Context for reading the package version; it is non-null here
        // because onCreateView runs only while the fragment is attached.
        final String versionName = AppUtils.getAppVersionName(getActivity());
        final int versionCode = AppUtils.getAppVersionCode(getActivity());
        versionText.setText(String.format(getString(R.string.isms_portal_app_version),
                versionName,
                String.valueOf(versionCode)));
        rootView.findViewById(R.id.about_open_source_text).setOnClickListener(this);
        rootView.findViewById(R.id.about_about_eula_text).setOnClickListener(this);
        rootView.findViewById(R.id.about_privacy_policy_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each link sends one of the three AboutWebActivity modes, and any other id does nothing.
        int id = view.getId();
        if (id == R.id.isms_portal_title_left_image) {

        }  else if (id == R.id.about_open_source_text) {
            Intent intentOpenSource = new Intent(getActivity(), AboutWebActivity.class);
            intentOpenSource.putExtra(AboutWebActivity.EXTRA_MODE, AboutWebActivity.MODE_OPEN_SOURCE);
            startActivity(intentOpenSource);
        } else if (id == R.id.about_about_eula_text) {
            Intent intentEula = new Intent(getActivity(), AboutWebActivity.class);
            intentEula.putExtra(AboutWebActivity.EXTRA_MODE, AboutWebActivity.MODE_EULA);
            startActivity(intentEula);
        } else if (id == R.id.about_privacy_policy_text) {
            Intent intentPrivacyPolicy = new Intent(getActivity(), AboutWebActivity.class);
            intentPrivacyPolicy.putExtra(AboutWebActivity.EXTRA_MODE, AboutWebActivity.MODE_PRIVACY_POLICY);
            startActivity(intentPrivacyPolicy);
        }
    }

}
