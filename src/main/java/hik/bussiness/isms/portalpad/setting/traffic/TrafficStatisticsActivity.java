/*
 * Shows today's, this month's and total data usage for mobile and Wi-Fi, read as ready-made
 * strings from the HiTrafficStatisticsManager singleton, and lets the user reset them. onCreate
 * binds six text views and fills them once. The clear action resets the counters through the
 * manager and then rereads every figure through the same refresh methods.
 */
package hik.bussiness.isms.portalpad.setting.traffic;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hik.bussiness.isms.portalpad.R;
import hik.common.hi.core.function.traffic.HiTrafficStatisticsManager;
import hik.common.isms.basic.base.BaseActivity;

public class TrafficStatisticsActivity extends BaseActivity {

    /**
     * Held as fields so the refresh methods can rewrite them after a clear; they are null until
     * the init methods run.
     */
    private TextView mobileDayText, mobileMonthText, mobileTotalText;
    private TextView wifiDayText, wifiMonthText, wifiTotalText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isms_portal_activity_traffic_statistics);
        initTitleBar();
        initMobileViews();
        initWifiViews();
    }

    private void initTitleBar() {
        ImageView backImage = findViewById(R.id.isms_portal_title_left_image);
        backImage.setImageResource(R.drawable.isms_portal_icon_title_back);
        final TextView titleText = findViewById(R.id.isms_portal_title_text);
        titleText.setText(R.string.isms_portal_statistic);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Closes only this screen.
                finish();
            }
        });
        findViewById(R.id.clear_data_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                clearData();
            }
        });
    }

    private void initMobileViews() {
        mobileDayText = findViewById(R.id.mobile_day_traffic_text);
        mobileMonthText = findViewById(R.id.mobile_month_traffic_text);
        mobileTotalText = findViewById(R.id.mobile_total_text);
        refreshMobileTraffic();
    }

    private void refreshMobileTraffic() {
        // Day and month figures are shown exactly as the manager returns them, with no formatting.
        mobileDayText.setText(HiTrafficStatisticsManager.getInstance().getMobileTodayTraffic());
        mobileMonthText.setText(HiTrafficStatisticsManager.getInstance().getMobileMonthTraffic());
        String mobileTotalTraffic = HiTrafficStatisticsManager.getInstance().getMobileTotalTraffic();
        // The total is inserted into the history-total string resource with String.format, so that
        // resource must hold one string placeholder.
        mobileTotalText.setText(String.format(getString(R.string.isms_portal_history_total_traffic), mobileTotalTraffic));
    }

    private void initWifiViews() {
        wifiDayText = findViewById(R.id.wifi_day_traffic_text);
        wifiMonthText = findViewById(R.id.wifi_month_traffic_text);
        wifiTotalText = findViewById(R.id.wifi_total_text);
        // Filled once at creation; after that the figures change only through clearData.
        refreshWifiTraffic();
    }

    private void refreshWifiTraffic() {
        wifiDayText.setText(HiTrafficStatisticsManager.getInstance().getWifiTodayTraffic());
        wifiMonthText.setText(HiTrafficStatisticsManager.getInstance().getWifiMonthTraffic());
        String wifiTotalTraffic = HiTrafficStatisticsManager.getInstance().getWifiTotalTraffic();
        wifiTotalText.setText(String.format(getString(R.string.isms_portal_history_total_traffic), wifiTotalTraffic));
    }

    /**
     * Bound to the clear-data text: sets the counters to zero and shows the cleared figures.
     */
    private void clearData() {
        HiTrafficStatisticsManager.getInstance().clearData();
        // Both groups are reread after the reset; without this the old figures would stay on
        // screen.
        refreshMobileTraffic();
        refreshWifiTraffic();
    }
}
