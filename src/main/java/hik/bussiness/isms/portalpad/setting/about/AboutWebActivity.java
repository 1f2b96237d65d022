package hik.bussiness.isms.portalpad.setting.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altelor.GLog;

import hik.bussiness.isms.portalpad.R;
import hik.common.isms.basic.base.BaseActivity;

import java.util.List;
import java.util.Locale;

public class AboutWebActivity extends BaseActivity {
    /**
     * Intent extra key that holds one of the MODE_ values below.
     */
    public static final String EXTRA_MODE = "about_web_mode";
    public static final int MODE_EULA = 0;
    public static final int MODE_PRIVACY_POLICY = 1;
    public static final int MODE_OPEN_SOURCE = 2;
    private static final String LOG_TAG = "AboutWebActivity";
    /**
     * This value is used when the intent or the extra is missing; any unknown value also falls to
     * the open-source branch in loadTitle.
     */
    private int mode = MODE_OPEN_SOURCE;
    private TextView titleView;
    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isms_portal_activity_about_web);
        initTitleBar();
        final Intent intent = getIntent();
        if (intent != null) {
            mode = intent.getIntExtra(EXTRA_MODE, MODE_OPEN_SOURCE);
        }
        loadTitle();
        initWebView();
    }

    private void initTitleBar() {
        final ImageView backIcon = (ImageView) findViewById(R.id.isms_portal_title_left_image);
        backIcon.setImageResource(R.drawable.isms_portal_icon_title_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.isms_portal_title_text);
    }

    private void loadTitle() {
        int titleResId = R.string.isms_portal_open_source;
        // The privacy policy and the agreement each have a zh_CN and an en_US asset, chosen by
        // isChineseLocale; the open-source page has one file for all locales.
        switch (mode) {
            case MODE_PRIVACY_POLICY:
                titleResId = R.string.isms_portal_privacy_policy;
                url = isChineseLocale() ? "file:///android_asset/privacy/zh_CN.html"
                        : "file:///android_asset/privacy/en_US.html";
                break;
            case MODE_EULA:
                titleResId = R.string.isms_portal_about_eula;
                url = isChineseLocale() ? "file:///android_asset/agreement/zh_CN.html"
                        : "file:///android_asset/agreement/en_US.html";
                break;
            case MODE_OPEN_SOURCE:
            default:
                titleResId = R.string.isms_portal_open_source;
                url = "file:///android_asset/opensource/Open Source Software Licenses.html";
        }
        titleView.setText(titleResId);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.about_web_webView);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.about_web_progress);
        final WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                if (url.startsWith("email://")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    Uri uri = Uri.parse("mailto:" + url.substring(8, url.length()));
                    intent.setData(uri);
                    final PackageManager pm = getPackageManager();
                    final List<ResolveInfo> matches = pm.queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    boolean hasEmail = matches.size() > 0;
                    if (hasEmail) {
                        startActivity(intent);
                    }
                } else {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView that the app has handled the link itself, which
                // is why other urls are loaded explicitly above.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress reaches the bar's max when loading finishes, and the bar is then
                // hidden; any lower value shows the bar and updates it.
                if (newProgress == progressBar.getMax()) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.loadUrl(url);
        GLog.d(LOG_TAG, "load web url is : " + url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    private boolean isChineseLocale() {
        final Locale locale = Locale.getDefault();
        final String language = locale.getLanguage();
        final String country = locale.getCountry();
        // The result is true only for language "zh" with country CN in any letter case. For
        // example, zh_CN gives true, while zh_TW or en_CN give false and get the English page.
        return "cn".equals(country.toLowerCase()) && "zh".equals(language);
    }
}
