/*
 * Stand-in for the app's content server: the live, TV and audio paths.
 */
package cmsserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Live rooms and TV/radio channels. A live room is a news record of appid 11 whose detail holds
 * the LiveDetailItem fields (liveid, status, tag, stream, video...). Its room posts are the records
 * of list "liveposts" and its chat the records of "livecomments", both with the room's liveid;
 * posts page by publishid, chat by id. Channels are the records of list "streams" (kind "stream"
 * or "radio"); a channel's programmes are its records in "programmes", a daily schedule of
 * "HH:mm" start and end times that the server lays on each day asked for.
 */
public class MediaRoutes {

    private CmsStore store;
    private String statUrl;

    void register(CmsServer server) {
        store = server.getStore();
        statUrl = server.getServerUrl() + CmsServer.TJ_PATH;
        server.route("live", "common", request -> NewsRoutes.detail(store, request.required("contentid", "稿件不存在")));
        server.route("live", "post", request -> liveContent(request, "liveposts", "publishid"));
        server.route("live", "comment", request -> liveContent(request, "livecomments", "id"));
        server.route("live", "publish", this::publish);
        server.route("live", "related", this::related);
        server.route("live", "share", this::share);
        server.route("live", "digg", this::digg);
        server.route("streamradio", "datalist", request -> channels());
        server.route("streamradio", "content", this::programmes);
    }

    /**
     * The live record (news of appid 11) whose detail has the liveid.
     */
    private JSONObject live(String liveid) {
        for (JSONObject item : store.filter("news", "appid", 11)) {
            if (item.getJSONObject("detail") != null && liveid.equals(item.getJSONObject("detail").getString("liveid"))) {
                return item;
            }
        }
        throw new CmsError("直播不存在");
    }

    /**
     * LiveContentEntity: backward 0 gives the entries newer than lastid (the newest ones when
     * lastid is 0), backward 1 those older than lastid; newest first, at most 10. Pinned posts
     * ("staticed": true) come apart under staticed.
     */
    private Object liveContent(CmsRequest request, String list, String idKey) {
        String liveid = request.required("liveid", "直播不存在");
        JSONObject item = live(liveid);
        int lastid = request.number("lastid", 0);
        boolean older = request.number("backward", 0) == 1;
        List<JSONObject> data = new ArrayList<>();
        List<JSONObject> staticed = new ArrayList<>();
        for (JSONObject entry : store.filter(list, "liveid", liveid)) {
            int id = entry.getIntValue(idKey);
            if (entry.getBooleanValue("hidden")) {
                continue;
            }
            if (entry.getBooleanValue("staticed")) {
                staticed.add(CmsStore.copy(entry));
            } else if (lastid == 0 || (older ? id < lastid : id > lastid)) {
                data.add(CmsStore.copy(entry));
            }
        }
        data.sort((a, b) -> b.getIntValue(idKey) - a.getIntValue(idKey));
        JSONObject answer = new JSONObject(true);
        answer.put("total", data.size());
        answer.put("data", data.size() <= 10 ? data : older || lastid == 0 ? data.subList(0, 10) : data.subList(data.size() - 10, data.size()));
        answer.put("staticed", staticed);
        answer.put("minid", data.isEmpty() ? 0 : data.get(data.size() - 1).getIntValue(idKey));
        answer.put("digg", store.filter("diggs", "contentid", item.getString("contentid")).size() + item.getIntValue("digg"));
        answer.put("share", item.getJSONObject("detail").getIntValue("share"));
        answer.put("pv", item.getIntValue("pv"));
        answer.put("state", true);
        return answer;
    }

