/*
 * Builds operation-audit records from the current operator's details plus per-call arguments, and
 * hands them to a business-log handle. The single shared instance holds the operator fields set
 * through the setters and one handle. createBusinessLog must run before any write, and after
 * releaseBusinessLog every write returns without recording anything. writeVmsLogAsync builds and
 * writes on the RxJava io scheduler and logs the outcome on the main thread; writeVmsLog and
 * writePortalLog do the same work on the calling thread and ignore the write result.
 */
package hik.common.isms.corewrapper.api;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.altelor.GLog;
import com.dalsabex.businesslog.BusinessLog;
import com.dalsabex.businesslog.BusinessLogInfo;
import com.dalsabex.businesslog.BusinessLogInterface;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BusinessLogUtil {
	private String userName = "";// 操作者的账户名称
	private String userId = "";// 操作者的账户ID
	private String personId = "";// 操作者的人员ID
	private boolean pad = false;// 是平板还是手机

	private BusinessLogInterface businessLog;

	/**
	 * Holder-class idiom: the instance is created on the first getInstance call, and class
	 * initialisation guarantees it is constructed once.
	 */
	private static class SingletonHolder {
		private static final BusinessLogUtil instance = new BusinessLogUtil();
	}

	public static BusinessLogUtil getInstance() {
		return SingletonHolder.instance;
	}

	private BusinessLogUtil() {

	}

	/**
	 * @return BusinessLogInterface
	 */
	public synchronized BusinessLogInterface createBusinessLog() {
		// Each call stores a new handle in the shared field that every write method reads.
		businessLog = BusinessLog.BLCreate();
		return businessLog;
	}

	public synchronized void releaseBusinessLog() {
		if (businessLog != null) {
			// Deletes the handle before clearing the field, so later writes see null and skip
			// recording.
			businessLog.BLDelete();
			businessLog = null;
		}
	}

	/**
	 * @param userName 用户名
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @param userId 用户ID
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @param pad 为true则认为是平板否则为手机
	 */
	public void setPad(boolean pad) {
		this.pad = pad;
	}

	/**
	 * @param personId 操作者的人员ID
	 */
	public void setPersonId(String personId) {
		this.personId = personId;
	}

	/**
	 * @param moduleId     模块名称
	 * @param objectType   操作对象类型
	 * @param objectName   操作对象名称
	 * @param objectId     操作对象ID
	 * @param action       操作事件记录
	 * @param actionDetail 操作详情
	 * @param result       操作结果
	 * @param traceId      日志追踪id
	 */
	@SuppressLint("CheckResult")
	public synchronized void writeVmsLogAsync(String moduleId, String objectType, String objectName, String objectId,
											  String action, String actionDetail, String actionMessageId, boolean result, String traceId) {
		GLog.i("BusinessLogUtil", "moduleId:" + moduleId + ", objectType:" + objectType + ", objectName:" + objectName + ", objectId:" + objectId + ", action:" + action + ", result:" + result);
		Observable.create(new ObservableOnSubscribe<Boolean>() {
			@Override
			public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
				// Colons become dashes, so aa:bb:cc is sent as aa-bb-cc.
				String mac = DeviceUtils.getMacAddress();
				mac = mac.replace(":", "-");
				BusinessLogInfo businessLogInfo = new BusinessLogInfo();
				businessLogInfo.setUserID(userId);
				businessLogInfo.setUserName(userName);
				businessLogInfo.setComponetID("vms");
				String ip = NetworkUtils.getIPAddress(true);
				// Tries getIPAddress(true) first and falls back to getIPAddress(false) when that
				// result is empty.
				businessLogInfo.setIp(TextUtils.isEmpty(ip) ? NetworkUtils.getIPAddress(false) : ip);
				businessLogInfo.setMac(mac);
				// The service id follows the device-type flag: vmspad when pad is true, vmsphone
				// otherwise.
				businessLogInfo.setServiceId(pad ? "vmspad" : "vmsphone");
				businessLogInfo.setAction(action);
				businessLogInfo.setActionDetail(actionDetail);
				businessLogInfo.setActionMultiLang("1");
				businessLogInfo.setActionMessageID(actionMessageId);
				businessLogInfo.setObjectType(objectType);
				businessLogInfo.setObjectName(objectName);
				businessLogInfo.setObjectID(objectId);
				businessLogInfo.setModuleID(moduleId);
				businessLogInfo.setPersonId(personId);
				// The boolean outcome is sent as text, "1" for true and "0" for false.
				businessLogInfo.setResult(result ? "1" : "0");
				businessLogInfo.setTerminalType("2");
				businessLogInfo.setOperationTime(getOperationTime());
				businessLogInfo.setTraceId(traceId);
				// The record is built before this check, but with no handle the subscriber simply
				// receives false.
				if (businessLog == null) {
					emitter.onNext(false);
					emitter.onComplete();
					return;
				}
				// Any non-zero return from BLWriteLog is reported as a failed write.
				int addBusinessLogError = businessLog.BLWriteLog(businessLogInfo);
				if (addBusinessLogError != 0) {
					emitter.onNext(false);
				} else {
					emitter.onNext(true);
				}
				emitter.onComplete();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
			// Runs on the main thread because of observeOn, and only logs whether the write
			// succeeded.
			@Override
			public void accept(Boolean b) throws Exception {
				logResult(b);
			}

			public void logResult(Boolean b) throws Exception {
				GLog.d("BusinessLogUtil", "write VMSLog " + (b ? "success" : "false"));
			}
		});
	}

	/**
	 * 写业务日志
	 *
	 * @param moduleId     模块名称
	 * @param objectType   操作对象类型
	 * @param objectName   操作对象名称
	 * @param objectId     操作对象ID
	 * @param action       操作事件记录
	 * @param actionDetail 操作详情
	 * @param result       操作结果
	 */
	public void writeVmsLog(String moduleId, String objectType, String objectName, String objectId,
							String action, String actionDetail, String actionMessageId, boolean result) {
		// Builds the same record as writeVmsLogAsync, minus the trace id, and writes it
		// synchronously on the caller's thread; the write result is discarded.
		String mac = DeviceUtils.getMacAddress();
		mac = mac.replace(":", "-");
		BusinessLogInfo businessLogInfo = new BusinessLogInfo();
		businessLogInfo.setUserID(userId);
		businessLogInfo.setUserName(userName);
		businessLogInfo.setComponetID("vms");
		businessLogInfo.setServiceId(pad ? "vmspad" : "vmsphone");
		String ip = NetworkUtils.getIPAddress(true);
		businessLogInfo.setIp(TextUtils.isEmpty(ip) ? NetworkUtils.getIPAddress(false) : ip);
		businessLogInfo.setMac(mac);
		businessLogInfo.setAction(action);
		businessLogInfo.setActionDetail(actionDetail);
		businessLogInfo.setActionMultiLang("1");
		businessLogInfo.setActionMessageID(actionMessageId);
		businessLogInfo.setObjectType(objectType);
		businessLogInfo.setObjectName(objectName);
		businessLogInfo.setObjectID(objectId);
		businessLogInfo.setModuleID(moduleId);
		businessLogInfo.setPersonId(personId);
		businessLogInfo.setResult(result ? "1" : "0");
		businessLogInfo.setTerminalType("2");
		businessLogInfo.setOperationTime(getOperationTime());
		if (businessLog == null) {
			return;
		}
		businessLog.BLWriteLog(businessLogInfo);
	}

	/**
	 * 写Portal业务日志
	 *
	 * @param moduleId     模块名称
	 * @param action       操作事件记录
	 * @param objectType   操作对象类型
	 * @param result       操作结果
	 * @param actionDetail 操作详情
	 */
	public synchronized void writePortalLog(String componentId, String moduleId, String action, String objectType, String actionDetail, String actionMessageId, boolean result) {
		GLog.i("BusinessLogUtil", "moduleId:" + moduleId + ", action:" + action + ", result:" + result);
		String mac = DeviceUtils.getMacAddress();
		mac = mac.replace(":", "-");
		BusinessLogInfo businessLogInfo = new BusinessLogInfo();
		businessLogInfo.setUserID(userId);
		businessLogInfo.setUserName(userName);
		// Unlike the VMS writers, the component id comes from the caller, and the object is the
		// operator itself: objectName and objectID are the stored userName and userId.
		businessLogInfo.setComponetID(componentId);
		businessLogInfo.setServiceId(pad ? "portalpad" : "portalphone");
		businessLogInfo.setModuleID(moduleId);
		String ip = NetworkUtils.getIPAddress(true);
		businessLogInfo.setIp(TextUtils.isEmpty(ip) ? NetworkUtils.getIPAddress(false) : ip);
		businessLogInfo.setMac(mac);
		businessLogInfo.setAction(action);
		businessLogInfo.setActionDetail(actionDetail);
		businessLogInfo.setActionMultiLang("1");
		businessLogInfo.setActionMessageID(actionMessageId);
		businessLogInfo.setObjectType(objectType);
		businessLogInfo.setObjectName(userName);
		businessLogInfo.setObjectID(userId);
		businessLogInfo.setPersonId(personId);
		businessLogInfo.setResult(result ? "1" : "0");
		businessLogInfo.setTerminalType("2");
		businessLogInfo.setOperationTime(getOperationTime());
		if (businessLog == null) {
			return;
		}
		businessLog.BLWriteLog(businessLogInfo);
	}

	/**
	 * 获取操作事件的发生时间
	 */
	public synchronized String getOperationTime() {
		// The Z pattern yields an offset such as +0800, and inserting a colon two characters from
		// the end turns it into +08:00, the ISO 8601 extended offset form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
		String operationTime = sdf.format(Calendar.getInstance().getTime());
		// Keeps the insert from running on strings of two characters or fewer.
		if (operationTime.length() - 2 > 0) {
			StringBuilder stringBuilder = new StringBuilder(operationTime);
			operationTime = stringBuilder.insert(operationTime.length() - 2, ":").toString();
		}
		return operationTime;
	}
}
