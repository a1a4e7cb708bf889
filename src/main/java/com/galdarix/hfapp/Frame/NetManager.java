package com.galdarix.hfapp.Frame;

import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's HTTP client: Retrofit (Gson, RxJava2) on NetConfig.BaseUrl, or on a given base URL.
 * Every request carries the stored user's token as "authorization". Replies come back on the main
 * thread to view.onResponse(whichApi, body), failures to view.onError(whichApi, throwable).
 */
public class NetManager {
    private static volatile NetManager netManager;
    private INetService netService;
    private String netServiceBaseUrl;

    private NetManager() {
    }

    public static NetManager getNetManager() {
        if (netManager == null) {
            synchronized (NetManager.class) {
                if (netManager == null) {
                    netManager = new NetManager();
                }
            }
        }
        return netManager;
    }

    /** The client every request of the app goes through: sends the stored token. */
    public static OkHttpClient getOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                        Request request = chain.request();
                        String token = getToken();
                        if (token != null && !token.isEmpty() && request.header("authorization") == null) {
                            request = request.newBuilder().header("authorization", token).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    static String getToken() {
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        return userInfo == null ? null : userInfo.getToken();
    }

    /** The service on NetConfig.BaseUrl, or on baseUrl[0] when one is given. */
    public INetService getNetService(String... baseUrl) {
        if (baseUrl != null && baseUrl.length > 0 && baseUrl[0] != null) {
            return create(baseUrl[0]);
        }
        // NetConfig.BaseUrl may be pointed elsewhere at run time; the cached service follows it.
        if (netService == null || !NetConfig.BaseUrl.equals(netServiceBaseUrl)) {
            netServiceBaseUrl = NetConfig.BaseUrl;
            netService = create(netServiceBaseUrl);
        }
        return netService;
    }

    private INetService create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(INetService.class);
    }

    public <T> void method(Observable<T> observable, final ICommonView view, final int whichApi) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> view.onResponse(whichApi, t), e -> view.onError(whichApi, e));
    }
}
