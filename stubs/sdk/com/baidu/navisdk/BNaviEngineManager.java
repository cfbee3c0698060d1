// Stand-in for the Baidu Navigation SDK engine manager: holds the engine-init listener type.
package com.baidu.navisdk;

public class BNaviEngineManager {

	public interface NaviEngineInitListener {
		void engineInitStart();

		void engineInitSuccess();

		void engineInitFail();
	}
}
