// Stand-in for the app's own backend (not available here), the contract-video part: the videos already uploaded
// for signed contracts (section videoFiles: md5, contractNo, filePath, coverPicture), looked up by the MD5 of a
// file the user picks, so a video uploaded before is not sent again.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class VideoSignEndpoints implements BackendServer.Endpoints {

    private final BackendServer backend;

    VideoSignEndpoints(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public Object answer(String path, Map<String, String> p, JSONObject user, String token) {
        if (!"videoSign/get/file".equals(path)) {
            return null;
        }
        JSONArray found = new JSONArray();
        for (Object o : backend.data.getJSONArray("videoFiles")) {
            JSONObject file = (JSONObject) o;
            if (file.getString("md5").equals(p.get("md5"))) {
                JSONObject info = new JSONObject();
                info.put("contractNo", file.getString("contractNo"));
                info.put("filePath", file.getString("filePath"));
                info.put("coverPicture", file.getString("coverPicture"));
                found.add(info);
            }
        }
        JSONObject data = new JSONObject();
        data.put("filePaths", found);
        return BackendServer.reply(0, "success", data);
    }
}
