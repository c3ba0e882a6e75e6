/*
 * Stand-in for the app's content server: the news and comment paths.
 */
package cmsserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * News lists of a menu, details of each content type, related news, search, digg and comments.
 * A news record (list "news") holds the list fields (NewItem) and, under "detail", the fields of
 * its detail page; "slide": true puts it in its menu's slide show instead of the list. A comment
 * record (list "comments") has the Comment fields and the content_id it belongs to. Also the
 * pushed news (important news), the ads of detail pages, the player's ad setting and members'
 * collects (list "collections").
 */
public class NewsRoutes {

    private CmsStore store;

    void register(CmsServer server) {
        this.store = server.getStore();
        server.route("menudata", "common", this::menuList);
        // A list named by content_id (a readme part's or a horizontal list's "more") is the news
        // of that menu; without one, the menu's own news.
        server.route("menudata", "contentlist", request -> page(news(request.first("content_id", "menuid"), null), request));
        server.route("menudata", "timelist", this::timeList);
        for (String api : new String[]{"article", "audio", "link", "video", "gallery", "special"}) {
            server.route(api, "common", request -> detail(store, request.required("contentid", "稿件不存在")));
        }
        server.route("special", "newcom", this::specialList);
        server.route("related", "datalist", this::related);
        server.route("search", "common", this::search);
        server.route("digg", "common", this::digg);
        server.route("comment", "common", this::comments);
        server.route("comment", "reply", this::reply);
        server.route("comment", "mycomment", this::myComments);
        server.route("comment", "report", this::reportComment);
        server.route("comment", "support", this::support);
        server.route("comment", "delete", this::deleteComment);
        server.route("pushlog", "common", this::importantNews);
        server.route("poster", "page", this::detailAd);
        server.route("player", "setting", request -> store.object("playersetting"));
        server.route("member", "collected", this::collected);
        server.route("member", "collection", this::collect);
        server.route("member", "cancelcollection", this::cancelCollect);
        server.route("member", "mycollection", this::myCollections);
    }

    /**
     * ImportantNewsEntity: a page of the pushed news (list "pushlog": contentid and pushtime,
     * newest first), split into today, yesterday and earlier by the push day.
     */
    private Object importantNews(CmsRequest request) {
        List<JSONObject> pushed = new ArrayList<>();
        for (JSONObject push : store.list("pushlog")) {
            JSONObject item = store.find("news", "contentid", push.getString("contentid"));
            if (item != null) {
                JSONObject listed = listItem(item);
                listed.put("pushtime", push.getString("pushtime"));
                pushed.add(0, listed);
            }
        }
        int page = Math.max(request.number("page", 1), 1);
        JSONObject lists = CmsStore.page(pushed, page, request.number("pagesize", 20));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        JSONObject answer = new JSONObject(true);
        JSONArray todayList = new JSONArray();
        JSONArray yesterdayList = new JSONArray();
        JSONArray pastList = new JSONArray();
        for (Object value : lists.getJSONArray("lists")) {
            JSONObject item = (JSONObject) value;
            String day = item.getString("pushtime");
            (day.startsWith(today) ? todayList : day.startsWith(yesterday) ? yesterdayList : pastList).add(item);
        }
        answer.put("today", todayList);
        answer.put("yesterday", yesterdayList);
        answer.put("past", pastList);
        answer.put("page", page);
        answer.put("hasMore", lists.getBooleanValue("nextpage"));
        return answer;
    }

    /**
     * DetailAdEntity: the ad shown under a detail page (list "detailads", a NewItem with a
     * poster_id, for its appid or for every appid with appid 0); {} when there is none.
     */
    private Object detailAd(CmsRequest request) {
        JSONObject answer = new JSONObject(true);
        for (JSONObject ad : store.list("detailads")) {
            if (ad.getIntValue("appid") == 0 || ad.getString("appid").equals(request.text("appid"))) {
                answer.put("list", CmsStore.copy(ad));
                break;
            }
        }
        return answer;
    }

    /**
     * The member's collect of a content (by contentid, or by url for contents without an id).
     */
    private JSONObject findCollect(String memberid, String contentid, String url) {
        boolean byUrl = contentid.isEmpty() || "0".equals(contentid) || contentid.startsWith("#");
        for (JSONObject collect : store.filter("collections", "memberid", memberid)) {
            if (byUrl ? url.equals(collect.getString("url")) : contentid.equals(collect.getString("contentid"))) {
                return collect;
            }
        }
        return null;
    }

