// Stand-in for the iFlytek speech SDK error: an error code with its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {

	/** No speech was heard. */
	public static final int ERROR_NO_DATA = 10118;
	/** Any other failure of the speech service. */
	public static final int ERROR_UNKNOWN = 20999;

	private final int errorCode;

	public SpeechError(int errorCode) {
		// Only ERROR_NO_DATA gets its own message; iFlytek describes each code.
		super(errorCode == ERROR_NO_DATA ? "您好像没有说话哦" : "语音服务出错");
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() + "(错误码:" + errorCode + ")" : getMessage();
	}
}
