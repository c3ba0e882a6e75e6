/*
 * Stand-in for the app's content server: the citizen report ("broke"), contribution and upload
 * paths.
 */
package cmsserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * File uploads (kept by the store and served under CmsServer.FILE_PATH), citizen reports (list
 * "reports", their categories "reportbrands", the single object "reportsetting" and the members
 * in "reportblacklist") and contributions (list "contributions").
 * <p>
 * A report's status: 0 waiting for review, 1 sent back, 2 published, 3 accepted, 4 replied. A
 * posted report waits for review: the member's own list shows it, the public list only shows
 * status 2 and above. A contribution's status: 0 draft, 1 under review, 2 adopted, 3 sent back.
 */
public class ReportRoutes {

    private CmsServer server;
    private CmsStore store;

    void register(CmsServer server) {
        this.server = server;
        this.store = server.getStore();
        server.route("upload", "common", this::upload);
        server.route("uploadquery", "common", this::uploadQuery);
        server.route("report", "publish", this::publish);
        server.route("report", "mylist", request -> reports(request, request.required("memberid", "请先登录")));
        server.route("report", "datalist", request -> reports(request, null));
        server.route("report", "content", this::reportDetail);
        server.route("report", "digg", this::digg);
        server.route("report", "brand", request -> wrap("list", store.list("reportbrands")));
        server.route("report", "setting", request -> store.object("reportsetting"));
        server.route("report", "blacklist", this::blacklist);
        server.route("contribute", "common", this::contribute);
    }

    /**
     * FileEntity of the uploaded part "file": its id (also its vid, the id a sound or video is
     * named by later) and the URL it is served at.
     */
    private Object upload(CmsRequest request) {
        CmsStore.Upload upload = request.file("file");
        if (upload == null) {
            throw new CmsError("请选择文件");
        }
        String name = store.putFile(upload);
        JSONObject file = new JSONObject(true);
        file.put("id", name);
        file.put("vid", name);
        file.put("url", fileUrl(name));
        file.put("path", CmsServer.FILE_PATH + name);
        file.put("file_identifier", request.text("file_identifier"));
        return file;
    }

    /**
     * UploadQueryEntity: the stand-in does no transcoding, so a kept file is complete at once.
     */
    private Object uploadQuery(CmsRequest request) {
        if (store.file(request.required("vid", "文件不存在")) == null) {
            throw new CmsError("文件不存在");
        }
        return wrap("state", "complete");
    }

    /**
     * BrokePublish of the new report; a member in the blacklist may not post.
     */
    private Object publish(CmsRequest request) {
        String memberid = request.required("memberid", "请先登录");
        if (store.find("reportblacklist", "memberid", memberid) != null) {
            throw new CmsError("您已被禁止爆料");
        }
        JSONObject report = new JSONObject(true);
        report.put("reportid", String.valueOf(store.nextId("reports", "reportid")));
        report.put("title", request.required("title", "标题不能为空"));
        report.put("content", request.required("content", "内容不能为空"));
        for (String key : new String[]{"memberid", "location", "longitude", "latitude", "anonymity", "datainfo", "brand_id"}) {
            report.put(key, request.text(key));
        }
        report.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        report.put("pv", "0");
        report.put("status", "0");
        store.add("reports", report);
        JSONObject answer = new JSONObject(true);
        answer.put("reportid", report.getString("reportid"));
        answer.put("hasSensitive", sensitive(report.getString("title") + report.getString("content")) ? 1 : 0);
        return answer;
    }

