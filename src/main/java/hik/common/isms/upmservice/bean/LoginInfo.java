/*
 * Carries a login response as a plain Gson bean: each field with a SerializedName annotation is
 * read from that JSON key, and the class only stores values through getters and setters with no
 * checks of its own. Keep stops the shrinker from stripping or renaming the class and its members,
 * which Gson's reflection on fields depends on.
 */
package hik.common.isms.upmservice.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class LoginInfo {
    /**
     * The first two fields have no SerializedName, so Gson maps them by their own names, mUserType
     * and mLoginAddress; renaming either field changes the JSON key it reads and writes.
     */
    private int mUserType;
    private String mLoginAddress;
    @SerializedName("CTGT")
    private String mCTGT;
    @SerializedName("casAddr")
    private String mCasAddr;
    @SerializedName("coreAddr")
    private String mCoreAddr;
    @SerializedName("multiRouteId")
    private int mMultiRouteId;
    @SerializedName("userId")
    private String mUserId;
    @SerializedName("personId")
    private String mPersonId;
    @SerializedName("personName")
    private String mPersonName;
    @SerializedName("autoLoginTicket")
    private String mAutoLoginTicket;
    /**
     * numToLock and the fields after it drop the m prefix but are still bound to the quoted keys,
     * so their Java names can change without touching the JSON.
     */
    @SerializedName("numToLock")
    private int numToLock;
    /**
     * Stored as a long, so a JSON value beyond the int range is kept whole; when absent it reads 0
     * like the other primitive fields.
     */
    @SerializedName("timeToUnlock")
    private long timeToUnlock;
    @SerializedName("modifyPswId")
    private String modifyPswId;
    @SerializedName("globalPswStrength")
    private int globalPswStrength;
    @SerializedName("verifyCodeThreshold")
    private int verifyCodeThreshold;
    @SerializedName("loginFailTimes")
    private int loginFailTimes;

    /**
     * Gson uses this no-argument constructor, so any JSON key that is missing leaves its field at
     * the Java default: null for Strings, 0 for numbers.
     */
    public LoginInfo() {
    }

    public String getCTGT() {
        return this.mCTGT;
    }

    public void setCTGT(String CTGT) {
        this.mCTGT = CTGT;
    }

    public String getCasAddr() {
        return this.mCasAddr;
    }

    public void setCasAddr(String casAddr) {
        this.mCasAddr = casAddr;
    }

    public String getCoreAddr() {
        return this.mCoreAddr;
    }

    public void setCoreAddr(String coreAddr) {
        this.mCoreAddr = coreAddr;
    }

    public int getMultiRouteId() {
        return this.mMultiRouteId;
    }

    public void setMultiRouteId(int multiRouteId) {
        this.mMultiRouteId = multiRouteId;
    }

    public String getUserId() {
        return this.mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getAutoLoginTicket() {
        return this.mAutoLoginTicket;
    }

    public void setAutoLoginTicket(String autoLoginTicket) {
        this.mAutoLoginTicket = autoLoginTicket;
    }

    public int getUserType() {
        return this.mUserType;
    }

    public void setUserType(int userType) {
        this.mUserType = userType;
    }

    public String getPersonId() {
        return this.mPersonId;
    }

    public void setPersonId(String personId) {
        this.mPersonId = personId;
    }

    public String getPersonName() {
        return this.mPersonName;
    }

    public void setPersonName(String personName) {
        this.mPersonName = personName;
    }

    public String getModifyPswId() {
        return this.modifyPswId;
    }

    public void setModifyPswId(String modifyPswId) {
        this.modifyPswId = modifyPswId;
    }

    public int getGlobalPswStrength() {
        return this.globalPswStrength;
    }

    public void setGlobalPswStrength(int globalPswStrength) {
        this.globalPswStrength = globalPswStrength;
    }

    public int getVerifyCodeThreshold() {
        return this.verifyCodeThreshold;
    }

    public void setVerifyCodeThreshold(int verifyCodeThreshold) {
        this.verifyCodeThreshold = verifyCodeThreshold;
    }

    public int getLoginFailTimes() {
        return this.loginFailTimes;
    }

    public void setLoginFailTimes(int loginFailTimes) {
        this.loginFailTimes = loginFailTimes;
    }

    public String getLoginAddress() {
        return this.mLoginAddress;
    }

    public void setLoginAddress(String loginAddress) {
        this.mLoginAddress = loginAddress;
    }

    public int getNumToLock() {
        return this.numToLock;
    }

    public void setNumToLock(int numToLock) {
        this.numToLock = numToLock;
    }

    public long getTimeToUnlock() {
        return this.timeToUnlock;
    }

    public void setTimeToUnlock(long timeToUnlock) {
        this.timeToUnlock = timeToUnlock;
    }

    /**
     * Builds a one-line dump of every field in declaration order; String fields, numToLock and
     * timeToUnlock are wrapped in single quotes while the other numbers are not, so a null ticket
     * prints as 'null' and numToLock 3 prints as numToLock='3'.
     */
    @Override
    public String toString() {
        return "LoginInfo{mUserType=" + this.mUserType + ", mLoginAddress='" + this.mLoginAddress + '\'' + ", mCTGT='" + this.mCTGT + '\'' + ", mCasAddr='" + this.mCasAddr + '\'' + ", mCoreAddr='" + this.mCoreAddr + '\'' + ", mMultiRouteId=" + this.mMultiRouteId + ", mUserId='" + this.mUserId + '\'' + ", mPersonId='" + this.mPersonId + '\'' + ", mPersonName='" + this.mPersonName + '\'' + ", mAutoLoginTicket='" + this.mAutoLoginTicket + '\'' + ", numToLock='" + this.numToLock + '\'' + ", timeToUnlock='" + this.timeToUnlock + '\'' + ", modifyPswId='" + this.modifyPswId + '\'' + ", globalPswStrength=" + this.globalPswStrength + ", verifyCodeThreshold=" + this.verifyCodeThreshold + ", loginFailTimes=" + this.loginFailTimes + '}';
    }
}
