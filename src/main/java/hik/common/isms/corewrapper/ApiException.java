/*
 * Unchecked exception that carries an integer error code alongside its message; the code is -1
 * unless one is given, and the extra-info map stays null unless the three-argument constructor
 * supplies it.
 */
package hik.common.isms.corewrapper;

import java.util.Map;

public class ApiException extends RuntimeException {
	private int mErrorCode = -1;
	private Map<String, Object> mErrorInfoMap;

	public ApiException(int errorCode, String msg) {
		super(msg);
		this.mErrorCode = errorCode;
	}

	public ApiException(int errorCode, String msg, Map<String, Object> errorInfoMap) {
		this(errorCode, msg);
		mErrorInfoMap = errorInfoMap;
	}

	public ApiException(String msg) {
		this(-1, msg);
	}

	public int getErrorCode() {
		return this.mErrorCode;
	}

	public Map<String, Object> getErrorInfoMap() {
		return mErrorInfoMap;
	}
}
