/*
 * Maps a license JSON object for Gson: the expiry and maintenance expiry as raw strings, a trial
 * flag and a list of HiLicenceFeature entries. No parsing or checking happens here, so dates stay
 * in whatever form the JSON carries.
 */
package hik.common.hi.core.server.client.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HiLicense {
    @SerializedName("expireDate")
    private String mExpireDate;
    /**
     * Null when the JSON has no features key, since the field has no initializer.
     */
    @SerializedName("features")
    private List<HiLicenceFeature> mFeatures;
    @SerializedName("maintenanceExpire")
    private String mMaintenanceExpire;
    /**
     * Stays false when the trial key is absent.
     */
    @SerializedName("trial")
    private boolean mTrial;

    public String getExpireDate() {
        return mExpireDate;
    }

    public List<HiLicenceFeature> getFeatures() {
        return mFeatures;
    }

    public String getMaintenanceExpire() {
        return mMaintenanceExpire;
    }

    public boolean isTrial() {
        return mTrial;
    }

    public void setExpireDate(String expireDate) {
        mExpireDate = expireDate;
    }

    public void setFeatures(List<HiLicenceFeature> features) {
        mFeatures = features;
    }

    public void setMaintenanceExpire(String maintenanceExpire) {
        mMaintenanceExpire = maintenanceExpire;
    }

    public void setTrial(boolean trial) {
        mTrial = trial;
    }
}
