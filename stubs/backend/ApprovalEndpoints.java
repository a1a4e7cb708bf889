// Stand-in for the app's own backend (not available here), the approval part: pages of the approvals
// section in one state (approveStatus 0 pending, 1 approved), latest update first and paged by the last
// approveId shown (-1 = from the first), searched by text and filtered by steps and update time; the
// pending approvals counted by type and, for one source, by type and step; one approval's record.
// Works on the server's state.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ApprovalEndpoints implements BackendServer.Endpoints {
    /** The fields the list's text search looks in. */
    private static final String[] TEXT_FIELDS = {"mainTitle", "approveTypeName", "sourceName", "stepName", "subTitleOne",
            "subTitleTwo", "subTitleThree", "subTitleFour", "subTitleFive", "subTitleSix", "subTitleSeven", "subTitleEight", "subTitleNine"};

    private final BackendServer backend;

    ApprovalEndpoints(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public Object answer(String path, Map<String, String> p, JSONObject user, String token) {
        switch (path) {
            case "new/homePage/app/approve/list":
                return page(p);
            case "new/homePage/todo/group": {
                Map<Integer, JSONObject> groups = new LinkedHashMap<>();
                for (JSONObject approval : pending()) {
                    JSONObject group = groups.computeIfAbsent(approval.getInteger("type"), type -> {
                        JSONObject g = new JSONObject(true);
                        g.put("type", type);
                        g.put("source", approval.getString("source"));
                        g.put("sourceName", approval.getString("approveTypeName"));
                        g.put("toDoSourceCount", 0);
                        return g;
                    });
                    group.put("toDoSourceCount", group.getIntValue("toDoSourceCount") + 1);
                }
                return BackendServer.reply(0, "success", new JSONArray(new ArrayList<>(groups.values())));
            }
            case "new/homePage/todo/sort": {
                Map<String, JSONObject> sorts = new LinkedHashMap<>();
                for (JSONObject approval : pending()) {
                    if (!approval.getString("source").equals(p.get("source"))) {
                        continue;
                    }
                    JSONObject sort = sorts.computeIfAbsent(approval.getString("type") + ":" + approval.getString("step"), key -> {
                        JSONObject s = new JSONObject(true);
                        s.put("type", approval.getInteger("type"));
                        s.put("step", approval.getInteger("step"));
                        s.put("toDoName", approval.getString("stepName"));
                        s.put("toDoCount", 0);
                        return s;
                    });
                    sort.put("toDoCount", sort.getIntValue("toDoCount") + 1);
                }
                return BackendServer.reply(0, "success", new JSONArray(new ArrayList<>(sorts.values())));
            }
            case "homePage/approve/schedule": {
                JSONObject approval = MessageEndpoints.find(MessageEndpoints.records(backend, "approvals"), "approveId", p.get("approveId"));
                if (approval == null || !approval.getString("source").equals(p.get("source"))) {
                    return BackendServer.reply(-1, "审批不存在", null);
                }
                JSONObject data = new JSONObject();
                data.put("recordsBean", approval);
                return BackendServer.reply(0, "success", data);
            }
            default:
                return null;
        }
    }

    private List<JSONObject> pending() {
        List<JSONObject> pending = new ArrayList<>();
        for (JSONObject approval : MessageEndpoints.records(backend, "approvals")) {
            if (approval.getIntValue("approveStatus") == 0) {
                pending.add(approval);
            }
        }
        return pending;
    }

    /** One page of approvals in the state asked for, matching the search and steps, and how many match. */
    private JSONObject page(Map<String, String> p) {
        String status = MessageEndpoints.isEmpty(p.get("approveStatus")) ? "0" : p.get("approveStatus");
        String text = p.get("param");
        List<String> steps = MessageEndpoints.isEmpty(p.get("step")) ? null : List.of(p.get("step").split(","));
        Long before = MessageEndpoints.isEmpty(p.get("updateTime")) ? null : Long.valueOf(p.get("updateTime"));
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject approval : MessageEndpoints.records(backend, "approvals")) {
            if (status.equals(approval.getString("approveStatus")) && (steps == null || steps.contains(approval.getString("step")))
                    && (before == null || approval.getLongValue("updateTime") < before) && contains(approval, text)) {
                matching.add(approval);
            }
        }
        matching.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("updateTime"))
                .thenComparingInt(a -> a.getIntValue("approveId")).reversed());
        int from = 0;
        String after = p.getOrDefault("approveId", "-1");
        for (int i = 0; !"-1".equals(after) && i < matching.size(); i++) {
            if (after.equals(matching.get(i).getString("approveId"))) {
                from = i + 1;
            }
        }
        int pageSize = Integer.parseInt(p.getOrDefault("pageSize", "20"));
        from += (Integer.parseInt(p.getOrDefault("pageNum", "1")) - 1) * pageSize;
        JSONArray records = new JSONArray();
        for (int i = Math.max(from, 0); i < matching.size() && records.size() < pageSize; i++) {
            JSONObject record = new JSONObject(new LinkedHashMap<>(matching.get(i)));
            record.remove("approveStatus");
            record.remove("updateTime");
            records.add(record);
        }
        JSONObject data = new JSONObject(true);
        data.put("total", matching.size());
        data.put("records", records);
        return BackendServer.reply(0, "success", data);
    }

    private static boolean contains(JSONObject approval, String text) {
        if (MessageEndpoints.isEmpty(text)) {
            return true;
        }
        for (String field : TEXT_FIELDS) {
            String value = approval.getString(field);
            if (value != null && value.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
