/*
 * Stand-in for the app's content server: its data, kept in memory.
 */
package cmsserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One JSON object seeded from the data file: named lists of records (sites, menus, news,
 * comments, members...) and single objects (start, agreement...). What the app posts is added
 * to the lists, so a later query finds it. Files (seeded as base64 under "files", or uploaded)
 * are served under CmsServer.FILE_PATH.
 */
public class CmsStore {

    private final JSONObject root;
    private final Map<String, Upload> files = new ConcurrentHashMap<>();
    /**
     * When the data was loaded, in seconds: the start and menu data's cache time.
     */
    private final String loadedAt = String.valueOf(System.currentTimeMillis() / 1000);

    CmsStore(JSONObject root) {
        this.root = root;
        JSONObject seeded = root.getJSONObject("files");
        if (seeded != null) {
            for (String name : seeded.keySet()) {
                files.put(name, new Upload(name, Base64.getDecoder().decode(seeded.getString(name))));
            }
        }
    }

    public String getLoadedAt() {
        return loadedAt;
    }

    public synchronized JSONObject site(String siteid) {
        return find("sites", "siteid", siteid);
    }

    /**
     * A copy of the single object stored under name (empty when there is none), for an answer to
     * change without changing the data.
     */
    public synchronized JSONObject object(String name) {
        JSONObject object = root.getJSONObject(name);
        return object == null ? new JSONObject(true) : copy(object);
    }

    /**
     * The records of the named list, in their order (a new list of the live records).
     */
    public synchronized List<JSONObject> list(String name) {
        List<JSONObject> records = new ArrayList<>();
        for (Object record : array(name)) {
            records.add((JSONObject) record);
        }
        return records;
    }

    /**
     * The live records of the list whose key has value (compared as text).
     */
    public synchronized List<JSONObject> filter(String name, String key, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : list(name)) {
            if (String.valueOf(value).equals(record.getString(key))) {
                found.add(record);
            }
        }
        return found;
    }

    /**
     * The first live record of the list whose key has value, or null.
     */
    public synchronized JSONObject find(String name, String key, Object value) {
        List<JSONObject> found = filter(name, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized JSONObject add(String name, JSONObject record) {
        array(name).add(record);
        return record;
    }

    public synchronized boolean remove(String name, JSONObject record) {
        return array(name).remove(record);
    }

    /**
     * One more than the largest numeric key in the list, 1 for an empty list.
     */
    public synchronized int nextId(String name, String key) {
        int max = 0;
        for (JSONObject record : list(name)) {
            max = Math.max(max, CmsRequest.toInt(String.valueOf(record.get(key)), 0));
        }
        return max + 1;
    }

    public Upload file(String name) {
        return files.get(name);
    }

    /**
     * Keeps an uploaded file and returns the name it is served under.
     */
    public String putFile(Upload upload) {
        String name = files.size() + 1 + "-" + upload.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, upload);
        return name;
    }

    public static JSONObject copy(JSONObject object) {
        return JSON.parseObject(JSON.toJSONString(object));
    }

    /**
     * One page (counted from 1) of records as the app's list entities read it:
     * {"lists":[...],"total":n,"nextpage":bool}.
     */
    public static JSONObject page(List<JSONObject> records, int page, int pagesize) {
        int size = pagesize > 0 ? pagesize : 20;
        int from = Math.min(Math.max(page, 1) * size - size, records.size());
        int to = Math.min(from + size, records.size());
        JSONArray lists = new JSONArray();
        for (JSONObject record : records.subList(from, to)) {
            lists.add(copy(record));
        }
        JSONObject result = new JSONObject(true);
        result.put("lists", lists);
        result.put("total", records.size());
        result.put("nextpage", to < records.size());
        return result;
    }

    private JSONArray array(String name) {
        JSONArray array = root.getJSONArray(name);
        if (array == null) {
            array = new JSONArray();
            root.put(name, array);
        }
        return array;
    }

    /**
     * A file as uploaded: its original name and bytes.
     */
    public static class Upload {
        public final String filename;
        public final byte[] bytes;

        public Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }
}
