/*
 * Accumulates byte counts passed to addUpTrafficData into six counters: today, this month and
 * all-time, each kept separately for mobile and Wi-Fi. The counters and a yyyyMMdd date stamp are
 * persisted through CoreSharePreference after every change, and every getter reloads them from
 * there first. Rollover is handled lazily by resetParams: when the stored date is another day the
 * daily counters are zeroed, and when it is another month the monthly ones are zeroed too. A
 * single lazily created instance is obtained from getInstance, whose constructor performs the
 * first load.
 */
package hik.common.hi.core.function.traffic;

import hik.common.hi.core.function.sharepreference.CoreSharePreference;
import hik.common.hi.core.function.utils.NetStatusUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HiTrafficStatisticsManager {
    private static final String Tag = "TrafficStatisticsManager";
    private static HiTrafficStatisticsManager mSingleton = null;
    /**
     * yyyyMMdd date the counters belong to; an empty stored value means no prior date, so
     * resetParams only stamps the current date without zeroing anything.
     */
    private String mDate;
    private Lock mLock = new ReentrantLock();
    private long mMobileMonth;
    private long mMobileToday;
    private long mMobileTotal;
    private long mWifiMonth;
    private long mWifiToday;
    private long mWifiTotal;

    private HiTrafficStatisticsManager() {
        loadTrafficData();
    }

    private boolean checkSameDay(String sourceTime) {
        return convertDateToStr().equals(sourceTime);
    }

    /**
     * Drops the last two characters, which are the day, leaving the yyyyMM part of each string;
     * sourceTime must be at least two characters long or substring throws.
     */
    private boolean checkSameMonth(String sourceTime) {
        String currentTime = convertDateToStr();
        return currentTime.substring(0, currentTime.length() - 2).equals(sourceTime.substring(0, sourceTime.length() - 2));
    }

    private String convertDateToStr() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * Values below 10 bytes report "0KB". Below 1048576 bytes the value is divided by 1024 as a
     * float, e.g. 1536 gives "1.50KB". Larger values are first integer-divided by 1024, so 3145728
     * becomes 3072 and then "3.00MB". The separator is forced to '.' so locales that use a comma
     * still produce a dot.
     */
    private String convertTrafficDataToStr(long data) {
        String dataStr = "0KB";
        DecimalFormat fnum = new DecimalFormat("0.00");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        fnum.setDecimalFormatSymbols(dfs);
        if (data < 10) {
            return dataStr;
        }
        if (data < 1048576) {
            return fnum.format(((float) data) / 1024.0f) + "KB";
        }
        data /= 1024;
        if (data < 1048576) {
            return fnum.format(((float) data) / 1024.0f) + "MB";
        }
        data /= 1024;
        if (data < 1048576) {
            return fnum.format(((float) data) / 1024.0f) + "GB";
        }
        return fnum.format(((float) (data / 1024)) / 1024.0f) + "TB";
    }

    /**
     * The synchronized method and the inner block lock the same class monitor, so only one
     * instance is ever created even with concurrent first calls.
     */
    public static synchronized HiTrafficStatisticsManager getInstance() {
        HiTrafficStatisticsManager hiTrafficStatisticsManager;
        synchronized (HiTrafficStatisticsManager.class) {
            if (mSingleton == null) {
                mSingleton = new HiTrafficStatisticsManager();
            }
            hiTrafficStatisticsManager = mSingleton;
        }
        return hiTrafficStatisticsManager;
    }

    /**
     * Overwrites the in-memory counters with the stored ones, then applies day and month rollover;
     * changes made in memory survive this only because each mutator saves immediately.
     */
    private void loadTrafficData() {
        this.mDate = CoreSharePreference.getInstance().getLastTime();
        this.mMobileToday = CoreSharePreference.getInstance().getMobileTodayTraffic();
        this.mMobileMonth = CoreSharePreference.getInstance().getMobileMonthTraffic();
        this.mMobileTotal = CoreSharePreference.getInstance().getMobileHistoryTraffic();
        this.mWifiToday = CoreSharePreference.getInstance().getWifiTodayTraffic();
        this.mWifiMonth = CoreSharePreference.getInstance().getWifiMonthTraffic();
        this.mWifiTotal = CoreSharePreference.getInstance().getWifiHistoryTraffic();
        resetParams();
    }

    /**
     * Zeroed counters are not persisted here; they reach storage on the next saveTrafficData call.
     */
    private void resetParams() {
        if (!"".equals(this.mDate)) {
            if (checkSameDay(this.mDate)) {
                return;
            }
            this.mWifiToday = 0;
            this.mMobileToday = 0;
            if (!checkSameMonth(this.mDate)) {
                this.mWifiMonth = 0;
                this.mMobileMonth = 0;
            }
        }
        // Reached on a new day or when no date was stored, so mDate is always the current date
        // afterwards.
        this.mDate = convertDateToStr();
    }

    private void saveTrafficData() {
        // Stores the current date rather than mDate, together with all six counters in one call.
        CoreSharePreference.getInstance().saveTrafficData(this.mMobileToday, this.mMobileMonth, this.mMobileTotal, this.mWifiToday, this.mWifiMonth, this.mWifiTotal, convertDateToStr());
    }

    /**
     * Bytes are dropped when there is no connectivity. Any connection type other than 3
     * (NetStatusUtil.WIFI), including -1, is counted as mobile. The rollover check runs before the
     * lock is taken; the lock covers only the additions and the save.
     */
    public void addUpTrafficData(long data) {
        resetParams();
        if (NetStatusUtil.isNetConnectivity()) {
            this.mLock.lock();
            if (NetStatusUtil.getConnectionType() != 3) {
                this.mMobileTotal += data;
                this.mMobileMonth += data;
                this.mMobileToday += data;
            } else {
                this.mWifiTotal += data;
                this.mWifiMonth += data;
                this.mWifiToday += data;
            }
            saveTrafficData();
            this.mLock.unlock();
        }
    }

    /**
     * Zeroes all six counters, the all-time totals included, and persists them at once.
     */
    public void clearData() {
        this.mMobileToday = 0;
        this.mMobileMonth = 0;
        this.mMobileTotal = 0;
        this.mWifiToday = 0;
        this.mWifiMonth = 0;
        this.mWifiTotal = 0;
        saveTrafficData();
    }

    /**
     * Each getter reloads from storage first, so day and month rollover shows up even if no
     * traffic has been added since midnight.
     */
    public String getMobileMonthTraffic() {
        loadTrafficData();
        return convertTrafficDataToStr(this.mMobileMonth);
    }

    public long getMobileMonthTrafficBytes() {
        loadTrafficData();
        return this.mMobileMonth;
    }

    public String getMobileTodayTraffic() {
        loadTrafficData();
        return convertTrafficDataToStr(this.mMobileToday);
    }

    public long getMobileTodayTrafficBytes() {
        loadTrafficData();
        return this.mMobileToday;
    }

    public String getMobileTotalTraffic() {
        loadTrafficData();
        return convertTrafficDataToStr(this.mMobileTotal);
    }

    public long getMobileTotalTrafficBytes() {
        loadTrafficData();
        return this.mMobileTotal;
    }

    public String getWifiMonthTraffic() {
        loadTrafficData();
        return convertTrafficDataToStr(this.mWifiMonth);
    }

    public long getWifiMonthTrafficBytes() {
        loadTrafficData();
        return this.mWifiMonth;
    }

    public String getWifiTodayTraffic() {
        loadTrafficData();
        return convertTrafficDataToStr(this.mWifiToday);
    }

    public long getWifiTodayTrafficBytes() {
        loadTrafficData();
        return this.mWifiToday;
    }

    public String getWifiTotalTraffic() {
        loadTrafficData();
        return convertTrafficDataToStr(this.mWifiTotal);
    }

    public long getWifiTotalTrafficBytes() {
        loadTrafficData();
        return this.mWifiTotal;
    }

    /**
     * Repeats the load that the constructor already performed, refreshing counters from storage
     * and applying rollover.
     */
    public void init() {
        loadTrafficData();
    }
}