    /**
     * Keeps a chat message (a reply when rid is given) and answers ReplySensitive; one with a
     * sensitive word is kept hidden and answered with hasSensitive 1.
     */
    private Object publish(CmsRequest request) {
        String liveid = request.required("liveid", "直播不存在");
        live(liveid);
        String content = request.required("content", "评论内容不能为空");
        boolean sensitive = false;
        for (JSONObject word : store.list("sensitivewords")) {
            sensitive |= content.contains(word.getString("word"));
        }
        JSONObject member = store.find("members", "memberid", request.text("memberid"));
        JSONObject message = new JSONObject(true);
        message.put("liveid", CmsRequest.toInt(liveid, 0));
        message.put("id", store.nextId("livecomments", "id"));
        message.put("user_id", request.text("memberid"));
        message.put("name", member == null ? "网友" : member.getString("nickname"));
        message.put("avatar", member == null ? "" : member.getString("thumb"));
        message.put("text", content);
        message.put("published_ts", String.valueOf(System.currentTimeMillis() / 1000));
        if (!request.text("rid").isEmpty()) {
            JSONObject replied = store.find("livecomments", "id", request.text("rid"));
            if (replied == null) {
                throw new CmsError("回复的评论不存在");
            }
            message.put("replied", CmsStore.copy(replied));
        }
        message.put("hidden", sensitive);
        store.add("livecomments", message);
        JSONObject answer = new JSONObject(true);
        answer.put("comment_id", String.valueOf(message.get("id")));
        answer.put("hasSensitive", sensitive ? 1 : 0);
        return answer;
    }

    /**
     * LiveCommonEntity of type "2": the other news of the live's menu as its list.
     */
    private Object related(CmsRequest request) {
        JSONObject item = live(request.required("liveid", "直播不存在"));
        JSONArray lists = new JSONArray();
        for (JSONObject other : store.filter("news", "menuid", item.getString("menuid"))) {
            if (!other.getString("contentid").equals(item.getString("contentid"))) {
                lists.add(NewsRoutes.listItem(other));
            }
        }
        JSONObject list = new JSONObject(true);
        list.put("lists", lists);
        JSONObject answer = new JSONObject(true);
        answer.put("id", item.getJSONObject("detail").get("liveid"));
        answer.put("type", "2");
        answer.put("list", list);
        return answer;
    }

    private Object share(CmsRequest request) {
        JSONObject item = store.find("news", "contentid", request.required("contentid", "稿件不存在"));
        if (item == null || item.getIntValue("appid") != 11) {
            throw new CmsError("直播不存在");
        }
        JSONObject detail = item.getJSONObject("detail");
        detail.put("share", detail.getIntValue("share") + 1);
        return stat("share", item.getString("contentid"));
    }

    /**
     * A like of the live itself (no postid or commentid), kept once per member like other diggs,
     * or of one of its posts or chat messages.
     */
    private Object digg(CmsRequest request) {
        JSONObject item = live(request.required("liveid", "直播不存在"));
        String target = request.first("postid", "commentid");
        if (target.isEmpty()) {
            String who = request.first("memberid", "device_id");
            if (store.filter("diggs", "contentid", item.getString("contentid")).stream().noneMatch(d -> d.getString("who").equals(who))) {
                JSONObject digg = new JSONObject(true);
                digg.put("contentid", item.getString("contentid"));
                digg.put("who", who);
                store.add("diggs", digg);
            }
        } else {
            boolean post = !request.text("postid").isEmpty();
            JSONObject entry = store.find(post ? "liveposts" : "livecomments", post ? "publishid" : "id", target);
            if (entry == null) {
                throw new CmsError("内容不存在");
            }
            entry.put("digg", entry.getIntValue("digg") + 1);
            entry.put("liked", true);
        }
        return stat("digg", item.getString("contentid"));
    }

    private JSONObject stat(String type, String contentid) {
        JSONObject answer = new JSONObject(true);
        answer.put("staturl", statUrl + "?type=" + type + "&contentid=" + contentid);
        return answer;
    }

