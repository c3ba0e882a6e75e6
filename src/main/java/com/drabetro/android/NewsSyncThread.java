/*
 * Runs the video content request for contentId on a separate thread. The answer is parsed as JSON,
 * and its "data" object becomes detail.contentDetail, after which message 1 goes to the handler. A
 * parse failure or a request error sends message 2 instead.
 */
package com.drabetro.android;

import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.model.ContentDetail;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * Loads the video's detail from the content server; message 1 goes to the screen's handler when
 * it is there, message 2 when it can't be had.
 */
class NewsSyncThread extends Thread {
    private final DrabeTroVideosDetail detail;
    private final int contentId;

    NewsSyncThread(DrabeTroVideosDetail detail, int contentId) {
        this.detail = detail;
        this.contentId = contentId;
    }

    @Override
    public void run() {
        CTMediaCloudRequest.getInstance().requestVideoContentData(String.valueOf(contentId), null, null, String.class,
                new Subscriber<String>() {
                    @Override
                    public void onNext(String answer) {
                        try {
                            // contentDetail is assigned before message 1 is sent, so the handler
                            // sees the new detail. Any exception, such as bad JSON, a missing
                            // "data" or ContentDetail throwing, turns into message 2.
                            detail.contentDetail = new ContentDetail(new JSONObject(answer).getJSONObject("data"), null);
                            detail.handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            detail.handler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        detail.handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