    private Object collected(CmsRequest request) {
        JSONObject answer = new JSONObject(true);
        answer.put("is_collected", !request.text("memberid").isEmpty()
                && findCollect(request.text("memberid"), request.text("contentid"), request.text("url")) != null);
        return answer;
    }

    /**
     * Keeps each posted collect (the JSON array "collections") once for the member.
     */
    private Object collect(CmsRequest request) {
        String memberid = request.required("memberid", "请先登录");
        JSONArray posted = JSON.parseArray(request.required("collections", "收藏内容不能为空"));
        for (int i = 0; i < posted.size(); i++) {
            JSONObject collect = posted.getJSONObject(i);
            if (findCollect(memberid, collect.getString("contentid") == null ? "" : collect.getString("contentid"),
                    collect.getString("url") == null ? "" : collect.getString("url")) == null) {
                collect.put("memberid", memberid);
                collect.put("created", System.currentTimeMillis() / 1000);
                store.add("collections", collect);
            }
        }
        return "收藏成功";
    }

    private Object cancelCollect(CmsRequest request) {
        JSONObject collect = findCollect(request.required("memberid", "请先登录"), request.text("contentid"), request.text("url"));
        if (collect == null) {
            throw new CmsError("未收藏");
        }
        store.remove("collections", collect);
        return "取消收藏成功";
    }

