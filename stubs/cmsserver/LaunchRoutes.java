/*
 * Stand-in for the app's content server: the launch and home paths.
 */
package cmsserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Start data with the home menus, the share (sub-)menus, the privacy agreement, the floating
 * button, hot search words, weather and its cities, the service list, the install and start
 * statistics, and the local areas with their news.
 */
public class LaunchRoutes {

    private CmsServer server;
    private CmsStore store;

    void register(CmsServer server) {
        this.server = server;
        this.store = server.getStore();
        server.route("start", "common", this::start);
        server.route("share", "menu", this::shareMenu);
        server.route("member", "agreement", request -> store.object("agreement"));
        server.route("service", "suspension", request -> store.object("suspension"));
        server.route("search", "recommendwords", this::hotWords);
        server.route("weather", "common", this::weather);
        server.route("weathercity", "common", this::cities);
        server.route("service", "common", this::services);
        server.route("stat", "installation", this::stat);
        server.route("stat", "start", this::stat);
        server.route("share", "arealist", this::areas);
        server.route("share", "lbs", this::localNews);
    }

    /**
     * The start data (StartEntity) with the menus. The app sends the cache time of the data it
     * holds: when that is the current one, only {localdata:true, cachetime} comes back. The CDN
     * gateway is this server's CDN path.
     */
    private Object start(CmsRequest request) {
        JSONObject start = cached(request.text("cachetime"));
        if (start.getBooleanValue("localdata")) {
            return start;
        }
        start.putAll(store.object("start"));
        List<JSONObject> menus = new ArrayList<>();
        for (JSONObject menu : store.list("menus")) {
            menus.add(CmsStore.copy(menu));
        }
        start.put("menu", menus);
        child(child(child(start, "start"), "config"), "cdn").put("gateway", server.getServerUrl() + CmsServer.CDN_PATH);
        return start;
    }

    /**
     * The share menu (IndicatorEntity: menu groups with their children, and recommended menus),
     * with the same cache rule as the start data.
     */
    private Object shareMenu(CmsRequest request) {
        JSONObject menu = cached(request.text("cachetime"));
        if (!menu.getBooleanValue("localdata")) {
            menu.putAll(store.object("sharemenu"));
        }
        return menu;
    }

    private JSONObject cached(String clientCachetime) {
        JSONObject answer = new JSONObject(true);
        answer.put("cachetime", store.getLoadedAt());
        answer.put("localdata", store.getLoadedAt().equals(clientCachetime));
        return answer;
    }

    /**
     * HotWordEntity: the words searched most, seeded under "hotwords" ({word, count}) and counted
     * up by each search.
     */
    private Object hotWords(CmsRequest request) {
        List<JSONObject> words = store.list("hotwords");
        words.sort(Comparator.comparingInt((JSONObject word) -> word.getIntValue("count")).reversed());
        List<String> data = new ArrayList<>();
        for (JSONObject word : words.subList(0, Math.min(10, words.size()))) {
            data.add(word.getString("word"));
        }
        JSONObject answer = new JSONObject(true);
        answer.put("data", data);
        answer.put("version", store.getLoadedAt());
        return answer;
    }

    /**
     * WeatherEntity of the city with the weatherid, else of the city named in location, else of
     * the first city (records of list "weather": the WeatherEntity.Weather fields, weatherid and
     * group).
     */
    private Object weather(CmsRequest request) {
        JSONObject city = store.find("weather", "weatherid", request.text("weatherid"));
        for (JSONObject other : store.list("weather")) {
            if (city == null && !request.text("location").isEmpty() && request.text("location").contains(other.getString("city"))) {
                city = other;
            }
        }
        List<JSONObject> all = store.list("weather");
        if (city == null && all.isEmpty()) {
            throw new CmsError("暂无天气数据");
        }
        JSONObject answer = new JSONObject(true);
        answer.put("weather", CmsStore.copy(city != null ? city : all.get(0)));
        return answer;
    }

