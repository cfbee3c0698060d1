// Stand-in for the Baidu Navigation SDK key-check listener.
package com.baidu.navisdk.util.verify;

public interface BNKeyVerifyListener {

	void onVerifySucc();

	void onVerifyFailed(int status, String message);
}