    /**
     * NewsItemEntity: a page of the member's collects, newest first.
     */
    private Object myCollections(CmsRequest request) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject collect : store.filter("collections", "memberid", request.required("memberid", "请先登录"))) {
            JSONObject item = store.find("news", "contentid", collect.getString("contentid"));
            mine.add(0, item == null ? collect : listItem(item));
        }
        return page(mine, request);
    }

    /**
     * MenuListEntity: on the first page the menu's slide show, and a page of its news list.
     */
    private Object menuList(CmsRequest request) {
        String menuid = seededMenuId(request.required("menuid", "栏目不存在"));
        if (!store.filter("readmeparts", "menuid", menuid).isEmpty()) {
            return readme(menuid);
        }
        if ("individual2".equals(menuType(menuid))) {
            return individuation(menuid);
        }
        JSONObject answer = new JSONObject(true);
        if (request.number("page", 1) <= 1) {
            JSONObject slide = CmsStore.page(news(menuid, true), 1, 10);
            slide.remove("nextpage");
            answer.put("slide", slide);
        }
        answer.put("list", page(news(menuid, false), request));
        return answer;
    }

    /**
     * The seeded id of a menu as the app sends it: the app asks for each share-menu menu (object
     * "sharemenu": its groups' children and its recommended menus) by 10001 + its id.
     */
    private String seededMenuId(String menuid) {
        JSONObject share = store.object("sharemenu");
        List<Object> menus = new ArrayList<>();
        menus.addAll(share.containsKey("recommend") ? share.getJSONArray("recommend") : new JSONArray());
        for (Object group : share.containsKey("list") ? share.getJSONArray("list") : new JSONArray()) {
            menus.addAll(((JSONObject) group).getJSONArray("children"));
        }
        for (Object menu : menus) {
            int id = ((JSONObject) menu).getIntValue("menuid");
            if (menuid.equals(String.valueOf(10001 + id))) {
                return String.valueOf(id);
            }
        }
        return menuid;
    }

    /**
     * The type of the menu or sub-menu (list "menus", sub-menus under "submenu"), null when none.
     */
    private String menuType(String menuid) {
        for (JSONObject menu : store.list("menus")) {
            JSONArray submenu = menu.getJSONArray("submenu");
            for (Object child : submenu == null ? new JSONArray() : submenu) {
                if (menuid.equals(((JSONObject) child).getString("menuid"))) {
                    return ((JSONObject) child).getString("type");
                }
            }
            if (menuid.equals(menu.getString("menuid"))) {
                return menu.getString("type");
            }
        }
        return null;
    }

    /**
     * IndividuationEntity of a personalised menu: its slide show, and one section per part of its
     * record in list "individuations" (menuid, parts of {title, display_style, and menuid for the
     * first five news of that menu or service: true for the services}), with the record's
     * category_component.
     */
    private Object individuation(String menuid) {
        JSONObject answer = new JSONObject(true);
        JSONObject slides = CmsStore.page(news(menuid, true), 1, 10);
        slides.remove("nextpage");
        answer.put("slide", slides);
        JSONObject seeded = store.find("individuations", "menuid", menuid);
        JSONArray sections = new JSONArray();
        for (Object part : seeded == null ? new JSONArray() : seeded.getJSONArray("parts")) {
            JSONObject section = CmsStore.copy((JSONObject) part);
            if (section.getBooleanValue("service")) {
                section.put("service", store.list("services"));
            } else {
                List<JSONObject> items = news(section.getString("menuid"), false);
                section.put("lists", items.subList(0, Math.min(5, items.size())));
            }
            sections.add(section);
        }
        answer.put("lists", sections);
        answer.put("category_component", seeded == null ? null : seeded.getJSONObject("category_component"));
        return answer;
    }

    /**
     * ReadmeEntity of a media menu: its slide show and its parts (list "readmeparts": the part's
     * name, type, and the module menu whose first four news it shows).
     */
    private Object readme(String menuid) {
        JSONObject answer = new JSONObject(true);
        JSONObject slides = CmsStore.page(news(menuid, true), 1, 10);
        slides.remove("nextpage");
        answer.put("slides", slides);
        JSONArray parts = new JSONArray();
        for (JSONObject seeded : store.filter("readmeparts", "menuid", menuid)) {
            JSONObject part = CmsStore.copy(seeded);
            List<JSONObject> items = news(part.getString("menu_id"), null);
            part.put("lists", items.subList(0, Math.min(4, items.size())));
            parts.add(part);
        }
        answer.put("lists", parts);
        answer.put("nextpage", false);
        return answer;
    }

    /**
     * MenuListEntity of a time-chain menu: its news of the day date (yyyy-MM-dd).
     */
    private Object timeList(CmsRequest request) {
        List<JSONObject> ofDay = new ArrayList<>();
        for (JSONObject item : news(seededMenuId(request.required("menuid", "栏目不存在")), null)) {
            if (item.getString("published").startsWith(request.text("date"))) {
                ofDay.add(item);
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("list", page(ofDay, request));
        return answer;
    }

    /**
     * SpecialItemListEntity: the special's fields and, per tag of its detail, the news named by
     * the tag's contentids.
     */
    private Object specialList(CmsRequest request) {
        JSONObject special = detail(store, request.required("contentid", "稿件不存在"));
        JSONArray tags = new JSONArray();
        JSONArray seeded = special.getJSONArray("tags");
        for (int i = 0; seeded != null && i < seeded.size(); i++) {
            List<JSONObject> lists = new ArrayList<>();
            for (Object contentid : seeded.getJSONObject(i).getJSONArray("contentids")) {
                JSONObject item = store.find("news", "contentid", contentid);
                if (item != null) {
                    lists.add(listItem(item));
                }
            }
            JSONObject tag = new JSONObject(true);
            tag.put("tag", seeded.getJSONObject(i).getString("tag"));
            tag.put("lists", lists);
            tags.add(tag);
        }
        special.remove("tags");
        special.put("list", tags);
        return special;
    }

    /**
     * RecommendNewsItemEntity: up to five other news of the same menu.
     */
    private Object related(CmsRequest request) {
        JSONObject item = store.find("news", "contentid", request.required("contentid", "稿件不存在"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject other : item == null ? new ArrayList<JSONObject>() : news(item.getString("menuid"), null)) {
            if (!other.getString("contentid").equals(item.getString("contentid")) && list.size() < 5) {
                list.add(other);
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("list", list);
        return answer;
    }

    /**
     * NewsItemEntity of the news whose title or summary holds the keyword; the keyword counts
     * towards the hot search words.
     */
    private Object search(CmsRequest request) {
        String keyword = request.required("keyword", "请输入关键词").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : store.list("news")) {
            if (item.getString("title").contains(keyword) || item.getString("summary") != null && item.getString("summary").contains(keyword)) {
                found.add(listItem(item));
            }
        }
        JSONObject word = store.find("hotwords", "word", keyword);
        if (word == null) {
            word = store.add("hotwords", new JSONObject(true));
            word.put("word", keyword);
        }
        word.put("count", word.getIntValue("count") + 1);
        return page(found, request);
    }

    /**
     * Keeps one like of a content per member (or device without a member) and answers the count.
     */
    private Object digg(CmsRequest request) {
        String contentid = request.required("contentid", "稿件不存在");
        String who = request.first("memberid", "member_id", "device_id");
        boolean known = false;
        for (JSONObject digg : store.filter("diggs", "contentid", contentid)) {
            known |= digg.getString("who").equals(who);
        }
        if (!known) {
            JSONObject digg = new JSONObject(true);
            digg.put("contentid", contentid);
            digg.put("who", who);
            store.add("diggs", digg);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("digg", diggCount(store, contentid));
        return answer;
    }

    /**
     * TopicLoadResp: a page of a content's comments, newest first, with its comment count.
     */
    private Object comments(CmsRequest request) {
        String contentid = request.required("contentid", "稿件不存在");
        List<JSONObject> shown = shownComments(store, contentid);
        JSONObject page = CmsStore.page(shown, request.number("page", 1), request.number("pagesize", 20));
        JSONObject answer = new JSONObject(true);
        answer.put("topic_id", CmsRequest.toInt(contentid, 0));
        answer.put("cmt_sum", shown.size());
        answer.put("comments", withFloors(page.getJSONArray("lists")));
        return answer;
    }

    /**
     * Keeps a posted comment (or reply, reply_id != 0) and answers ReplySensitive. A comment with
     * one of the site's sensitive words is kept hidden and answered with hasSensitive 1.
     */
    private Object reply(CmsRequest request) {
        String contentid = request.required("content_id", "稿件不存在");
        String content = request.required("content", "评论内容不能为空");
        long replyId = CmsRequest.toInt(request.text("reply_id"), 0);
        if (replyId != 0 && store.find("comments", "comment_id", replyId) == null) {
            throw new CmsError("回复的评论不存在");
        }
        JSONObject member = store.find("members", "memberid", request.text("member_id"));
        JSONObject passport = new JSONObject(true);
        passport.put("user_id", member == null ? 0 : member.getLongValue("memberid"));
        passport.put("nickname", member == null ? "网友" : member.getString("nickname"));
        passport.put("img_url", member == null ? "" : member.getString("thumb"));
        boolean sensitive = false;
        for (JSONObject word : store.list("sensitivewords")) {
            sensitive |= content.contains(word.getString("word"));
        }
        JSONObject comment = new JSONObject(true);
        comment.put("comment_id", store.nextId("comments", "comment_id"));
        comment.put("content_id", contentid);
        comment.put("appid", request.number("appid", 1));
        comment.put("reply_id", replyId);
        comment.put("content", content);
        comment.put("create_time", System.currentTimeMillis() / 1000);
        comment.put("passport", passport);
        comment.put("support_count", 0);
        comment.put("hidden", sensitive);
        store.add("comments", comment);
        JSONObject answer = new JSONObject(true);
        answer.put("comment_id", String.valueOf(comment.get("comment_id")));
        answer.put("hasSensitive", sensitive ? 1 : 0);
        return answer;
    }

    /**
     * UserCommentResp: a page of the member's comments, newest first, each with its news title.
     */
    private Object myComments(CmsRequest request) {
        String memberid = request.required("member_id", "请先登录");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject comment : store.list("comments")) {
            if (memberid.equals(comment.getJSONObject("passport").getString("user_id"))) {
                mine.add(0, comment);
            }
        }
        JSONObject page = CmsStore.page(mine, request.number("page", 1), request.number("page_size", 20));
        for (Object comment : page.getJSONArray("lists")) {
            JSONObject item = store.find("news", "contentid", ((JSONObject) comment).getString("content_id"));
            ((JSONObject) comment).put("topic_title", item == null ? "" : item.getString("title"));
            // The place of the poster's address, which this server on the local machine doesn't know.
            ((JSONObject) comment).putIfAbsent("ip_location", "");
        }
        JSONObject answer = new JSONObject(true);
        answer.put("total_number", mine.size());
        answer.put("comments", withFloors(page.getJSONArray("lists")));
        return answer;
    }

    private Object reportComment(CmsRequest request) {
        JSONObject comment = comment(request.required("comment_id", "评论不存在"));
        JSONObject report = new JSONObject(true);
        report.put("comment_id", comment.get("comment_id"));
        report.put("user_id", request.text("user_id"));
        store.add("commentreports", report);
        return report;
    }

    private Object support(CmsRequest request) {
        JSONObject comment = comment(request.required("comment_id", "评论不存在"));
        comment.put("support_count", comment.getIntValue("support_count") + 1);
        JSONObject answer = new JSONObject(true);
        answer.put("support_count", comment.get("support_count"));
        return answer;
    }

    /**
     * Deletes a comment of the asking member's own.
     */
    private Object deleteComment(CmsRequest request) {
        JSONObject comment = comment(request.required("comment_id", "评论不存在"));
        if (!request.text("user_id").equals(comment.getJSONObject("passport").getString("user_id"))) {
            throw new CmsError("只能删除自己的评论");
        }
        store.remove("comments", comment);
        JSONObject answer = new JSONObject(true);
        answer.put("comment_id", comment.get("comment_id"));
        return answer;
    }

    private JSONObject comment(String commentId) {
        JSONObject comment = store.find("comments", "comment_id", commentId);
        if (comment == null) {
            throw new CmsError("评论不存在");
        }
        return comment;
    }

    /**
     * Each comment of a reply chain gets the comments it replies to, oldest first, as its floors,
     * and every comment its count of replies.
     */
    private JSONArray withFloors(JSONArray comments) {
        for (Object value : comments) {
            JSONObject comment = (JSONObject) value;
            List<JSONObject> floors = new ArrayList<>();
            JSONObject parent = store.find("comments", "comment_id", comment.get("reply_id"));
            while (parent != null && floors.size() < 20) {
                floors.add(0, CmsStore.copy(parent));
                parent = store.find("comments", "comment_id", parent.get("reply_id"));
            }
            comment.put("comments", floors);
            comment.put("reply_count", store.filter("comments", "reply_id", comment.get("comment_id")).size());
            comment.remove("hidden");
        }
        return comments;
    }

    /**
     * The detail of a content: its "detail" fields with the list fields, the comment and like
     * counts, and one more view counted.
     */
    static JSONObject detail(CmsStore store, String contentid) {
        JSONObject item = store.find("news", "contentid", contentid);
        if (item == null) {
            throw new CmsError("稿件不存在");
        }
        item.put("pv", item.getIntValue("pv") + 1);
        JSONObject detail = item.getJSONObject("detail") == null ? new JSONObject(true) : CmsStore.copy(item.getJSONObject("detail"));
        for (String key : new String[]{"contentid", "title", "summary", "thumb", "published", "source", "url", "video", "pv"}) {
            if (!detail.containsKey(key) && item.containsKey(key)) {
                detail.put(key, item.get(key));
            }
        }
        detail.put("appId", item.getIntValue("appid"));
        detail.put("topicid", CmsRequest.toInt(contentid, 0));
        detail.put("comments", shownComments(store, contentid).size());
        detail.put("digg", diggCount(store, contentid));
        if (!detail.containsKey("share_url")) {
            detail.put("share_url", item.getString("url"));
        }
        if (!detail.containsKey("comment_on")) {
            detail.put("comment_on", true);
        }
        if (item.getIntValue("appid") == 1 && detail.containsKey("content")) {
            // An article's body sits in the element that the page's scripts (read aloud) read.
            detail.put("content", "<div id=\"content_size\">" + detail.getString("content") + "</div>");
        }
        return detail;
    }

    /**
     * A news record as a list item (NewItem), with its comment count.
     */
    static JSONObject listItem(JSONObject item) {
        JSONObject listed = CmsStore.copy(item);
        listed.remove("detail");
        listed.remove("slide");
        return listed;
    }

    private static List<JSONObject> shownComments(CmsStore store, String contentid) {
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject comment : store.filter("comments", "content_id", contentid)) {
            if (!comment.getBooleanValue("hidden")) {
                shown.add(comment);
            }
        }
        Collections.reverse(shown);
        return shown;
    }

    private static int diggCount(CmsStore store, String contentid) {
        JSONObject item = store.find("news", "contentid", contentid);
        return (item == null ? 0 : item.getIntValue("digg")) + store.filter("diggs", "contentid", contentid).size();
    }

    /**
     * The news of a menu, those on top first; slide null for all, else only the slide ones or
     * only the others.
     */
    private List<JSONObject> news(String menuid, Boolean slide) {
        List<JSONObject> top = new ArrayList<>();
        List<JSONObject> rest = new ArrayList<>();
        for (JSONObject item : store.filter("news", "menuid", menuid)) {
            if (slide == null || slide == item.getBooleanValue("slide")) {
                JSONObject listed = listItem(item);
                listed.put("comments", shownComments(store, item.getString("contentid")).size());
                (item.getIntValue("ontop") > 0 ? top : rest).add(listed);
            }
        }
        top.addAll(rest);
        return top;
    }

    private static JSONObject page(List<JSONObject> records, CmsRequest request) {
        return CmsStore.page(records, request.number("page", 1), request.number("pagesize", 20));
    }
}
