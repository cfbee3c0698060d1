package com.belrero.syjjxcy.interfaces;

/**
 * Reports offline map download state. The two totals count failed and successful items; there is
 * no combined total.
 */
public interface OffLineListener {
    /* progress 下载进度
    * failed_total 下载失败总数量
    * success_total 成功下载成功数量*/
    public void onGetOfflineMapState(int type, int state, int progress, int failed_total, int success_total);
}
