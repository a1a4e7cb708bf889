// Stand-in for the app's own backend (not available here), the message part: pages of the messages
// section, newest first and paged by the last message id shown (-2 = from the newest), filtered by
// source, creation date range, read state and text; the count of messages per source; a message's
// detail; marking one, several or all read; deleting one or several. Works on the server's state.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MessageEndpoints implements BackendServer.Endpoints {
    private final BackendServer backend;

    MessageEndpoints(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public Object answer(String path, Map<String, String> p, JSONObject user, String token) {
        switch (path) {
            case "message/page/message/list":
                return page(p, p.get("readStatus"));
            case "message/page/unread/message":
                return page(p, "0");
            case "message/page/read/message":
                return page(p, "1");
            case "new/homePage/msg/group": {
                // each source with the number of its messages in the read state asked for (unread when none)
                String readStatus = isEmpty(p.get("readStatus")) ? "0" : p.get("readStatus");
                Map<Integer, JSONObject> groups = new LinkedHashMap<>();
                for (JSONObject message : records(backend, "messages")) {
                    JSONObject group = groups.computeIfAbsent(message.getInteger("messageSource"), source -> {
                        JSONObject g = new JSONObject(true);
                        g.put("source", source);
                        g.put("sourceName", message.getString("sourceName"));
                        g.put("msgSourceCount", 0);
                        return g;
                    });
                    if (readStatus.equals(message.getString("readStatus"))) {
                        group.put("msgSourceCount", group.getIntValue("msgSourceCount") + 1);
                    }
                }
                return BackendServer.reply(0, "success", new JSONArray(new ArrayList<>(groups.values())));
            }
            case "backend/messageInfoDetail": {
                JSONObject message = find(records(backend, "messages"), "messageId", p.get("messageId"));
                if (message == null) {
                    return BackendServer.reply(-1, "消息不存在", null);
                }
                JSONObject info = new JSONObject(true);
                for (String field : new String[]{"title", "body", "url", "attributeBody", "gmtCreated", "filePathList"}) {
                    info.put(field, message.get(field));
                }
                JSONObject data = new JSONObject();
                data.put("messageInfo", info);
                return BackendServer.reply(0, "success", data);
            }
            case "message/save/status": {
                List<JSONObject> messages = byIds(p.get("msgIds"));
                if (messages == null) {
                    return BackendServer.reply(-1, "消息不存在", false);
                }
                messages.forEach(m -> m.put("readStatus", 1));
                return BackendServer.reply(0, "success", true);
            }
            case "message/save/allStatus":
                records(backend, "messages").forEach(m -> m.put("readStatus", 1));
                return BackendServer.reply(0, "success", null);
            case "message/delete":
            case "message/delete/batch": {
                List<JSONObject> messages = byIds(p.getOrDefault("msgIds", p.get("msgId")));
                if (messages == null) {
                    return BackendServer.reply(-1, "消息不存在", false);
                }
                backend.data.getJSONArray("messages").removeAll(messages);
                return BackendServer.reply(0, "success", true);
            }
            default:
                return null;
        }
    }

    /** One page of messages matching the filters, and how many match in all. */
    private JSONObject page(Map<String, String> p, String readStatus) {
        List<String> sources = isEmpty(p.get("messageSource")) ? null : List.of(p.get("messageSource").split(","));
        Long from = isEmpty(p.get("startTime")) ? null : dayStart(p.get("startTime"), 0);
        Long until = isEmpty(p.get("endTime")) ? null : dayStart(p.get("endTime"), 1);
        String text = p.get("param");
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject message : records(backend, "messages")) {
            long created = message.getLongValue("gmtCreated");
            if ((sources == null || sources.contains(message.getString("messageSource")))
                    && (from == null || created >= from) && (until == null || created < until)
                    && (isEmpty(readStatus) || readStatus.equals(message.getString("readStatus")))
                    && (isEmpty(text) || message.getString("title").contains(text) || message.getString("body").contains(text))) {
                matching.add(message);
            }
        }
        matching.sort(Comparator.comparingInt((JSONObject m) -> m.getIntValue("messageId")).reversed());
        int after = Integer.parseInt(p.getOrDefault("messageId", "-2"));
        int pageNum = Integer.parseInt(p.getOrDefault("pageNum", "1"));
        int pageSize = Integer.parseInt(p.getOrDefault("pageSize", "20"));
        List<JSONObject> rest = new ArrayList<>();
        for (JSONObject message : matching) {
            if (after == -2 || message.getIntValue("messageId") < after) {
                rest.add(message);
            }
        }
        JSONArray records = new JSONArray();
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < rest.size() && records.size() < pageSize; i++) {
            JSONObject record = new JSONObject(true);
            for (String field : new String[]{"messageId", "title", "body", "url", "showType", "gmtCreated", "readStatus", "messageSource", "sourceName"}) {
                record.put(field, rest.get(i).get(field));
            }
            records.add(record);
        }
        JSONObject data = new JSONObject(true);
        data.put("total", matching.size());
        data.put("records", records);
        return BackendServer.reply(0, "success", data);
    }

    /** The messages of a comma-separated id list, or null when the list is empty or an id is unknown. */
    private List<JSONObject> byIds(String ids) {
        List<JSONObject> found = new ArrayList<>();
        for (String id : (ids == null ? "" : ids).split(",")) {
            if (!id.trim().isEmpty()) {
                JSONObject message = find(records(backend, "messages"), "messageId", id.trim());
                if (message == null) {
                    return null;
                }
                found.add(message);
            }
        }
        return found.isEmpty() ? null : found;
    }

    /** Milliseconds at the start of the day (yyyy-MM-dd) plus days, in this machine's zone. */
    private static long dayStart(String date, int days) {
        return LocalDate.parse(date).plusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The records of a section of the server's state (the records themselves, not copies). */
    static List<JSONObject> records(BackendServer backend, String section) {
        JSONArray records = backend.data.getJSONArray(section);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; records != null && i < records.size(); i++) {
            list.add(records.getJSONObject(i));
        }
        return list;
    }

    static JSONObject find(List<JSONObject> records, String idField, String id) {
        for (JSONObject record : records) {
            if (id != null && id.equals(record.getString(idField))) {
                return record;
            }
        }
        return null;
    }

    static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
