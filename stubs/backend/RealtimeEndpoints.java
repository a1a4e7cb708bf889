// Stand-in for the app's own backend (not available here), the real-time part: MQTT credentials (an access key
// per user and the MQTT tokens issued for it, which the MQTT broker stand-in checks with checkMqtt), the app
// token refresh the MQTT "deal_mqtt" message asks for, and the activity logs and location logs the app posts
// (kept in the order they arrive).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RealtimeEndpoints implements BackendServer.Endpoints {
    private final BackendServer backend;
    /** mqttToken -> the access key it was issued for */
    private final Map<String, String> mqttTokens = new HashMap<>();
    /** the logs posted to activityLogs/saveLogs, one record each */
    public final List<JSONObject> activityLogs = new ArrayList<>();
    /** how many posts to activityLogs/saveLogs brought them */
    public int logBatches;
    /** the bodies posted to activityLogs/addActivityLogs, with the poster's userId */
    public final List<JSONObject> locationLogs = new ArrayList<>();

    RealtimeEndpoints(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public Object answer(String path, Map<String, String> p, JSONObject user, String token) {
        switch (path) {
            case "backend/get/mqttToken":
                if (p.get("topicList") == null || p.get("topicList").isEmpty()) {
                    return BackendServer.reply(-1, "topicList为空", null);
                }
                user.remove("mqttToken");
                return BackendServer.reply(0, "success", mqttCredentials(user, new JSONObject()));
            case "new/homePage/updateKey": {
                String fresh = UUID.randomUUID().toString().replace("-", "");
                backend.tokens.put(fresh, user);
                JSONObject data = new JSONObject();
                data.put("token", fresh);
                return BackendServer.reply(0, "success", data);
            }
            case "activityLogs/saveLogs": {
                JSONArray logs = JSON.parseArray(p.get("activityLogsVoList"));
                if (logs == null || logs.isEmpty()) {
                    return BackendServer.reply(-1, "日志为空", null);
                }
                logBatches++;
                logs.forEach(log -> activityLogs.add((JSONObject) log));
                return BackendServer.reply(0, "success", null);
            }
            case "activityLogs/addActivityLogs": {
                JSONObject log = new JSONObject();
                log.put("userId", user.getIntValue("userId"));
                log.put("logBody", p.get("logBody"));
                log.put("logSource", p.get("logSource"));
                locationLogs.add(log);
                return BackendServer.reply(0, "success", null);
            }
            default:
                return null;
        }
    }

    /**
     * Puts the user's MQTT access key and token (issuing them when the user has none) into data. The token's
     * expiry is not sent: the app merges the reply into its stored user, whose "validTime" is the STS keys' expiry.
     */
    JSONObject mqttCredentials(JSONObject user, JSONObject data) {
        if (user.getString("mqttAk") == null) {
            user.put("mqttAk", "AK" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        }
        if (user.getString("mqttToken") == null) {
            String mqttToken = UUID.randomUUID().toString().replace("-", "");
            mqttTokens.put(mqttToken, user.getString("mqttAk"));
            user.put("mqttToken", mqttToken);
        }
        data.put("mqttAk", user.getString("mqttAk"));
        data.put("mqttToken", user.getString("mqttToken"));
        return data;
    }

    /** The device and push registration ids the user's devices sent (message/device/add, addRegistrationId). */
    public List<String> devices(String phone) {
        return backend.devices.getOrDefault(phone, new ArrayList<>());
    }

    /** For the OSS stand-in: the secret of STS credentials the backend issued (videoSign/sts/token/android), or null. */
    public String stsSecret(String keyId) {
        for (BackendServer.Endpoints area : backend.areas) {
            if (area instanceof HomeEndpoints) {
                for (JSONObject sts : ((HomeEndpoints) area).stsTokens.values()) {
                    if (sts.getString("keyId").equals(keyId)) {
                        return sts.getString("keySecret");
                    }
                }
            }
        }
        return null;
    }

    /** The broker's check: user name "Token|ak|instance", password "RW|token" with a token issued for that key. */
    public boolean checkMqtt(String username, String password) {
        String[] parts = username == null ? new String[0] : username.split("\\|");
        if (parts.length != 3 || !"Token".equals(parts[0]) || password == null || !password.startsWith("RW|")) {
            return false;
        }
        return parts[1].equals(mqttTokens.get(password.substring(3)));
    }
}
