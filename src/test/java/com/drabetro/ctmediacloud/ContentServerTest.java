package com.drabetro.ctmediacloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.AgreementEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ReplySensitive;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cmsserver.CmsServer;

/**
 * The app's requests against the stand-in content server, started in-process on a free port
 * with the sample data.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentServerTest {

    private CmsServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        server = CmsServer.start(0, new File("stubs/cmsserver/sample-data.json"));
        init("cms-local-secret");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void articleDetailComesBackAsTheEntity() {
        // Details go through the CDN path, unsigned.
        Result<NewsDetailEntity> detail = new Result<>();
        CTMediaCloudRequest.getInstance().requestArticleContentData("101", "10001", null, NewsDetailEntity.class, detail.subscriber(context));
        detail.await();
        assertEquals("城市新区今日开放", detail.value.getTitle());
        assertEquals(2, detail.value.getComments());
        assertTrue(detail.value.getContent().contains("图书馆"));
    }

    @Test
    public void signLoginAndCommentRules() {
        init("wrong-secret");
        Result<AgreementEntity> badSign = new Result<>();
        CTMediaCloudRequest.getInstance().getIsAgreePrivacy(AgreementEntity.class, badSign.subscriber(context));
        badSign.await();
        assertEquals("签名错误", badSign.failure);

        init("cms-local-secret");
        Result<AccountEntity> wrong = new Result<>();
        CTMediaCloudRequest.getInstance().memberLogin("13800000001", "not-it", AccountEntity.class, wrong.subscriber(context));
        wrong.await();
        assertEquals("账号或密码错误", wrong.failure);
        Result<AccountEntity> right = new Result<>();
        CTMediaCloudRequest.getInstance().memberLogin("13800000001", "reader123", AccountEntity.class, right.subscriber(context));
        right.await();
        assertEquals("1", right.value.getMemberid());

        Result<ReplySensitive> posted = new Result<>();
        CTMediaCloudRequest.getInstance().sendComment("102", 1, 0, "1", "晴天适合出行", ReplySensitive.class, posted.subscriber(context));
        posted.await();
        assertEquals(0, posted.value.getHasSensitive());
        Result<String> comments = new Result<>();
        CTMediaCloudRequest.getInstance().requestTopicComments("1", "102", 1, 20, 1, String.class, comments.subscriber(context));
        comments.await();
        JSONObject topic = JSON.parseObject(comments.value).getJSONObject("data").getJSONObject("common");
        assertEquals(1, topic.getIntValue("cmt_sum"));
        assertEquals("晴天适合出行", topic.getJSONArray("comments").getJSONObject(0).getString("content"));
        assertEquals("读者", topic.getJSONArray("comments").getJSONObject(0).getJSONObject("passport").getString("nickname"));
    }

    private void init(String secret) {
        CTMediaCloudRequest.getInstance().init(new CTMediaCloudConfig.Builder(context).baseUrl(server.getBaseUrl())
                .cdn(server.getServerUrl() + CmsServer.CDN_PATH).siteId("10001").secretSign(secret).build());
    }

    private static class Result<T> {
        boolean done;
        T value;
        String failure;

        CmsSubscriber<T> subscriber(Context context) {
            return new CmsSubscriber<T>(context) {
                @Override
                public void onSuccess(T t) {
                    value = t;
                    done = true;
                }

                @Override
                public void onFailure(String msg) {
                    failure = msg;
                    done = true;
                }
            };
        }

        /**
         * Runs the main looper, where answers are delivered, until the answer is there.
         */
        void await() {
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            assertTrue("no answer in time", done);
        }
    }
}
