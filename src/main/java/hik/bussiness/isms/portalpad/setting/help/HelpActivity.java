/*
 * Shows a bundled HTML help page in a WebView, picking the Chinese or English copy from the
 * default locale. onCreate sets up the title bar and the WebView, and the page is posted to load
 * 150 ms later. The title back arrow and the system back key both step back through the WebView
 * history before leaving. The lifecycle methods pause and resume the WebView, and onDestroy
 * detaches and destroys it.
 */
package hik.bussiness.isms.portalpad.setting.help;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hik.bussiness.isms.portalpad.R;
import hik.common.isms.basic.base.BaseActivity;

import java.util.Locale;

/**
 * 帮助页面
 * 加载assets/cn/help.html或assets/en/help.html作为帮助页面
 */
public class HelpActivity extends BaseActivity {

  private WebView webView;
  private RelativeLayout rootLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.isms_portal_activity_help);
    rootLayout = findViewById(R.id.help_root_layout);
    webView = findViewById(R.id.portal_help_webView);
    initTitleBar();
    initWebView();
  }

  private void initTitleBar() {
    ImageView leftImage = findViewById(R.id.isms_portal_title_left_image);
    leftImage.setImageResource(R.drawable.isms_portal_icon_title_back);
    leftImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Going back through page history first makes the title back arrow behave the same as
        // onBackPressed.
        if (webView.canGoBack()){
          webView.goBack();
        }else {
          finish();
        }
      }
    });
    TextView titleText = findViewById(R.id.isms_portal_title_text);
    titleText.setText(R.string.isms_portal_help);
  }

  private void initWebView() {
    if (Build.VERSION.SDK_INT >= 16) {
      webView.getSettings().setAllowFileAccessFromFileURLs(true);
    }
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    // 设置缓存策略 仅使用缓存
    settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
    // web相关事件回调
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 链接直接在当前WebView中加载
        webView.loadUrl(url);
        // Returning true after loading the URL here keeps every link navigation inside this
        // WebView instead of handing it to another app.
        return true;
      }
    });
    // 延迟加载
    webView.postDelayed(new Runnable() {
      @Override
      public void run() {
        // 加载的文件名都是一样的，区别存放在语言对应的目录中
        if (isChineseLocale()){
          webView.loadUrl("file:///android_asset/cn/help.html");
        }else {
          // 默认加载英文
          webView.loadUrl("file:///android_asset/en/help.html");
        }
      }
    }, 150);
  }

  /**
   * True only for language zh with country CN in either case, e.g. zh_CN; zh_TW or en_US give
   * false and fall back to the English page.
   */
  private boolean isChineseLocale() {
    Locale locale = Locale.getDefault();
    String language = locale.getLanguage();
    String country = locale.getCountry();
    String result = country.toLowerCase();
    return "cn".equals(result) && "zh".equals(language);
  }

  @Override
  public void onBackPressed() {
    if (webView.canGoBack()){
      webView.goBack();
    }else {
      super.onBackPressed();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    webView.onPause();
    // pauseTimers stops JavaScript timers for all WebViews in the process, so onResume must call
    // resumeTimers to undo it.
    webView.pauseTimers();
  }

  @Override
  public void onResume() {
    super.onResume();
    webView.resumeTimers();
    webView.onResume();
  }

  @Override
  protected void onDestroy() {
    // The WebView is detached from its parent before destroy is called, and both happen before the
    // activity's own teardown.
    rootLayout.removeView(webView);
    webView.destroy();
    super.onDestroy();
  }
}
