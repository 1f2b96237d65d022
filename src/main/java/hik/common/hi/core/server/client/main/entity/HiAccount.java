/*
 * Holds the state of one account: name, platform address, user index code, route id, CTGT, core
 * and CAS addresses, and the person's id and name. isLogin treats a non-empty CTGT as being logged
 * in, so clear, which sets all nine fields to empty strings, also makes isLogin false. copy
 * overwrites those same nine fields from another account, so clear and copy must both change when
 * a field is added.
 */
package hik.common.hi.core.server.client.main.entity;

import android.text.TextUtils;

public class HiAccount {

    /**
     * These two have no initializer and stay null until a setter, clear or copy runs, unlike the
     * empty-string fields below.
     */
    private String mAccountName;
    private String mPlatformAddress;
    private String mUserIndexCode = "";
    private String mMultiRouteId = "";
    private String mCTGT = "";
    private String mCoreAddress = "";
    private String mCasAddress = "";
    private String mPersonId = "";
    private String mPersonName = "";

    public void clear() {
        setAccountName("");
        setPlatformAddress("");
        mUserIndexCode = "";
        mMultiRouteId = "";
        mCTGT = "";
        mCoreAddress = "";
        mCasAddress = "";
        mPersonName = "";
        mPersonId = "";
    }

    /**
     * A null source behaves as clear rather than throwing, so copy(null) leaves a logged-out
     * account.
     */
    public void copy(HiAccount account) {
        if (account == null) {
            clear();
            return;
        }
        setAccountName(account.getAccountName());
        setPlatformAddress(account.getPlatformAddress());
        mUserIndexCode = account.mUserIndexCode;
        mMultiRouteId = account.mMultiRouteId;
        mCTGT = account.mCTGT;
        mCoreAddress = account.mCoreAddress;
        mCasAddress = account.mCasAddress;
        mPersonName = account.mPersonName;
        mPersonId = account.mPersonId;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public String getCTGT() {
        return mCTGT;
    }

    public String getCasAddress() {
        return mCasAddress;
    }

    public String getCoreAddress() {
        return mCoreAddress;
    }

    public String getMultiRouteId() {
        return mMultiRouteId;
    }

    public String getPersonId() {
        return mPersonId;
    }

    public String getPersonName() {
        return mPersonName;
    }

    public String getPlatformAddress() {
        return mPlatformAddress;
    }

    public String getUserIndexCode() {
        return mUserIndexCode;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so after setCTGT(null) or setCTGT("") this
     * returns false.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(mCTGT);
    }

    public void setAccountName(String accountName) {
        mAccountName = accountName;
    }

    public void setCTGT(String CTGT) {
        mCTGT = CTGT;
    }

    public void setCasAddress(String casAddress) {
        mCasAddress = casAddress;
    }

    public void setCoreAddress(String coreAddress) {
        mCoreAddress = coreAddress;
    }

    public void setMultiRouteId(String multiRouteId) {
        mMultiRouteId = multiRouteId;
    }

    public void setPersonId(String personId) {
        mPersonId = personId;
    }

    public void setPersonName(String personName) {
        mPersonName = personName;
    }

    public void setPlatformAddress(String platformAddress) {
        mPlatformAddress = platformAddress;
    }

    public void setUserIndexCode(String userIndexCode) {
        mUserIndexCode = userIndexCode;
    }
}
