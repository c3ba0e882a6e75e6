/*
 * Logs the outcome of one analytics post, but only while the collection singleton has debug
 * logging enabled. Both paths build a label from the stored event id and source through
 * AnalyticsClient.getEventLabel. An unknown event id gives an empty label, so the line starts with
 * just "__".
 */
package com.nf.datacollectlibrary;

import android.util.Log;

final class AnalyticsCallback extends ResponseCallback {
    final AnalyticsClient client;
    final String eventId;
    final String eventSource;

    AnalyticsCallback(AnalyticsClient client, String eventId, String eventSource) {
        super();
        this.client = client;
        this.eventId = eventId;
        this.eventSource = eventSource;
    }

    @Override
    public final void onFailure(byte[] body) {
        if (ZMYDataCollection.getInstance().isDebugEnable) {
            String tag = AnalyticsClient.getEventLabel(eventId, eventSource);
            // The failure body is decoded with the platform default charset; a null body makes the
            // String constructor throw.
            Log.d(ZMYDataCollection.DATA_COLLECTION_TAG, "__" + tag + "埋点统计失败：" + new String(body));
        }
    }

    @Override
    public final void onSuccess() {
        if (ZMYDataCollection.getInstance().isDebugEnable) {
            String tag = AnalyticsClient.getEventLabel(eventId, eventSource);
            Log.d(ZMYDataCollection.DATA_COLLECTION_TAG, "__" + tag + "埋点统计成功");
        }
    }
}

/*
 * END OF FILE
 */
