// Stand-in for the app's own backend (not available here), the home part: the home page's to-do and
// message cards, popups and unread counts (computed from the messages and approvals sections, which it
// only reads), notices and who has read them, data indicators and each user's order of them, applets
// (often-used per user, quick, schedule, groups), banners, the user's companies and the company switch,
// STS credentials for OSS uploads, and the login log.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class HomeEndpoints implements BackendServer.Endpoints {
    /** How many to-dos and unread messages the home page's cards show. */
    private static final int CARD_SIZE = 5;
    /** How long STS credentials stay valid. */
    private static final long STS_VALIDITY = 60 * 60 * 1000L;

    private final BackendServer backend;
    private final SecureRandom random = new SecureRandom();
    /** userId -> ids of the messages whose popup the user has been shown */
    private final Map<Integer, Set<Integer>> popupsShown = new HashMap<>();
    /** userId -> indicator ids in the order the user sorted them */
    private final Map<Integer, List<Integer>> indicatorOrders = new HashMap<>();
    /** userId -> appletIds of the user's often-used applets, in the user's order */
    private final Map<Integer, List<Integer>> oftenApplets = new HashMap<>();
    /** securityToken -> the STS credentials issued with it */
    final Map<String, JSONObject> stsTokens = new HashMap<>();
    /** the home page's login log: {userId, time} */
    public final List<JSONObject> loginLogs = new ArrayList<>();

    HomeEndpoints(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public Object answer(String path, Map<String, String> p, JSONObject user, String token) {
        int userId = user.getIntValue("userId");
        switch (path) {
            case "new/homePage/page/msg/todo/new": {
                JSONObject data = new JSONObject();
                data.put("appDingTalkVOS", newest(pendingApprovals(), "approveId", CARD_SIZE));
                data.put("messageInfos", newest(unreadMessages(), "messageId", CARD_SIZE));
                return BackendServer.reply(0, "success", data);
            }
            case "message/popup": {
                Set<Integer> shown = popupsShown.getOrDefault(userId, new HashSet<>());
                JSONArray popups = new JSONArray();
                for (JSONObject message : unreadMessages()) {
                    if (message.getBooleanValue("popup") && !shown.contains(message.getIntValue("messageId"))) {
                        JSONObject popup = new JSONObject();
                        for (String field : new String[]{"messageId", "title", "body", "url", "gmtCreated", "showType"}) {
                            popup.put(field, message.get(field));
                        }
                        popups.add(popup);
                    }
                }
                return BackendServer.reply(0, "success", popups);
            }
            case "message/popup/update": {
                List<Integer> ids = ids(p.get("msgIds"));
                if (ids.isEmpty()) {
                    return BackendServer.reply(-1, "消息id不能为空", false);
                }
                popupsShown.computeIfAbsent(userId, k -> new HashSet<>()).addAll(ids);
                return BackendServer.reply(0, "success", true);
            }
            case "message/unread/event": {
                List<JSONObject> messages = unreadMessages();
                List<JSONObject> approvals = pendingApprovals();
                JSONObject data = new JSONObject();
                data.put("msgSize", messages.size());
                data.put("msgId", maxId(list("messages"), "messageId"));
                data.put("toDoSize", approvals.size());
                data.put("toDoId", maxId(approvals, "approveId"));
                return BackendServer.reply(0, "success", data);
            }
            case "message/notices/list": {
                List<JSONObject> notices = list("notices");
                notices.sort(Comparator.comparingLong((JSONObject n) -> n.getLongValue("gmtCreated")).reversed());
                JSONArray data = new JSONArray();
                for (JSONObject notice : notices) {
                    data.add(notice(notice, userId));
                }
                return BackendServer.reply(0, "success", data);
            }
            case "message/notices/details": {
                JSONObject notice = find(list("notices"), "noticeId", p.get("noticeId"));
                if (notice == null) {
                    return BackendServer.reply(-1, "公告不存在", null);
                }
                JSONArray readBy = notice.getJSONArray("readBy");
                if (!readBy.contains(userId)) {
                    readBy.add(userId);
                }
                return BackendServer.reply(0, "success", notice(notice, userId));
            }
            case "new/homePage/list/dataIndicators": {
                List<JSONObject> indicators = list("indicators");
                List<Integer> order = indicatorOrders.get(userId);
                indicators.sort(Comparator.comparingInt((JSONObject i) -> position(order, i.getIntValue("indicatorsId")))
                        .thenComparingInt(i -> i.getIntValue("showOrder")));
                JSONObject data = new JSONObject();
                data.put("dataExplain", backend.data.getJSONObject("indicatorExplain"));
                data.put("dataIndicatorsEntities", indicators);
                return BackendServer.reply(0, "success", data);
            }
            case "homePage/indicator/order": {
                List<Integer> order = ids(p.get("indicatorsId"));
                for (Integer id : order) {
                    if (find(list("indicators"), "indicatorsId", String.valueOf(id)) == null) {
                        return BackendServer.reply(-1, "指标不存在：" + id, false);
                    }
                }
                indicatorOrders.put(userId, order);
                return BackendServer.reply(0, "success", true);
            }
            case "homePage/list/often": {
                JSONArray data = new JSONArray();
                for (Integer appletId : often(userId)) {
                    JSONObject applet = find(list("applets"), "appletId", String.valueOf(appletId));
                    if (applet != null && named(applet, p.get("param"))) {
                        data.add(applet(applet));
                    }
                }
                return BackendServer.reply(0, "success", data);
            }
            case "homePage/list/applet":
                return BackendServer.reply(0, "success", applets(a -> named(a, p.get("param"))));
            case "new/homePage/list/quick/applet":
                return BackendServer.reply(0, "success", applets(a -> a.getBooleanValue("quick")));
            case "new/homePage/list/quick/schedule": {
                JSONArray schedule = applets(a -> a.getBooleanValue("schedule"));
                return BackendServer.reply(0, "success", schedule.isEmpty() ? null : schedule.get(0));
            }
            case "homePage/get/applet/group": {
                JSONArray data = new JSONArray();
                for (JSONObject group : list("appletGroups")) {
                    JSONArray applets = new JSONArray();
                    for (Object appletId : group.getJSONArray("appletIds")) {
                        JSONObject applet = find(list("applets"), "appletId", String.valueOf(appletId));
                        if (applet != null && named(applet, p.get("param"))) {
                            applets.add(applet(applet));
                        }
                    }
                    if (!applets.isEmpty() || isEmpty(p.get("param"))) {
                        JSONObject out = new JSONObject();
                        out.put("groupId", group.getString("groupId"));
                        out.put("groupName", group.getString("groupName"));
                        out.put("appletsList", applets);
                        data.add(out);
                    }
                }
                return BackendServer.reply(0, "success", data);
            }
            case "homePage/applets/save":
            case "homePage/applets/remove": {
                // the app sends the applet's numeric id (appletId) as "appId"
                JSONObject applet = find(list("applets"), "appletId", p.get("appId"));
                if (applet == null) {
                    return BackendServer.reply(-1, "小程序不存在", false);
                }
                List<Integer> often = often(userId);
                Integer appletId = applet.getInteger("appletId");
                if (path.endsWith("save")) {
                    if (!often.contains(appletId)) {
                        often.add(appletId);
                    }
                } else {
                    often.remove(appletId);
                }
                return BackendServer.reply(0, "success", true);
            }
            case "homePage/list/often/order": {
                List<Integer> order = ids(p.get("appletId"));
                for (Integer id : order) {
                    if (find(list("applets"), "appletId", String.valueOf(id)) == null) {
                        return BackendServer.reply(-1, "小程序不存在：" + id, false);
                    }
                }
                oftenApplets.put(userId, order);
                return BackendServer.reply(0, "success", true);
            }
            case "new/homePage/get/slideShow":
                return BackendServer.reply(0, "success", backend.data.getJSONArray("banners"));
            case "appUser/list/firm": {
                JSONArray firms = user.getJSONArray("companies");
                return BackendServer.reply(0, "success", firms == null ? new JSONArray() : firms);
            }
            case "appUser/update/company": {
                JSONArray firms = user.getJSONArray("companies");
                JSONObject firm = firms == null ? null : find(firms.toJavaList(JSONObject.class), "firmId", p.get("firmId"));
                if (firm == null) {
                    return BackendServer.reply(-1, "您不属于该企业", null);
                }
                user.put("lastLoginCompany", firm.getIntValue("firmId"));
                return BackendServer.reply(0, "success", null);
            }
            case "videoSign/sts/token/android": {
                JSONObject sts = new JSONObject();
                sts.put("keyId", "STS." + randomHex(12));
                sts.put("keySecret", randomHex(20));
                sts.put("securityToken", UUID.randomUUID().toString().replace("-", ""));
                sts.put("validTime", System.currentTimeMillis() + STS_VALIDITY);
                stsTokens.put(sts.getString("securityToken"), sts);
                return BackendServer.reply(0, "success", sts);
            }
            case "new/homePage/save/log": {
                JSONObject log = new JSONObject();
                log.put("userId", userId);
                log.put("time", System.currentTimeMillis());
                loginLogs.add(log);
                return BackendServer.reply(0, "success", null);
            }
            default:
                return null;
        }
    }

    /** The records of a section of the server's state (the records themselves, not copies). */
    private List<JSONObject> list(String section) {
        JSONArray records = backend.data.getJSONArray(section);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; records != null && i < records.size(); i++) {
            list.add(records.getJSONObject(i));
        }
        return list;
    }

    private List<JSONObject> unreadMessages() {
        List<JSONObject> unread = new ArrayList<>();
        for (JSONObject message : list("messages")) {
            if (message.getIntValue("readStatus") == 0) {
                unread.add(message);
            }
        }
        return unread;
    }

    private List<JSONObject> pendingApprovals() {
        List<JSONObject> pending = new ArrayList<>();
        for (JSONObject approval : list("approvals")) {
            if (approval.getIntValue("approveStatus") == 0) {
                pending.add(approval);
            }
        }
        return pending;
    }

    /** At most size records, the highest ids first. */
    private static JSONArray newest(List<JSONObject> records, String idField, int size) {
        List<JSONObject> sorted = new ArrayList<>(records);
        sorted.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue(idField)).reversed());
        return new JSONArray(new ArrayList<>(sorted.subList(0, Math.min(size, sorted.size()))));
    }

    private static int maxId(List<JSONObject> records, String idField) {
        int max = 0;
        for (JSONObject record : records) {
            max = Math.max(max, record.getIntValue(idField));
        }
        return max;
    }

    private static JSONObject find(List<JSONObject> records, String idField, String id) {
        for (JSONObject record : records) {
            if (id != null && id.equals(record.getString(idField))) {
                return record;
            }
        }
        return null;
    }

    /** The numbers of a comma-separated list ("3,7,9" or "3,8,"); empty parts are skipped. */
    private static List<Integer> ids(String text) {
        List<Integer> ids = new ArrayList<>();
        for (String part : (text == null ? "" : text).split(",")) {
            if (!part.trim().isEmpty()) {
                ids.add(Integer.valueOf(part.trim()));
            }
        }
        return ids;
    }

    /** Where an id stands in a user's order; ids the user never sorted come after the sorted ones. */
    private static int position(List<Integer> order, int id) {
        int at = order == null ? -1 : order.indexOf(id);
        return at < 0 ? Integer.MAX_VALUE : at;
    }

    /** A notice as the app reads it: with the user's read state (1 read) and without who read it. */
    private static JSONObject notice(JSONObject notice, int userId) {
        JSONObject out = new JSONObject(new HashMap<>(notice));
        out.remove("readBy");
        out.put("state", notice.getJSONArray("readBy").contains(userId) ? 1 : 0);
        return out;
    }

    /** The user's often-used applets: the applets marked often until the user changes the list. */
    private List<Integer> often(int userId) {
        return oftenApplets.computeIfAbsent(userId, k -> {
            List<Integer> often = new ArrayList<>();
            for (JSONObject applet : list("applets")) {
                if (applet.getBooleanValue("often")) {
                    often.add(applet.getInteger("appletId"));
                }
            }
            return often;
        });
    }

    private JSONArray applets(java.util.function.Predicate<JSONObject> which) {
        JSONArray applets = new JSONArray();
        for (JSONObject applet : list("applets")) {
            if (which.test(applet)) {
                applets.add(applet(applet));
            }
        }
        return applets;
    }

    /** An applet as the app reads it (HFAppletBean), without the server's own marks. */
    private static JSONObject applet(JSONObject applet) {
        JSONObject out = new JSONObject(new HashMap<>(applet));
        out.remove("often");
        out.remove("quick");
        out.remove("schedule");
        return out;
    }

    private static boolean named(JSONObject applet, String param) {
        return isEmpty(param) || applet.getString("appletName").contains(param);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private String randomHex(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            hex.append(String.format("%02x", random.nextInt(256)));
        }
        return hex.toString();
    }
}