    /**
     * TvBroadcastEntity: type 1 only TV, 2 only radio, 3 both; each channel with the programme on
     * air now as its playbill and its live_type (1 TV, 2 radio) that the TV tab opens it by.
     */
    private Object channels() {
        JSONObject answer = new JSONObject(true);
        List<JSONObject> stream = new ArrayList<>();
        List<JSONObject> radio = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (JSONObject channel : store.list("streams")) {
            JSONObject listed = CmsStore.copy(channel);
            for (Object programme : schedule(channel.getString("id"), now, now)) {
                if (((JSONObject) programme).getBooleanValue("playing")) {
                    listed.put("playbill", programme);
                }
            }
            listed.put("live_type", "radio".equals(channel.getString("kind")) ? 2 : 1);
            ("radio".equals(channel.getString("kind")) ? radio : stream).add(listed);
        }
        answer.put("type", (stream.isEmpty() ? 0 : 1) + (radio.isEmpty() ? 0 : 2));
        answer.put("stream", stream);
        answer.put("radio", radio);
        return answer;
    }

    /**
     * TvLivesDetailEntity: the channel's programmes on the days from starttime to endtime
     * (seconds), or, with pull_mode and last_starttime, the day before ("up") or after that
     * time; the one on air now has playing true.
     */
    private Object programmes(CmsRequest request) {
        String streamid = request.required("streamid", "频道不存在");
        if (store.find("streams", "id", streamid) == null) {
            throw new CmsError("频道不存在");
        }
        long from;
        long to;
        if (!request.text("starttime").isEmpty()) {
            from = Long.parseLong(request.text("starttime"));
            to = Long.parseLong(request.required("endtime", "时间错误"));
        } else {
            long last = Long.parseLong(request.required("last_starttime", "时间错误"));
            boolean up = "up".equals(request.text("pull_mode"));
            from = up ? last - 24 * 3600 : last + 1;
            to = up ? last - 1 : last + 24 * 3600;
        }
        JSONObject answer = new JSONObject(true);
        answer.put("list", schedule(streamid, from, to));
        answer.put("pull_up", true);
        answer.put("pull_down", true);
        return answer;
    }

    /**
     * The channel's programmes of the days from one time to another that start between them (or
     * that run at that time when both are the same).
     */
    private JSONArray schedule(String streamid, long from, long to) {
        long now = System.currentTimeMillis() / 1000;
        JSONArray list = new JSONArray();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(from * 1000);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        for (; day.getTimeInMillis() / 1000 <= to; day.add(Calendar.DAY_OF_MONTH, 1)) {
            long midnight = day.getTimeInMillis() / 1000;
            for (JSONObject programme : store.filter("programmes", "streamid", streamid)) {
                long start = midnight + seconds(programme.getString("start"));
                long end = midnight + seconds(programme.getString("end"));
                if (from == to ? start <= from && from < end : start >= from && start <= to) {
                    JSONObject entry = new JSONObject(true);
                    entry.put("name", programme.getString("name"));
                    entry.put("starttime", start);
                    entry.put("endtime", end);
                    entry.put("replay", programme.getBooleanValue("replay") && end <= now);
                    entry.put("video_url", programme.getString("video_url"));
                    entry.put("video", programmeVideo(streamid, programme, start <= now && now < end));
                    entry.put("playing", start <= now && now < end);
                    list.add(entry);
                }
            }
        }
        return list;
    }

    /**
     * The addresses a programme plays as its "video" list (name, url), which the TV screens read
     * beside video_url: the channel's live streams for the one on air now, else its replay.
     */
    private JSONArray programmeVideo(String streamid, JSONObject programme, boolean onAir) {
        JSONArray video = new JSONArray();
        if (onAir) {
            for (Object stream : store.find("streams", "id", streamid).getJSONArray("video")) {
                JSONObject live = new JSONObject(true);
                live.put("name", ((JSONObject) stream).getString("title"));
                live.put("url", ((JSONObject) stream).getString("url"));
                video.add(live);
            }
        } else if (programme.getString("video_url") != null) {
            JSONObject replay = new JSONObject(true);
            replay.put("name", "回看");
            replay.put("url", programme.getString("video_url"));
            video.add(replay);
        }
        return video;
    }

    private static long seconds(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 3600L + Integer.parseInt(parts[1]) * 60L;
    }
}
