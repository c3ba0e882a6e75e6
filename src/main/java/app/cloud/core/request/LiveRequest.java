/*
 * Two static calls start requests through the shared CTMediaCloudRequest and return its client.
 * Each success callback builds a plain collection and posts it as the message object, so the
 * handler reads it on its own thread. The handler tells the two replies apart only by what.
 */
package app.cloud.core.request;

import android.content.Context;
import android.os.Handler;

import com.drabetro.cloud.entities.LiveContentEntity;
import com.drabetro.cloud.entities.LiveDetailItem;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Background requests of a live room whose answers go to a handler: MSG_LIKED (101) carries a
 * HashMap from post id to whether the member liked it, MSG_STATUS (103) an ArrayList with the
 * live's status and its pv, digg and share counts. Failures send nothing.
 */
public class LiveRequest {

    public static final int MSG_LIKED = 101;
    public static final int MSG_STATUS = 103;

    public static OpenCmsClient requestMemberStatus(Context context, String shareSiteId, String memberId, String contentId,
                                                    int liveId, final Handler handler) {
        // Asks for the live content of liveId, passing 0, 0 and the share site.
        return CTMediaCloudRequest.getInstance().requestLiveContent(liveId, 0, 0, shareSiteId, false, LiveContentEntity.class,
                new CmsBackgroundSubscriber<LiveContentEntity>(context) {
                    @Override
                    public void onSuccess(LiveContentEntity result) {
                        // A null result still sends an empty map, so each successful request ends
                        // in exactly one MSG_LIKED.
                        HashMap<Integer, Boolean> liked = new HashMap<Integer, Boolean>();
                        if (result != null) {
                            addLikes(liked, result.getData());
                            // Static posts are added after the others, so an id present in both
                            // takes the liked flag from the static list.
                            addLikes(liked, result.getStaticed());
                        }
                        handler.sendMessage(handler.obtainMessage(MSG_LIKED, liked));
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                });
    }

    private static void addLikes(HashMap<Integer, Boolean> liked, List<LiveMetaDataEntity> posts) {
        if (posts == null) {
            return;
        }
        for (LiveMetaDataEntity post : posts) {
            // Keyed by getId(true); a later post with the same id overwrites the earlier flag.
            liked.put(post.getId(true), post.isLiked());
        }
    }

    public static OpenCmsClient requestLiveStatus(Context context, String shareSiteId, String contentId, final Handler handler) {
        return CTMediaCloudRequest.getInstance().requestLiveVideoDetail(contentId, shareSiteId, LiveDetailItem.class,
                new CmsBackgroundSubscriber<LiveDetailItem>(context) {
                    @Override
                    public void onSuccess(LiveDetailItem detail) {
                        // A null detail sends no message, just like a failure.
                        if (detail == null) {
                            return;
                        }
                        // Fixed order that the handler reads by index: 0 status, 1 pv, 2 digg, 3
                        // share.
                        ArrayList<Integer> status = new ArrayList<Integer>();
                        status.add(detail.getStatus());
                        status.add(detail.getPv());
                        status.add(detail.getDigg());
                        status.add(detail.getShare());
                        handler.sendMessage(handler.obtainMessage(MSG_STATUS, status));
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                });
    }
}