    /**
     * CityEntity: the cities that have weather, by group.
     */
    private Object cities(CmsRequest request) {
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (JSONObject weather : store.list("weather")) {
            JSONObject city = new JSONObject(true);
            city.put("name", weather.getString("city"));
            city.put("weatherid", weather.getString("weatherid"));
            groups.computeIfAbsent(weather.getString("group"), group -> new ArrayList<>()).add(city);
        }
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> group : groups.entrySet()) {
            JSONObject entry = new JSONObject(true);
            entry.put("name", group.getKey());
            entry.put("citys", group.getValue());
            list.add(entry);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("list", list);
        return answer;
    }

    /**
     * ServiceRecommendEntity: the recommended services, and all services by group (records of
     * list "services": the ServiceListEntity fields, group and recommend).
     */
    private Object services(CmsRequest request) {
        List<JSONObject> recommends = new ArrayList<>();
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (JSONObject service : store.list("services")) {
            if (service.getBooleanValue("recommend")) {
                recommends.add(CmsStore.copy(service));
            }
            groups.computeIfAbsent(service.getString("group"), group -> new ArrayList<>()).add(CmsStore.copy(service));
        }
        List<JSONObject> types = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> group : groups.entrySet()) {
            JSONObject type = new JSONObject(true);
            type.put("name", group.getKey());
            type.put("services", group.getValue());
            types.add(type);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("recommends", recommends);
        answer.put("service_type", types);
        return answer;
    }

    /**
     * Keeps one statistics report (install or start) with the device's params.
     */
    private Object stat(CmsRequest request) {
        JSONObject record = new JSONObject(true);
        record.put("id", store.nextId("stats", "id"));
        record.put("module", request.getModule());
        record.putAll(request.getParams());
        store.add("stats", record);
        JSONObject answer = new JSONObject(true);
        answer.put("id", record.get("id"));
        return answer;
    }

    /**
     * CitynameList: the site's areas (records of list "areas": name, lng, lat), and the one
     * nearest to the lng/lat sent ("" without them).
     */
    private Object areas(CmsRequest request) {
        List<String> names = new ArrayList<>();
        for (JSONObject area : store.list("areas")) {
            names.add(area.getString("name"));
        }
        JSONObject near = nearestArea(request);
        JSONObject answer = new JSONObject(true);
        answer.put("areaname", names);
        answer.put("nowarea", near == null ? "" : near.getString("name"));
        return answer;
    }

    /**
     * MenuListEntity of a local menu: its news in the area named areaname, else in the area
     * nearest to lng/lat, with that area as its location.
     */
    private Object localNews(CmsRequest request) {
        String area = request.text("areaname");
        if (area.isEmpty()) {
            JSONObject near = nearestArea(request);
            if (near == null) {
                throw new CmsError("请选择城市");
            }
            area = near.getString("name");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : store.filter("news", "menuid", request.required("menuid", "栏目不存在"))) {
            if (area.equals(item.getString("area"))) {
                found.add(NewsRoutes.listItem(item));
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("list", CmsStore.page(found, request.number("page", 1), request.number("pagesize", 20)));
        answer.put("location", new JSONObject(true).fluentPut("areaname", area));
        return answer;
    }

    private JSONObject nearestArea(CmsRequest request) {
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(request.text("lng"));
            lat = Double.parseDouble(request.text("lat"));
        } catch (NumberFormatException e) {
            return null;
        }
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JSONObject area : store.list("areas")) {
            double distance = Math.pow(area.getDoubleValue("lng") - lng, 2) + Math.pow(area.getDoubleValue("lat") - lat, 2);
            if (distance < best) {
                best = distance;
                nearest = area;
            }
        }
        return nearest;
    }

    private static JSONObject child(JSONObject parent, String name) {
        JSONObject child = parent.getJSONObject(name);
        if (child == null) {
            child = new JSONObject(true);
            parent.put(name, child);
        }
        return child;
    }
}
