// Stand-in for the app's own backend (not available here), the mini-program part: the signed-in user's
// information, encrypted by the server (AES with a key only the server holds, URL-safe Base64), which
// the app hands to H5 applets as their id_token.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class MiniProgramEndpoints implements BackendServer.Endpoints {

    private final BackendServer backend;
    private final byte[] key = new byte[16];

    MiniProgramEndpoints(BackendServer backend) {
        this.backend = backend;
        new SecureRandom().nextBytes(key);
    }

    @Override
    public Object answer(String path, Map<String, String> p, JSONObject user, String token) {
        switch (path) {
            case "appUserInfo/byToken": {
                JSONObject data = new JSONObject();
                data.put("secretData", encrypt(backend.userData(user, token).toJSONString()));
                return BackendServer.reply(0, "success", data);
            }
            default:
                return null;
        }
    }

    private String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
