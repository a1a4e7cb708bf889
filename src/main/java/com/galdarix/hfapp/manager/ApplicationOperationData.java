package com.galdarix.hfapp.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.hfapp.manager.application.ApplicationUtils;

import java.util.concurrent.atomic.AtomicReference;

//程序操作数据管理


public class ApplicationOperationData
{
    /**
     * Plain in-memory flags, not saved to preferences, so they reset whenever the process
     * restarts.
     */
    private boolean showVersionUpdate;
    private boolean isLoginToHomePage;
    private boolean isFirstOpenHomeOnResume=true;
    private String token;
    private SharedPreferences sp;
    //记录没有地理权限时，第一次打开的状态

    private boolean permissionLocationFirstState ;

    /**
     * Opens the "mainPreferences" file on first use. ApplicationUtils must already hold the
     * application by then.
     */
    public SharedPreferences getSp() {
        if (sp==null){
            sp=ApplicationUtils.getInstance().getApplication()
                    .getSharedPreferences("mainPreferences",Context.MODE_PRIVATE);
        }
        return sp;
    }

    public void setSp(SharedPreferences sp) {
        this.sp = sp;
    }

    private static final AtomicReference<ApplicationOperationData> instance = new AtomicReference<ApplicationOperationData>();

    private ApplicationOperationData()
    {
    }

    /**
     * Lock-free singleton. If two threads race, the loser's new object is dropped and every caller
     * gets the single stored instance.
     */
    public static ApplicationOperationData getInstance()
    {
        for (; ; )
        {
            ApplicationOperationData current = instance.get();
            if (current != null)
            {
                return current;
            }
            current = new ApplicationOperationData();
            if (instance.compareAndSet(null, current))
            {
                return current;
            }
        }
    }

    public boolean isShowVersionUpdate()
    {
        return showVersionUpdate;
    }

    public void setShowVersionUpdate(boolean showVersionUpdate)
    {
        this.showVersionUpdate = showVersionUpdate;
    }

    public boolean isLoginToHomePage()
    {
        return isLoginToHomePage;
    }

    public void setLoginToHomePage(boolean loginToHomePage)
    {
        isLoginToHomePage = loginToHomePage;
    }

    public boolean isFirstOpenHomeOnResume() {
        return isFirstOpenHomeOnResume;
    }

    public void setFirstOpenHomeOnResume(boolean firstOpenHomeOnResume) {
        isFirstOpenHomeOnResume = firstOpenHomeOnResume;
    }

    /**
     * Once the field is non-null it is returned without rereading preferences. On a cache miss, a
     * blank stored "Token" gives null.
     */
    public String getToken() {
        if (token !=null){
            return  token  ;
        }
        String stored=getSp().getString("Token", "");
        if (stored.trim().length()>0){
            token=stored;
            return token;
        }
        return null;
    }

    /**
     * The field is updated at once, and the preference write goes out asynchronously through
     * apply().
     */
    public void setToken(String token) {
        this.token = token;
        getSp().edit().putString("Token",token).apply();

    }

    /**
     * Only true is cached. While the value is false, every call rereads preferences, so a true
     * saved there is picked up.
     */
    public boolean getPermissionLocationFirstState() {
        if (permissionLocationFirstState){
            return true;
        }
        permissionLocationFirstState=getSp().getBoolean("permissionLocationFirstState",false);
        return permissionLocationFirstState;
    }

    public void setPermissionLocationFirstState(boolean permissionLocationFirstState) {
        this.permissionLocationFirstState = permissionLocationFirstState;
        getSp().edit().putBoolean("permissionLocationFirstState",permissionLocationFirstState).apply();
    }
}
