// Stand-in for the app's backend server: one decoded request (function code + form/query params).
package backend;

import java.util.Map;

public final class Req {
	public final String code;
	private final Map<String, String> params;
	/** SID cookie the request carried, or null */
	final String sid;
	/** SID the response sets when the request had none */
	final String newSid;

	Req(String code, Map<String, String> params, String sid, String newSid) {
		this.code = code;
		this.params = params;
		this.sid = sid;
		this.newSid = newSid;
	}

	public String p(String name) {
		return params.get(name);
	}

	public Map<String, String> params() {
		return params;
	}
}