    /**
     * BrokeItemEntity: a page of the member's reports (memberid given) or of the published ones
     * of one category (brand_id; the "latest" tab's -1, 0 or none means all), newest first.
     */
    private Object reports(CmsRequest request, String memberid) {
        String brand = request.text("brand_id");
        boolean allBrands = brand.isEmpty() || brand.equals("0") || brand.equals("-1");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject report : store.list("reports")) {
            boolean shown = memberid != null ? memberid.equals(report.getString("memberid"))
                    : report.getIntValue("status") >= 2 && (allBrands || brand.equals(report.getString("brand_id")));
            if (shown) {
                found.add(0, item(report));
            }
        }
        JSONObject page = CmsStore.page(found, request.number("page", 1), request.number("pagesize", 20));
        page.put("list", page.remove("lists"));
        return page;
    }

    /**
     * BrokeItem: a report as the lists show it, its media under datas.media.
     */
    private JSONObject item(JSONObject report) {
        JSONObject item = new JSONObject(true);
        item.put("reportid", report.getString("reportid"));
        item.put("title", report.getString("title"));
        item.put("author", author(report));
        JSONObject member = store.find("members", "memberid", report.getString("memberid"));
        item.put("avatar", member == null ? "" : member.getString("thumb"));
        item.put("brand_id", report.getString("brand_id"));
        item.put("brand", brandName(report));
        item.put("published", report.getString("created"));
        item.put("pv", report.getIntValue("pv"));
        item.put("status", report.getIntValue("status"));
        JSONObject datas = new JSONObject(true);
        datas.put("media", media(report));
        item.put("datas", datas);
        return item;
    }

    /**
     * BrokeDetailItem: the report with its text and media (datainfo) and the department's reply;
     * each view counts one to pv.
     */
    private Object reportDetail(CmsRequest request) {
        JSONObject report = report(request);
        report.put("pv", String.valueOf(report.getIntValue("pv") + 1));
        JSONObject detail = new JSONObject(true);
        detail.put("reportid", report.getString("reportid"));
        detail.put("title", report.getString("title"));
        detail.put("author", author(report));
        detail.put("enable_anonymity", "0".equals(report.getString("anonymity")) ? 0 : 1);
        detail.put("brand", brandName(report));
        detail.put("location", report.getString("location"));
        detail.put("published", report.getString("created"));
        detail.put("pv", report.getString("pv"));
        detail.put("status", report.getIntValue("status"));
        JSONArray datainfo = new JSONArray();
        JSONObject text = new JSONObject(true);
        text.put("type", 1);
        text.put("text", report.getString("content"));
        datainfo.add(text);
        datainfo.addAll(media(report));
        detail.put("datainfo", datainfo);
        detail.put("joininfo", new JSONArray());
        if (report.containsKey("reply")) {
            detail.put("reply", report.getJSONObject("reply"));
        }
        return detail;
    }

    private Object digg(CmsRequest request) {
        JSONObject report = report(request);
        report.put("digg", report.getIntValue("digg") + 1);
        return wrap("digg", report.getIntValue("digg"));
    }

    /**
     * BrokePublish with is_in_blacklist for the member.
     */
    private Object blacklist(CmsRequest request) {
        String memberid = request.required("member_id", "请先登录");
        return wrap("is_in_blacklist", store.find("reportblacklist", "memberid", memberid) != null);
    }

    /**
     * The report's posted datainfo ([{type: image|audio|video, data}], data an {id,url} for a
     * picture and the file's vid otherwise) as the BrokeMedia the app shows: 2 picture (its url
     * also as data.thumb_url, which the lists show), 3 audio, 4 video.
     */
    private JSONArray media(JSONObject report) {
        JSONArray media = new JSONArray();
        String datainfo = report.getString("datainfo");
        if (datainfo == null || !datainfo.trim().startsWith("[")) {
            return media;
        }
        for (Object entry : JSON.parseArray(datainfo)) {
            JSONObject posted = (JSONObject) entry;
            JSONObject one = new JSONObject(true);
            JSONObject data = new JSONObject(true);
            String type = posted.getString("type");
            if ("image".equals(type)) {
                one.put("type", 2);
                one.put("url", posted.getJSONObject("data").getString("url"));
                data.put("thumb_url", one.getString("url"));
            } else {
                String url = fileUrl(posted.getString("data"));
                one.put("type", "audio".equals(type) ? 3 : 4);
                data.put("audio".equals(type) ? "audio" : "video", url);
                data.put("url", url);
                data.put("transcode", 1);
                JSONObject thumb = new JSONObject(true);
                thumb.put("url", server.getServerUrl() + CmsServer.FILE_PATH + "gray.png");
                data.put("thumb", thumb);
            }
            one.put("data", data);
            media.add(one);
        }
        return media;
    }

    /**
     * The contribution paths, one per op: add (a new one, or an edit of contributeid), content,
     * list, stat and delete, each only for the member's own contributions.
     */
    private Object contribute(CmsRequest request) {
        String memberid = request.required("memberid", "请先登录");
        String op = request.text("op");
        if (op.equals("add")) {
            return addContribution(request, memberid);
        } else if (op.equals("list")) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject contribution : store.filter("contributions", "memberid", memberid)) {
                if (request.text("status").isEmpty() || request.text("status").equals(contribution.getString("status"))) {
                    found.add(0, contribution);
                }
            }
            JSONObject page = CmsStore.page(found, request.number("page", 1), request.number("pagesize", 20));
            JSONObject answer = new JSONObject(true);
            answer.put("data", page.get("lists"));
            answer.put("total", page.get("total"));
            answer.put("hasmore", page.get("nextpage"));
            return answer;
        } else if (op.equals("stat")) {
            List<JSONObject> own = store.filter("contributions", "memberid", memberid);
            int[] counts = new int[4];
            for (JSONObject contribution : own) {
                int status = contribution.getIntValue("status");
                if (status >= 0 && status < counts.length) {
                    counts[status]++;
                }
            }
            JSONObject count = new JSONObject(true);
            count.put("total", own.size());
            for (int status = 0; status < counts.length; status++) {
                count.put("item_" + status, counts[status]);
            }
            return wrap("data", count);
        } else if (op.equals("content")) {
            return wrap("data", contribution(request, memberid));
        } else if (op.equals("delete")) {
            store.remove("contributions", contribution(request, memberid));
            return wrap("state", true);
        }
        throw new CmsError("接口不存在: contribute " + op);
    }

    /**
     * ContributionCommon: state true, and hasSensitive 1 when the title or text holds one of the
     * site's sensitive words (kept all the same).
     */
    private Object addContribution(CmsRequest request, String memberid) {
        String title = request.required("title", "标题不能为空");
        String content = request.required("content", "内容不能为空");
        JSONObject contribution = request.text("contributeid").isEmpty() ? null : contribution(request, memberid);
        if (contribution == null) {
            contribution = new JSONObject(true);
            contribution.put("contribution_id", String.valueOf(store.nextId("contributions", "contribution_id")));
            contribution.put("memberid", memberid);
            contribution.put("pv", 0);
            store.add("contributions", contribution);
        }
        contribution.put("title", title);
        contribution.put("status", request.text("status"));
        contribution.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        contribution.put("content", JSON.parseArray(content));
        JSONArray thumb = new JSONArray();
        if (request.text("thumb").trim().startsWith("[")) {
            for (Object cover : JSON.parseArray(request.text("thumb"))) {
                thumb.add(((JSONObject) cover).getString("url"));
            }
        }
        contribution.put("thumb", thumb);
        StringBuilder html = new StringBuilder();
        for (Object item : contribution.getJSONArray("content")) {
            JSONObject part = (JSONObject) item;
            html.append("img".equals(part.getString("type")) ? "<p><img src=\"" + part.getString("value") + "\"/></p>"
                    : "<p>" + part.getString("value") + "</p>");
        }
        contribution.put("content_h5", html.toString());
        JSONObject answer = new JSONObject(true);
        answer.put("state", true);
        answer.put("hasSensitive", sensitive(title + content) ? 1 : 0);
        return answer;
    }

    private JSONObject contribution(CmsRequest request, String memberid) {
        JSONObject contribution = store.find("contributions", "contribution_id", request.required("contributeid", "稿件不存在"));
        if (contribution == null || !memberid.equals(contribution.getString("memberid"))) {
            throw new CmsError("稿件不存在");
        }
        return contribution;
    }

    /**
     * The report editor's location page (at CmsServer.MAP_PATH): the places the server knows (list
     * "areas"), each a link to the drabetro://?lat=..&lng=..&address=.. answer the app reads.
     */
    static byte[] mapPage(CmsStore store) throws UnsupportedEncodingException {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
        for (JSONObject area : store.list("areas")) {
            page.append("<p><a href=\"drabetro://?lat=").append(area.getString("lat")).append("&amp;lng=")
                    .append(area.getString("lng")).append("&amp;address=").append(URLEncoder.encode(area.getString("name"), "UTF-8"))
                    .append("\">").append(area.getString("name")).append("</a></p>");
        }
        return page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private JSONObject report(CmsRequest request) {
        JSONObject report = store.find("reports", "reportid", request.required("reportid", "爆料不存在"));
        if (report == null) {
            throw new CmsError("爆料不存在");
        }
        return report;
    }

    private String author(JSONObject report) {
        JSONObject member = store.find("members", "memberid", report.getString("memberid"));
        return member == null ? "" : member.getString("nickname");
    }

    private String brandName(JSONObject report) {
        JSONObject brand = store.find("reportbrands", "id", report.getString("brand_id"));
        return brand == null ? "" : brand.getString("name");
    }

    private boolean sensitive(String text) {
        for (JSONObject word : store.list("sensitivewords")) {
            if (text.contains(word.getString("word"))) {
                return true;
            }
        }
        return false;
    }

    private String fileUrl(String name) {
        return server.getServerUrl() + CmsServer.FILE_PATH + name;
    }

    private static JSONObject wrap(String key, Object value) {
        JSONObject object = new JSONObject(true);
        object.put(key, value);
        return object;
    }
}
