// Stand-in for the app's own backend (not available here), the "My" part: the user's avatar, the archives
// and business-card mini-programs (section myApplets), checking the old password and setting a new one
// (the app sends both AES-encrypted with a key the server issued). Works on the server's state.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class MyEndpoints implements BackendServer.Endpoints {
    private final BackendServer backend;

    MyEndpoints(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public Object answer(String path, Map<String, String> p, JSONObject user, String token) {
        switch (path) {
            case "appUser/update/avatar": {
                String avatar = p.get("avatar");
                if (avatar == null || avatar.isEmpty()) {
                    return BackendServer.reply(-1, "头像地址不能为空", false);
                }
                user.put("avatar", avatar);
                return BackendServer.reply(0, "success", true);
            }
            case "homePage/information/applet":
                return BackendServer.reply(0, "success", backend.data.getJSONObject("myApplets"));
            case "appUser/check/upms/old/password":
                // the staff check answers with a list (the systems whose password changes with it)
                return oldPasswordMatches(user, p)
                        ? BackendServer.reply(0, "success", new JSONArray())
                        : BackendServer.reply(-1, "原密码错误", null);
            case "appUser/check/crm/old/password":
                return oldPasswordMatches(user, p)
                        ? BackendServer.reply(0, "success", true)
                        : BackendServer.reply(-1, "原密码错误", false);
            case "appUser/update/upms/password":
            case "appUser/update/crm/password": {
                String password = backend.decrypt(p.get("newPassword"));
                if (password == null || password.isEmpty()) {
                    return BackendServer.reply(-1, "新密码不能为空", false);
                }
                if (!password.equals(backend.decrypt(p.get("reNewPassword")))) {
                    return BackendServer.reply(-1, "两次输入的密码不一致", false);
                }
                user.put("password", password);
                return BackendServer.reply(0, "success", true);
            }
            default:
                return null;
        }
    }

    private boolean oldPasswordMatches(JSONObject user, Map<String, String> p) {
        String oldPassword = backend.decrypt(p.get("oldPassword"));
        return oldPassword != null && oldPassword.equals(user.getString("password"));
    }
}
