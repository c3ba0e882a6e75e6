/*
 * Queries an upload's status by id through the media cloud request client and passes the answer to
 * the web bridge as a JSON string. queryUpload starts the request, and both its success and
 * failure callbacks call sendQueryResult. sendQueryResult wraps the data under the method name
 * transStatusQuery and posts it to the handler as an ArticleJsBridge.MSG_RESULT message.
 */
package app.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkUploadQueryEntity;
import com.drabetro.cloud.entities.UploadQueryEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cytero.librarys.utils.FastJsonTools;

public class UploadQueryHelper {
    private Activity activity;
    private Handler handler;

    public UploadQueryHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * 发送查询上传结果
     */
    private void sendQueryResult(JsSdkUploadQueryEntity entity) {
        // A null entity is still wrapped and sent, so the page gets a reply with empty data when
        // the response is null or the request fails.
        JsSdkEntity<JsSdkUploadQueryEntity> sdkEntity = new JsSdkEntity<>();
        sdkEntity.setMethod("transStatusQuery");
        sdkEntity.setData(entity);
        try {
            String result = FastJsonTools.createJsonString(sdkEntity);
            Message message = handler.obtainMessage();
            message.what = ArticleJsBridge.MSG_RESULT;
            message.obj = result;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询上传结果
     */
    public void queryUpload(String id) {
        CTMediaCloudRequest.getInstance().uploadQuery(id, UploadQueryEntity.class, new CmsBackgroundSubscriber<UploadQueryEntity>(activity) {
            @Override
            public void onSuccess(UploadQueryEntity data) {
                if (data != null) {
                    JsSdkUploadQueryEntity entity = new JsSdkUploadQueryEntity();
                    // The id echoes the caller's argument rather than any value from the response.
                    entity.setId(id);
                    entity.setStatus(data.getState());
                    sendQueryResult(entity);
                } else {
                    sendQueryResult(null);
                }
            }

            @Override
            public void onFailure(String msg) {
                sendQueryResult(null);
            }
        });
    }
}
