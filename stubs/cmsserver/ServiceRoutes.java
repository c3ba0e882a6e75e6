/*
 * Stand-in for the app's content server: the government Q&A ("consult"), politician, official
 * account and WeChat/Weibo paths.
 */
package cmsserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Consult: questions to the government (list "questions": the ConsultDetailEntity fields plus
 * contentid, memberid, areaid, groupid and type; a seeded one may give "daysago" instead of
 * "created"), the departments that answer them ("consultgroups"), areas ("consultareas"),
 * follows, likes and ratings. A new question waits for a reply (status 0; 1 handling, 2 replied).
 * <p>
 * Politicians: the news records whose "politicsarea" is an area of "politicsareas".
 * <p>
 * Official accounts, two sets by API name, "ctmedia" (platform) and "govmedia" (POA): for each,
 * the lists {api}accounts (the account fields, with recommend, category and service), {api}contents
 * (PlatformItem fields with accountId and categoryid, and the article under "content"),
 * {api}faqs (questions; a ctmedia follow-up or answer names its root in parentid, a govmedia
 * answer sits in the question's answers) and {api}areas; subscriptions are kept in
 * "subscriptions" ({media, memberid, accountId}).
 * <p>
 * WeChat and Weibo: config "twowei", accounts "wechats"/"weibos" and their posts
 * "wechatposts"/"weiboposts".
 */
public class ServiceRoutes {

    private static final String DAY = "yyyy-MM-dd HH:mm";
    private final Random random = new Random();
    private CmsServer server;
    private CmsStore store;

    void register(CmsServer server) {
        this.server = server;
        this.store = server.getStore();
        for (JSONObject question : store.list("questions")) {
            if (question.containsKey("daysago")) {
                question.put("created", format(System.currentTimeMillis() - question.getLongValue("daysago") * 86400000L));
            }
        }
        server.route("app/politics", "start", request -> store.object("consultstart"));
        server.route("app/politics", "setting", request -> store.object("consultsetting"));
        server.route("app/politics", "area", request -> store.list("consultareas"));
        server.route("app/politics", "index", this::consultList);
        server.route("app/politics", "search", this::consultSearch);
        server.route("app/politics", "myfollow", this::myFollows);
        server.route("app/politics", "mylist", this::myQuestions);
        server.route("app/politics", "content", this::consultDetail);
        server.route("app/politics", "group", this::department);
        server.route("app/politics", "stat", this::rank);
        server.route("app/politics", "mobileverify", this::sendCode);
        server.route("app/politics", "mobileverifysms", this::checkCode);
        server.route("app/politics", "sensitive", request -> noSensitive(request.text("content")));
        server.route("app/politics", "create", this::ask);
        server.route("app/politics", "follow", this::follow);
        server.route("app/politics", "digg", this::digg);
        server.route("app/politics", "score", this::score);

        server.route("political", "area", request -> wrap("data", store.list("politicsareas")));
        server.route("political", "home", this::politicianNews);
        server.route("political", "content", request -> NewsRoutes.detail(store, request.required("contentid", "稿件不存在")));

        for (String media : new String[]{"ctmedia", "govmedia"}) {
            server.route(media, "arealist", request -> wrap("list", store.list(media + "areas")));
            server.route(media, "common", request -> platformHome(media, request));
            server.route(media, "mysubscribe", request -> accounts(media, request, true));
            server.route(media, "subscribelist", request -> accounts(media, request, false));
            server.route(media, "account", request -> accountPage(media, request));
            server.route(media, "detail", request -> article(media, request));
            server.route(media, "share", request -> count(media, request, "shares"));
            server.route(media, "praise", request -> count(media, request, "praise"));
            server.route(media, "subscribe", request -> subscribe(media, request, true));
            server.route(media, "unsubscribe", request -> subscribe(media, request, false));
            server.route(media, "faq", request -> faqs(media, request));
            server.route(media, "faqdetail", request -> wrap("data", faq(media, faqRecord(media, request.text("faqid")))));
            server.route(media, "faqpost", request -> postFaq(media, request));
            server.route(media, "faqdel", request -> deleteFaq(media, request));
        }

        server.route("app/twowei", "config", request -> store.object("twowei"));
        server.route("app/twowei", "wx", request -> twoWei(request, "wechat"));
        server.route("app/twowei", "wb", request -> twoWei(request, "weibo"));
    }

    // ------------------------------------------------------------------ consult

    /**
     * NewsBrokeItemEntity of the area's questions (all areas without area_id), top ones first;
     * the first page also carries the slide ("flash"): the news records marked "consultslide".
     */
    private Object consultList(CmsRequest request) {
        List<JSONObject> top = new ArrayList<>();
        List<JSONObject> rest = new ArrayList<>();
        for (JSONObject question : shown(store.list("questions"))) {
            if (request.text("area_id").isEmpty() || request.text("area_id").equals(question.getString("areaid"))) {
                (question.getIntValue("istop") > 0 ? top : rest).add(brokeItem(question));
            }
        }
        top.addAll(rest);
        JSONObject answer = consultPage(top, request);
        if (request.number("page", 1) <= 1) {
            List<JSONObject> flash = new ArrayList<>();
            for (JSONObject item : store.list("news")) {
                if (item.getBooleanValue("consultslide")) {
                    JSONObject slide = NewsRoutes.listItem(item);
                    slide.put("icon", item.getString("thumb"));
                    flash.add(slide);
                }
            }
            answer.put("flash", flash);
        }
        return answer;
    }

    private Object consultSearch(CmsRequest request) {
        String keyword = request.required("keyword", "请输入关键词").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject question : shown(store.list("questions"))) {
            if (question.getString("title").contains(keyword) || text(question).contains(keyword)) {
                found.add(brokeItem(question));
            }
        }
        return consultPage(found, request);
    }

    /**
     * NewsBrokeItemEntity (its items) of the questions the member follows, last followed first.
     */
    private Object myFollows(CmsRequest request) {
        List<JSONObject> followed = new ArrayList<>();
        for (JSONObject follow : store.filter("consultfollows", "memberid", request.required("memberid", "请先登录"))) {
            JSONObject question = store.find("questions", "contentid", follow.getString("contentid"));
            if (question != null) {
                followed.add(0, brokeItem(question));
            }
        }
        return wrap("items", followed);
    }

    /**
     * ConsultMyQuestionDataEntity: a page of the member's questions, newest first.
     */
    private Object myQuestions(CmsRequest request) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject question : newestFirst(store.filter("questions", "memberid", request.required("memberid", "请先登录")))) {
            mine.add(detailOf(question, request.text("memberid")));
        }
        return consultPage(mine, request);
    }

    /**
     * ConsultDetailEntity, with is_follow and rated_open for the member and one more view counted.
     */
    private Object consultDetail(CmsRequest request) {
        JSONObject question = question(request.text("contentid"));
        question.put("pv", question.getIntValue("pv") + 1);
        JSONObject detail = detailOf(question, request.text("memberid"));
        List<JSONObject> related = new ArrayList<>();
        for (JSONObject other : shown(store.filter("questions", "groupid", question.getString("groupid")))) {
            if (other != question && related.size() < 3) {
                JSONObject item = new JSONObject(true);
                item.put("contentid", other.getString("contentid"));
                item.put("title", other.getString("title"));
                item.put("published", other.getString("created"));
                related.add(item);
            }
        }
        detail.put("related", related);
        return detail;
    }

    /**
     * ConsultTwoDepartmentDetailEntity: the department's figures and its answered questions.
     */
    private Object department(CmsRequest request) {
        JSONObject group = store.find("consultgroups", "groupid", request.required("groupid", "部门不存在"));
        if (group == null) {
            throw new CmsError("部门不存在");
        }
        List<JSONObject> questions = shown(store.filter("questions", "groupid", group.getString("groupid")));
        List<JSONObject> answered = new ArrayList<>();
        for (JSONObject question : newestFirst(questions)) {
            if (question.getIntValue("status") == 2) {
                answered.add(brokeItem(question));
            }
        }
        JSONObject answer = CmsStore.copy(group);
        answer.put("total", questions.size());
        answer.put("finish", String.valueOf(answered.size()));
        answer.put("satisfaction", satisfaction(questions) + "%");
        answer.put("answer", answered);
        return answer;
    }

    /**
     * The ranking (String answer, data.stat: NewBrokeItem rows, best first) of the departments
     * (statcase 0) or areas (1) by questions asked (stattype 0), share replied (1) or satisfaction
     * (2), over the last year, month, week or day (stattime 0..3). The figure is in pv.
     */
    private Object rank(CmsRequest request) {
        long[] days = {365, 30, 7, 1};
        long since = System.currentTimeMillis() - days[Math.max(0, Math.min(3, request.number("stattime", 1)))] * 86400000L;
        boolean byArea = request.number("statcase", 0) == 1;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject unit : store.list(byArea ? "consultareas" : "consultgroups")) {
            List<JSONObject> asked = new ArrayList<>();
            for (JSONObject question : shown(store.list("questions"))) {
                String key = byArea ? "areaid" : "groupid";
                if (unit.getString(key).equals(question.getString(key)) && time(question.getString("created")) >= since) {
                    asked.add(question);
                }
            }
            int replied = 0;
            for (JSONObject question : asked) {
                replied += question.getIntValue("status") == 2 ? 1 : 0;
            }
            int stattype = request.number("stattype", 0);
            int figure = stattype == 0 ? asked.size() : stattype == 1 ? (asked.isEmpty() ? 0 : replied * 100 / asked.size()) : satisfaction(asked);
            JSONObject row = new JSONObject(true);
            row.put("groupid", unit.getString("groupid"));
            row.put("groupname", unit.getString("name"));
            row.put("areaid", unit.getIntValue("areaid"));
            row.put("level", unit.getIntValue("level"));
            row.put("pv", String.valueOf(figure));
            rows.add(row);
        }
        rows.sort((a, b) -> Integer.parseInt(b.getString("pv")) - Integer.parseInt(a.getString("pv")));
        return rows;
    }

    /**
     * Makes a six-digit code for the mobile (kept in "sms", like the member codes).
     */
    private Object sendCode(CmsRequest request) {
        String mobile = request.required("mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) {
            throw new CmsError("手机号格式不正确");
        }
        JSONObject sms = new JSONObject(true);
        sms.put("mobile", mobile);
        sms.put("code", String.format("%06d", random.nextInt(1000000)));
        sms.put("time", System.currentTimeMillis() / 1000);
        store.add("sms", sms);
        return new JSONObject();
    }

    private Object checkCode(CmsRequest request) {
        List<JSONObject> sent = store.filter("sms", "mobile", request.required("mobile", "请输入手机号"));
        if (sent.isEmpty() || !sent.get(sent.size() - 1).getString("code").equals(request.required("code", "请输入验证码"))) {
            throw new CmsError("验证码错误");
        }
        return new JSONObject();
    }

    /**
     * Keeps a question; its attachments ("files": [{fileType, bindId}] naming uploaded files)
     * become its contents. Answers ReplySensitive with the new contentid; a question with a
     * sensitive word is kept hidden from the public lists and answered with hasSensitive 1.
     */
    private Object ask(CmsRequest request) {
        JSONObject question = new JSONObject(true);
        question.put("contentid", String.valueOf(store.nextId("questions", "contentid")));
        question.put("memberid", request.required("memberid", "请先登录"));
        question.put("title", request.required("title", "标题不能为空"));
        JSONObject contents = new JSONObject(true);
        contents.put("text", request.required("content", "内容不能为空"));
        question.put("contents", contents);
        int type = 1;
        JSONArray files = request.text("files").startsWith("[") ? JSON.parseArray(request.text("files")) : new JSONArray();
        for (Object file : files) {
            String kind = ((JSONObject) file).getString("fileType");
            String url = server.getServerUrl() + CmsServer.FILE_PATH + ((JSONObject) file).getString("bindId");
            JSONObject content = new JSONObject(true);
            content.put("content", "video".equals(kind) ? wrap("sd", url) : url);
            content.put("state", "complete");
            if (!contents.containsKey(kind)) {
                contents.put(kind, new JSONArray());
            }
            contents.getJSONArray(kind).add(content);
            type = Math.max(type, "image".equals(kind) ? 2 : "audio".equals(kind) ? 3 : 4);
            if ("image".equals(kind) && !question.containsKey("thumb")) {
                question.put("thumb", url);
            }
        }
        question.put("type", type);
        question.put("anonymity", request.number("anonymity", 0));
        question.put("realname", request.text("realname"));
        question.put("mobile", request.text("mobile"));
        question.put("created", format(System.currentTimeMillis()));
        question.put("status", 0);
        question.put("hidden", !sensitiveWords(question.getString("title") + text(question)).isEmpty());
        store.add("questions", question);
        JSONObject answer = new JSONObject(true);
        answer.put("comment_id", question.getString("contentid"));
        answer.put("hasSensitive", question.getBooleanValue("hidden") ? 1 : 0);
        return answer;
    }

    /**
     * Follows the question for the member, or unfollows it when followed already.
     */
    private Object follow(CmsRequest request) {
        String contentid = question(request.text("contentid")).getString("contentid");
        String memberid = request.required("memberid", "请先登录");
        JSONObject follow = null;
        for (JSONObject known : store.filter("consultfollows", "contentid", contentid)) {
            follow = memberid.equals(known.getString("memberid")) ? known : follow;
        }
        if (follow != null) {
            store.remove("consultfollows", follow);
        } else {
            follow = new JSONObject(true);
            follow.put("contentid", contentid);
            follow.put("memberid", memberid);
            store.add("consultfollows", follow);
        }
        return wrap("is_follow", follow != null && store.list("consultfollows").contains(follow) ? 1 : 0);
    }

    private Object digg(CmsRequest request) {
        JSONObject question = question(request.text("contentid"));
        question.put("digg", question.getIntValue("digg") + 1);
        return wrap("digg", question.getIntValue("digg"));
    }

    /**
     * Rates a reply: rate1 satisfaction, rate2 solved, rate3 attitude (1 good .. 3 bad).
     */
    private Object score(CmsRequest request) {
        for (JSONObject question : store.list("questions")) {
            JSONArray replies = question.getJSONArray("reply");
            for (int i = 0; replies != null && i < replies.size(); i++) {
                JSONObject reply = replies.getJSONObject(i);
                if (reply.getString("replyid").equals(request.text("replyid"))) {
                    if (reply.getIntValue("rate1") > 0) {
                        throw new CmsError("已评价");
                    }
                    for (String rate : new String[]{"rate1", "rate2", "rate3"}) {
                        int value = request.number(rate, 0);
                        if (value < 1 || value > 3) {
                            throw new CmsError("请完成评价");
                        }
                        reply.put(rate, value);
                    }
                    return new JSONObject();
                }
            }
        }
        throw new CmsError("回复不存在");
    }

    private JSONObject question(String contentid) {
        JSONObject question = store.find("questions", "contentid", contentid);
        if (question == null) {
            throw new CmsError("问政不存在");
        }
        return question;
    }

    /**
     * A question as a list row (NewBrokeItem).
     */
    private static JSONObject brokeItem(JSONObject question) {
        JSONObject item = new JSONObject(true);
        item.put("reportid", question.getString("contentid"));
        item.put("cid", question.getString("contentid"));
        for (String key : new String[]{"title", "thumb", "created", "pv", "status", "type", "groupid", "groupname", "areaid", "istop"}) {
            item.put(key, question.get(key));
        }
        return item;
    }

    private JSONObject detailOf(JSONObject question, String memberid) {
        JSONObject detail = CmsStore.copy(question);
        detail.remove("mobile");
        detail.remove("hidden");
        boolean followed = false;
        for (JSONObject follow : store.filter("consultfollows", "contentid", question.getString("contentid"))) {
            followed |= follow.getString("memberid").equals(memberid);
        }
        detail.put("is_follow", followed ? 1 : 0);
        // Only the asker rates the replies.
        detail.put("rated_open", question.getString("memberid").equals(memberid) && question.getJSONArray("reply") != null ? 1 : 0);
        if (!detail.containsKey("shares")) {
            detail.put("shares", wrap("url", server.getServerUrl() + "/consult/" + question.getString("contentid")));
        }
        return detail;
    }

    /**
     * The rounded mean of the replies' satisfaction (rate1: 1 = 100, 2 = 50, 3 = 0) in percent.
     */
    private static int satisfaction(List<JSONObject> questions) {
        int sum = 0;
        int rated = 0;
        for (JSONObject question : questions) {
            JSONArray replies = question.getJSONArray("reply");
            for (int i = 0; replies != null && i < replies.size(); i++) {
                int rate = replies.getJSONObject(i).getIntValue("rate1");
                if (rate > 0) {
                    sum += (3 - rate) * 50;
                    rated++;
                }
            }
        }
        return rated == 0 ? 0 : Math.round((float) sum / rated);
    }

    private static String text(JSONObject question) {
        JSONObject contents = question.getJSONObject("contents");
        return contents == null || contents.getString("text") == null ? "" : contents.getString("text");
    }

    private static JSONObject consultPage(List<JSONObject> rows, CmsRequest request) {
        JSONObject page = CmsStore.page(rows, request.number("page", 1), request.number("pagesize", 20));
        page.put("data", page.remove("lists"));
        return page;
    }

    // ------------------------------------------------------------------ politicians

    /**
     * MenuListEntity of the area's political news (all areas for areaid 0); the first page also
     * has the slide ones.
     */
    private Object politicianNews(CmsRequest request) {
        List<JSONObject> slide = new ArrayList<>();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : store.list("news")) {
            if (item.containsKey("politicsarea") && (request.number("areaid", 0) == 0 || request.text("areaid").equals(item.getString("politicsarea")))) {
                (item.getBooleanValue("slide") ? slide : list).add(NewsRoutes.listItem(item));
            }
        }
        JSONObject answer = new JSONObject(true);
        if (request.number("page", 1) <= 1) {
            answer.put("slide", wrap("lists", slide));
        }
        answer.put("list", CmsStore.page(list, request.number("page", 1), request.number("pagesize", 20)));
        return answer;
    }

    // ------------------------------------------------------------------ official accounts

    /**
     * PlatformEntity / POAEntity: the recommended accounts, three answered questions and a page of
     * all accounts' contents, newest first.
     */
    private Object platformHome(String media, CmsRequest request) {
        String memberid = request.text("memberid");
        List<JSONObject> recommend = new ArrayList<>();
        for (JSONObject account : store.list(media + "accounts")) {
            if (account.getBooleanValue("recommend")) {
                recommend.add(account(media, account, memberid));
            }
        }
        List<JSONObject> faq = new ArrayList<>();
        for (JSONObject root : roots(media, null, null, 1)) {
            if (faq.size() < 3) {
                faq.add(faq(media, root));
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("recommend", recommend);
        answer.put("faq", faq);
        answer.put("list", contents(media, null, null, request));
        return answer;
    }

    /**
     * PlatformListEntity / POAListEntity: the member's subscribed accounts, or all accounts of an
     * area (areaid, isrecommend "1" for the recommended ones), whose name holds the keyword.
     */
    private Object accounts(String media, CmsRequest request, boolean subscribedOnly) {
        String memberid = subscribedOnly ? request.required("memberid", "请先登录") : request.text("memberid");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject account : store.list(media + "accounts")) {
            JSONObject shown = account(media, account, memberid);
            if ((!subscribedOnly || shown.getIntValue("issubscribed") == 1)
                    && (request.text("areaid").isEmpty() || request.text("areaid").equals(account.getString("areaId")))
                    && (!"1".equals(request.text("isrecommend")) || account.getBooleanValue("recommend"))
                    && account.getString("accountName").contains(request.text("keyword").trim())) {
                found.add(shown);
            }
        }
        JSONObject page = CmsStore.page(found, request.number("page", 1), request.number("pagesize", 20));
        page.put("data", page.remove("lists"));
        return page;
    }

    /**
     * PlatformMainEntity / POAAccountDetailEntity: the account, its categories and services, the
     * share card and a page of its contents of the category (all without categoryid).
     */
    private Object accountPage(String media, CmsRequest request) {
        JSONObject account = accountRecord(media, request.text("accountid"));
        JSONObject answer = new JSONObject(true);
        answer.put("account", account(media, account, request.text("memberid")));
        answer.put("category", account.getJSONArray("category") == null ? new JSONArray() : account.getJSONArray("category"));
        JSONArray services = account.getJSONArray("service") == null ? new JSONArray() : account.getJSONArray("service");
        JSONObject service = new JSONObject(true);
        service.put("total", String.valueOf(services.size()));
        service.put("list", services);
        answer.put("service", service);
        JSONObject share = new JSONObject(true);
        share.put("title", account.getString("accountName"));
        share.put("desc", account.getString("desc"));
        share.put("avater", account.getString("avatar"));
        share.put("url", server.getServerUrl() + "/" + media + "/" + account.getString("accountId"));
        answer.put("share", share);
        answer.put("content", contents(media, account.getString("accountId"), request.text("categoryid"), request));
        return answer;
    }

    /**
     * PlatformNewsEntity / POANewsEntity: the article with its account; one more view counted.
     */
    private Object article(String media, CmsRequest request) {
        JSONObject item = store.find(media + "contents", "contentId", request.text("contentid"));
        if (item == null) {
            throw new CmsError("稿件不存在");
        }
        item.put("pv", item.getIntValue("pv") + 1);
        JSONObject content = new JSONObject(true);
        content.put("contentId", item.getString("contentId"));
        content.put("title", item.getString("title"));
        content.put("createdStr", item.getString("createdStr"));
        content.put("content", item.getString("content"));
        content.put("pv", item.getIntValue("pv"));
        content.put("praise", String.valueOf(item.getIntValue("praise")));
        content.put("shareurl", server.getServerUrl() + "/" + media + "/content/" + item.getString("contentId"));
        content.put("shareimg", item.getString("thumb"));
        JSONObject answer = new JSONObject(true);
        answer.put("account", account(media, accountRecord(media, item.getString("accountId")), request.text("memberid")));
        answer.put("content", content);
        return answer;
    }

    /**
     * Counts a share or praise of the content; PlatformCommon with the new count.
     */
    private Object count(String media, CmsRequest request, String key) {
        JSONObject item = store.find(media + "contents", "contentId", request.text("contentid"));
        if (item == null) {
            throw new CmsError("稿件不存在");
        }
        item.put(key, item.getIntValue(key) + 1);
        return wrap("data", item.getIntValue(key));
    }

    private Object subscribe(String media, CmsRequest request, boolean on) {
        String memberid = request.required("memberid", "请先登录");
        String accountId = accountRecord(media, request.text("accountid")).getString("accountId");
        JSONObject known = subscription(media, memberid, accountId);
        if (on && known == null) {
            JSONObject subscription = new JSONObject(true);
            subscription.put("media", media);
            subscription.put("memberid", memberid);
            subscription.put("accountId", accountId);
            store.add("subscriptions", subscription);
        } else if (!on && known != null) {
            store.remove("subscriptions", known);
        }
        return wrap("data", 1);
    }

    /**
     * PlatformAskBarEntity / POADataEntity: a page of questions, newest first: of the account
     * (accountid) or all; of the member (memberid) or all; answered (flag 1), unanswered (2) or, for
     * flag 0, the answered ones and those of userid.
     */
    private Object faqs(String media, CmsRequest request) {
        String accountId = "0".equals(request.text("accountid")) ? "" : request.text("accountid");
        int flag = request.number("flag", 0);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject root : roots(media, accountId, request.text("memberid"), flag)) {
            if (flag != 0 || hasAnswer(media, root) || root.getString("memberId").equals(request.text("userid"))) {
                found.add(faq(media, root));
            }
        }
        JSONObject page = CmsStore.page(found, request.number("page", 1), request.number("pagesize", 20));
        page.put("data", page.remove("lists"));
        if (!accountId.isEmpty()) {
            page.put("account", account(media, accountRecord(media, accountId), request.first("memberid", "userid")));
        }
        return page;
    }

    /**
     * Keeps a question (or, with parentid, a follow-up of the member's own question); a sensitive
     * word refuses it with the words found. ReplySensitive with the new faqid.
     */
    private Object postFaq(String media, CmsRequest request) {
        String memberid = request.required("memberid", "请先登录");
        String question = request.required("question", "请输入问题");
        noSensitive(question);
        String parentid = request.text("parentid").isEmpty() || "null".equals(request.text("parentid")) ? "0" : request.text("parentid");
        JSONObject faq = new JSONObject(true);
        faq.put("faqid", String.valueOf(store.nextId(media + "faqs", "faqid")));
        if (!"0".equals(parentid)) {
            JSONObject root = faqRecord(media, parentid);
            if (!memberid.equals(root.getString("memberId"))) {
                throw new CmsError("只能追问自己的问题");
            }
            faq.put("accountId", root.getString("accountId"));
        } else {
            faq.put("accountId", accountRecord(media, request.text("accountid")).getString("accountId"));
        }
        JSONObject member = store.find("members", "memberid", memberid);
        faq.put("memberId", memberid);
        faq.put("nickname", member == null ? "网友" : member.getString("nickname"));
        faq.put("question", question);
        faq.put("parentid", parentid);
        List<String> thumbs = new ArrayList<>();
        if (request.text("thumbs").startsWith("[")) {
            for (Object image : JSON.parseArray(request.text("thumbs"))) {
                thumbs.add(((JSONObject) image).getString("url"));
            }
        }
        faq.put("question_thumbs", thumbs);
        faq.put("created", System.currentTimeMillis() / 1000);
        store.add(media + "faqs", faq);
        JSONObject answer = new JSONObject(true);
        answer.put("comment_id", faq.getString("faqid"));
        answer.put("hasSensitive", 0);
        return answer;
    }

    /**
     * Deletes the member's own unanswered question with its follow-ups.
     */
    private Object deleteFaq(String media, CmsRequest request) {
        JSONObject faq = faqRecord(media, request.text("faqid"));
        if (!faq.getString("memberId").equals(request.required("memberid", "请先登录"))) {
            throw new CmsError("只能删除自己的问题");
        }
        if (hasAnswer(media, faq)) {
            throw new CmsError("已回复的问题不能删除");
        }
        for (JSONObject child : store.filter(media + "faqs", "parentid", faq.getString("faqid"))) {
            store.remove(media + "faqs", child);
        }
        store.remove(media + "faqs", faq);
        return wrap("data", 1);
    }

    /**
     * The account as PlatformDetailEntity / POADetailEntity, with the member's subscription and
     * the subscriber count.
     */
    private JSONObject account(String media, JSONObject account, String memberid) {
        JSONObject shown = CmsStore.copy(account);
        shown.remove("recommend");
        shown.remove("category");
        shown.remove("service");
        int subscribers = 0;
        for (JSONObject subscription : store.filter("subscriptions", "accountId", account.getString("accountId"))) {
            subscribers += media.equals(subscription.getString("media")) ? 1 : 0;
        }
        shown.put("subscribeNum", account.getIntValue("subscribeNum") + subscribers);
        shown.put("issubscribed", subscription(media, memberid, account.getString("accountId")) != null ? 1 : 0);
        return shown;
    }

    private JSONObject subscription(String media, String memberid, String accountId) {
        for (JSONObject subscription : store.filter("subscriptions", "accountId", accountId)) {
            if (media.equals(subscription.getString("media")) && subscription.getString("memberid").equals(memberid)) {
                return subscription;
            }
        }
        return null;
    }

    private JSONObject accountRecord(String media, String accountId) {
        JSONObject account = store.find(media + "accounts", "accountId", accountId);
        if (account == null) {
            throw new CmsError("账号不存在");
        }
        return account;
    }

    /**
     * PlatformItemListEntity: a page of the contents of the account and category (all when
     * null or empty), newest first.
     */
    private JSONObject contents(String media, String accountId, String categoryid, CmsRequest request) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : store.list(media + "contents")) {
            if ((accountId == null || accountId.equals(item.getString("accountId")))
                    && (categoryid == null || categoryid.isEmpty() || categoryid.equals(item.getString("categoryid")))) {
                JSONObject listed = CmsStore.copy(item);
                listed.remove("content");
                listed.put("contentid", item.getString("contentId"));
                listed.put("account_name", accountRecord(media, item.getString("accountId")).getString("accountName"));
                found.add(0, listed);
            }
        }
        JSONObject page = CmsStore.page(found, request.number("page", 1), request.number("pagesize", 20));
        page.put("data", page.remove("lists"));
        return page;
    }

    /**
     * The root questions, newest first, of the account and member (all when empty), answered
     * (flag 1), unanswered (2) or either (0).
     */
    private List<JSONObject> roots(String media, String accountId, String memberid, int flag) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject faq : store.list(media + "faqs")) {
            if ("0".equals(faq.getString("parentid"))
                    && (accountId == null || accountId.isEmpty() || accountId.equals(faq.getString("accountId")))
                    && (memberid == null || memberid.isEmpty() || memberid.equals(faq.getString("memberId")))
                    && (flag == 0 || (flag == 1) == hasAnswer(media, faq))) {
                found.add(0, faq);
            }
        }
        return found;
    }

    private boolean hasAnswer(String media, JSONObject root) {
        if ("govmedia".equals(media)) {
            return root.getJSONArray("answers") != null && !root.getJSONArray("answers").isEmpty();
        }
        for (JSONObject child : store.filter(media + "faqs", "parentid", root.getString("faqid"))) {
            if (child.getBooleanValue("answer")) {
                return true;
            }
        }
        return false;
    }

    private JSONObject faqRecord(String media, String faqid) {
        JSONObject faq = store.find(media + "faqs", "faqid", faqid);
        if (faq == null) {
            throw new CmsError("问题不存在");
        }
        return faq;
    }

    /**
     * A root question as PlatformQAEntity (the follow-ups and answers as children) or POAItemEntity
     * (with its account and answers).
     */
    private JSONObject faq(String media, JSONObject root) {
        JSONObject shown = CmsStore.copy(root);
        shown.put("hasAnswer", hasAnswer(media, root));
        if ("ctmedia".equals(media)) {
            List<JSONObject> children = new ArrayList<>();
            for (JSONObject child : store.filter(media + "faqs", "parentid", root.getString("faqid"))) {
                children.add(CmsStore.copy(child));
            }
            shown.put("children", children);
            return shown;
        }
        JSONObject account = accountRecord(media, root.getString("accountId"));
        shown.put("accountId", account.getIntValue("accountId"));
        shown.put("account_name", account.getString("accountName"));
        shown.put("avatar", account.getString("avatar"));
        shown.put("memberId", root.getIntValue("memberId"));
        shown.put("createdStr", format(root.getLongValue("created") * 1000));
        shown.put("hasQuestionThumbs", root.getJSONArray("question_thumbs") != null && !root.getJSONArray("question_thumbs").isEmpty());
        return shown;
    }

    // ------------------------------------------------------------------ WeChat and Weibo

    /**
     * TwoWeiEntity by flag: the accounts (WxList, WbList), a page of posts of an account (all
     * without an id), or one WeChat article (ArticleContent: its html as content) or Weibo video
     * (wbNewVideo: WeiboVideoEntity). A page past the end holds one item with only "msg", the
     * app's end marker.
     */
    private Object twoWei(CmsRequest request, String kind) {
        String flag = request.text("flag");
        if (flag.equals("WxList") || flag.equals("WbList")) {
            return wrap("list", store.list(kind + "s"));
        }
        if (flag.equals("ArticleContent") || flag.equals("wbNewVideo")) {
            for (JSONObject post : store.list(kind + "posts")) {
                JSONArray articles = post.getJSONArray("list");
                for (int i = 0; articles != null && i < articles.size(); i++) {
                    if (articles.getJSONObject(i).getString("contentid").equals(request.text("contentid"))) {
                        return wrap("content", articles.getJSONObject(i).getString("content"));
                    }
                }
                if (post.getString("contentid") != null && post.getString("contentid").equals(request.text("contentid"))) {
                    return wrap("url", post.getString("videourl"));
                }
            }
            throw new CmsError("内容不存在");
        }
        String id = request.text(kind.equals("wechat") ? "wechatid" : "weiboid");
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : store.list(kind + "posts")) {
            if (id.isEmpty() || id.equals(post.getString(kind + "id"))) {
                JSONObject account = store.find(kind + "s", kind + "id", post.getString(kind + "id"));
                JSONObject shown = CmsStore.copy(post);
                shown.put("name", account == null ? "" : account.getString("name"));
                shown.put("icon", account == null ? "" : account.getString("icon"));
                posts.add(0, shown);
            }
        }
        JSONObject page = CmsStore.page(posts, request.number("page", 1), request.number("pagesize", 20));
        List<Object> list = new ArrayList<>(page.getJSONArray("lists"));
        if (list.isEmpty()) {
            list.add(wrap("msg", "没有更多了"));
        }
        return wrap("list", list);
    }

    // ------------------------------------------------------------------ shared

    /**
     * ReplySensitive {hasSensitive: 0} for a text without the site's sensitive words; else the
     * error answer with the words found under "info".
     */
    private Object noSensitive(String text) {
        List<String> found = sensitiveWords(text);
        if (!found.isEmpty()) {
            throw new CmsError("内容含有敏感词", found);
        }
        return wrap("hasSensitive", 0);
    }

    private List<String> sensitiveWords(String text) {
        List<String> found = new ArrayList<>();
        for (JSONObject word : store.list("sensitivewords")) {
            if (text.contains(word.getString("word"))) {
                found.add(word.getString("word"));
            }
        }
        return found;
    }

    /**
     * The questions shown in public lists (not hidden), newest first.
     */
    private static List<JSONObject> shown(List<JSONObject> questions) {
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject question : newestFirst(questions)) {
            if (!question.getBooleanValue("hidden")) {
                shown.add(question);
            }
        }
        return shown;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> records) {
        List<JSONObject> sorted = new ArrayList<>(records);
        Collections.reverse(sorted);
        sorted.sort((a, b) -> Long.compare(time(b.getString("created")), time(a.getString("created"))));
        return sorted;
    }

    private static String format(long millis) {
        return new SimpleDateFormat(DAY).format(new Date(millis));
    }

    private static long time(String created) {
        try {
            return created == null ? 0 : new SimpleDateFormat(DAY).parse(created).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static JSONObject wrap(String key, Object value) {
        JSONObject answer = new JSONObject(true);
        answer.put(key, value);
        return answer;
    }
}
