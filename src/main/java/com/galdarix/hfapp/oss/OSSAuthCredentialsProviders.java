/*
 * Supplies OSS STS credentials to the SDK by fetching them from an auth server on demand.
 * getFederationToken sends a blocking GET carrying the stored user token and checks the JSON code.
 * It then saves the returned key fields to the user data store and builds a federation token with
 * the server's expiration. Any failure is rethrown as ClientException, and the server URL can be
 * replaced after construction.
 */
package com.galdarix.hfapp.oss;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OSSAuthCredentialsProviders extends OSSFederationCredentialProvider {

    /**
     * Read on each token request, so a URL set through setAuthServerUrl applies to the next fetch.
     */
    private String mAuthServerUrl;
    private Context context;

    public OSSAuthCredentialsProviders(Context context, String authServerUrl) {
        super();
        this.context = context;
        this.mAuthServerUrl = authServerUrl;
    }

    public void setAuthServerUrl(String url) {
        this.mAuthServerUrl = url;
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {

        try {
            String token = UserDataStore.getInstance().getUserInfo().getToken();

            OkHttpClient client = new OkHttpClient();
            // The call blocks, so it must run off the main thread; the stored user token goes in
            // the authorization header.
            Request request = new Request.Builder().get().url(this.mAuthServerUrl).addHeader("authorization", token).build();
            Call call = client.newCall(request);
            Response httpResponse = call.execute();
            String response = httpResponse.body().string();
            OSSFederationToken federationToken = null;
            if (response != null) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                // The expected body is code, msg and data holding keyId, keySecret, securityToken
                // and expiration. Code 0 means success; any other code becomes a ClientException,
                // so code 2 with msg x gives "errorCode: 2| errorMessage: x".
                int code = jsonObject.getIntValue("code");
                JSONObject data = jsonObject.getJSONObject("data");
                if (code != 0) {
                    int errorCode = jsonObject.getIntValue("code");
                    String errorMessage = jsonObject.getString("msg");
                    throw new ClientException("errorCode: " + errorCode + "| errorMessage: " + errorMessage);
                }

                String keyId = data.getString("keyId");
                String keySecret = data.getString("keySecret");
                String securityToken = data.getString("securityToken");
                //并将OSS参数存储到本地SP
                JSONObject ossinfo = new JSONObject();
                ossinfo.put("keyId", keyId);
                ossinfo.put("keySecret", keySecret);
                ossinfo.put("securityToken", securityToken);

                // Merges the three key fields into the stored user info; expiration is not stored.
                UserDataStore.getInstance().updateUserInfo(ossinfo.getInnerMap());

                String expiration = data.getString("expiration");
                federationToken = new OSSFederationToken(keyId, keySecret, securityToken, expiration);
            }

            return federationToken;
        } catch (Exception e) {
            e.printStackTrace();
            throw new ClientException(e);
        }
    }

    public interface AuthDecoder{
        public String decode(String data);
    }

    private OSSAuthCredentialsProvider.AuthDecoder mDecoder;
    public void setDecoder(OSSAuthCredentialsProvider.AuthDecoder d) {
        mDecoder = d;
    }
}
