/*
 * Bottom sheet that lets the user reopen mini programs, switching between a four-column grid of
 * recently used applets and a grouped list of all applets. onCreate builds the views and wires
 * both adapters to the same click handling. It then takes a snapshot of the ids of applets running
 * in the mriver app stack, loads both data sets, and marks each bean as opening or not against
 * that snapshot. Taps route by source type: mPaaS applets start through HFMriverAppletManager with
 * a launch Bundle, H5 applets open by URL, and both paths close the dialog. Closing a running
 * applet updates the snapshot and re-marks both lists, and every tab switch or data load
 * recomputes the window height.
 */
package com.galdarix.hfapp.design;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.hfapp.R;
import com.galdarix.hfapp.adapter.dialogapplet.AppletDialogAllAppletGroupListAdapter;
import com.galdarix.hfapp.adapter.dialogapplet.RecentlyAppletAdapter;
import com.galdarix.hfapp.bean.AppletSourceType;
import com.galdarix.hfapp.bean.applet.AppletGroupDataBean;
import com.galdarix.hfapp.bean.applet.AppletStarterParamBean;
import com.galdarix.hfapp.bean.home.HFAppletBean;
import com.galdarix.hfapp.local_utils.DeviceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.model.appletdata.DataBackListener;
import com.galdarix.hfapp.model.appletdata.HFAppletDataManager;
import com.galdarix.hfapp.mpaasmriver.HFMriverAppletManager;
import com.galdarix.hfapp.utils.AppletManager;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.mpaas.mriver.api.app.MriverApp;
import com.mpaas.mriver.integration.app.MRApp;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;

/**
 * 小程序的底部弹窗-全部，最近使用
 */
public class AppletBottomDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String TAG = "AppletBottomDialog";
    private Button btCloseDialog;
    private RecyclerView rvAllApplet;
    private TextView tvBottomBar;
    private LinearLayout llBottomBar;
    private RecyclerView rvRecentlyApplet;
    private ImageView ivBottomBarLeft;
    private ImageView ivBottomBarRight;
    private TextView tvAllAppletTag;
    private TextView tvTopLine;
    private AppletDialogAllAppletGroupListAdapter appletDialogAllAppletGroupListAdapter;
    private RecentlyAppletAdapter recentlyAppletAdapter;

    /**
     * The same list instance is handed to the group adapter, so loads clear and refill it in place
     * rather than reassigning it.
     */
    private List<AppletGroupDataBean.HFAppletGroupBean> allAppletData = new ArrayList<>();
    /**
     * Replaced wholesale in requestRecentlyAppletData, which is why that method pushes the new
     * list to the adapter through setDataNotify.
     */
    private List<HFAppletBean> recentlyAppletData = new ArrayList<>();
    /**
     * Ids of applets running when the dialog was created; null until initData fills it, and
     * afterwards it only shrinks, as applets are closed from this dialog.
     */
    private List<String> appletIdData;

    /**
     * Empty-state layout shown in place of the current tab's list when that list has no items.
     */
    private LinearLayout clNoDataUi;

    //标识当前的view是哪一个 1是：显示最近使用；2是：显示全部小程序
    private int dataTag = 1;

    /**
     * Only stores the context; views and data are set up in onCreate, which runs when the dialog
     * is first shown.
     */
    public AppletBottomDialog(Context context) {
        super(context, R.style.appletDialogStyle);
        mContext = context;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks views up, and initView must run before
        // initData because initData sets text and adapters on those views.
        setContentView(R.layout.applet_bottom_layout);
        initView();
        initData();
    }

    /**
     * Starts in the recently used tab (dataTag 1): the header reads the recent label, while
     * allDataBottomUi shows the grid and offers the all-applets switch in the bottom bar.
     */
    private void initData(){
        tvAllAppletTag.setText("最近使用");
        allDataBottomUi();
        appletDialogAllAppletGroupListAdapter = new AppletDialogAllAppletGroupListAdapter(mContext, allAppletData, new AppletDialogAllAppletGroupListAdapter.AppletDataClickListener() {
            @Override
            public void closeOpenedApplet(int parentAdapterPosition, int itemPosition, HFAppletBean hfAppletBean) {
                // Closing from the grouped list finishes the running session and re-marks both
                // lists, then redraws the group adapter.
                closeApplet(hfAppletBean);
                appletDialogAllAppletGroupListAdapter.notifyDataSetChanged();
            }

            @Override
            public void openApplet(int parentAdapterPosition, int itemPosition, HFAppletBean hfAppletBean) {
                // The source type decides the launch path; any value that maps to neither mPaaS
                // nor H5 only shows an unsupported-type toast and keeps the dialog open.
                AppletSourceType appletSourceType = AppletSourceType.fromValue(hfAppletBean.getSourceType());
                switch (appletSourceType){
                    case MPAAS_APPLET:
                        // At most five mPaaS sessions are allowed, counted from the snapshot: with
                        // five ids already present the tap only toasts the limit message, and with
                        // four it opens.
                        if(appletIdData.size() >= 5){
                            ToastUtil.show(mContext ,
                                    mContext.getResources().getString(R.string.max_applet_tip),
                                    2);
                        }else{
                            openAppletInBottomDialog(hfAppletBean);
                        }
                        break;
                    case H5_APPLET:
                        // mContext must be an Activity here or the cast fails; the callback adds
                        // the applet to the recent list only when the open succeeds, and otherwise
                        // toasts the returned message.
                        HFMriverAppletManager.getInstance().openH5Applet((Activity) mContext, hfAppletBean.getAppletUrl(), null, (ok, message, data)->{
                            if(ok){
                                HFAppletDataManager.getInstance().addRecentlyAppletData(hfAppletBean);
                            } else{
                                ToastUtil.show(mContext, message, 2);
                            }
                        });
                        // The dialog closes right after the open call, without waiting for its
                        // callback.
                        dismiss();
                        break;
                    default:
                        ToastUtil.show(mContext, "暂不支持该类型小程序", 2);
                        break;
                }
            }
        });
        rvAllApplet.setAdapter(appletDialogAllAppletGroupListAdapter);

        // Same handling as the grouped list, driven by taps in the recent grid.
        recentlyAppletAdapter = new RecentlyAppletAdapter(mContext, recentlyAppletData, new RecentlyAppletAdapter.RecentlyAppletDataClickListener() {
            @Override
            public void closeOpeningRecentlyApplet(int position, HFAppletBean hfAppletBean) {
                closeApplet(hfAppletBean);
                recentlyAppletAdapter.notifyDataSetChanged();
            }

            @Override
            public void openRecentlyApplet(int position, HFAppletBean hfAppletBean) {
                AppletSourceType appletSourceType = AppletSourceType.fromValue(hfAppletBean.getSourceType());
                switch (appletSourceType){
                    case MPAAS_APPLET:
                        if(appletIdData.size() >= 5){
                            ToastUtil.show(mContext, mContext.getResources().getString(R.string.max_applet_tip), 2);
                        }else{
                            openAppletInBottomDialog(hfAppletBean);
                        }
                        break;
                    case H5_APPLET:
                        HFMriverAppletManager.getInstance().openH5Applet((Activity) mContext, hfAppletBean.getAppletUrl(), null, (ok, message, data)->{
                            if(ok){
                                HFAppletDataManager.getInstance().addRecentlyAppletData(hfAppletBean);
                            } else{
                                ToastUtil.show(mContext, message, 2);
                            }
                        });
                        dismiss();
                        break;
                    default:
                        ToastUtil.show(mContext, "暂不支持该类型小程序", 2);
                        break;
                }
            }
        });
        rvRecentlyApplet.setAdapter(recentlyAppletAdapter);

        //请求数据
        appletIdData = getAppletSessionFromMpaas();
        // appletIdData was filled just above these calls because both use it to set each bean's
        // opening flag; the adapters must already exist because both requests refresh them.
        requestRecentlyAppletData();
        requestAllAppletData();

    }

    /********************
     * 关闭已打开的小程序
     */
    private void closeApplet(HFAppletBean hfAppletBean){
        // Finishes the mriver session for this applet first, then drops its id from the snapshot
        // so that the re-marking below clears its opening flag in both the grouped and the recent
        // lists.
        closeAppletInBottomDialog(hfAppletBean);
        //移除id后再去处理该数据
        appletIdData.remove(hfAppletBean.getAppId());
        dealAllAppletData(allAppletData, appletIdData);
        dealAppletData(appletIdData, recentlyAppletData );
    }

    private void initView(){
        // A transparent background, full screen width and bottom gravity make the window sit as a
        // sheet along the bottom edge.
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        lp.width = displayMetrics.widthPixels;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        tvTopLine = findViewById(R.id.v_all_applet_line);
        tvAllAppletTag = findViewById(R.id.tv_all_applet_tag);
        tvAllAppletTag.setOnClickListener(this::onClick);

        btCloseDialog = findViewById(R.id.bt_close_bottom_dialog);
        // Enlarges the close button's touch area by 12 on each side beyond its drawn bounds.
        Util.expandViewTouchDelegate(btCloseDialog, 12, 12, 12, 12);
        btCloseDialog.setOnClickListener(this::onClick);
        rvAllApplet = findViewById(R.id.rv_all_applet);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAllApplet.setLayoutManager(layoutManager);


        tvBottomBar = findViewById(R.id.tv_bottom_dialog_bottom_bar);
        llBottomBar = findViewById(R.id.ll_bottom_dialog_bottom_bar);
        llBottomBar.setOnClickListener(this::onClick);
        ivBottomBarLeft = findViewById(R.id.iv_bottom_bar_left);
        ivBottomBarRight = findViewById(R.id.iv_bottom_bar_right);

        rvRecentlyApplet = findViewById(R.id.rv_recently_applet);
        // Recent applets lay out four per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        rvRecentlyApplet.setLayoutManager(gridLayoutManager);

        clNoDataUi = findViewById(R.id.cl_applet_data_is_null);

    }


    @Override
    public void onClick(View view) {
        // The bottom bar toggles dataTag between 1 and 2 and swaps which list is visible; the
        // close button just dismisses.
        switch (view.getId()){
            case R.id.bt_close_bottom_dialog:
                dismiss();
                break;
            case  R.id.ll_bottom_dialog_bottom_bar:
                // Going from recent (1) to all (2): the header names the list now shown, and the
                // bottom bar offers the way back.
                if(dataTag == 1){
                    dataTag = 2;
                    //显示全部小程序
                    tvAllAppletTag.setText("全部应用");
                    recentlyBottomUi();
                    recentlyAppletAdapter.notifyDataSetChanged();

                }else{
                    //显示最近使用
                    tvAllAppletTag.setText("最近使用");
                    dataTag = 1;
                    allDataBottomUi();
                    appletDialogAllAppletGroupListAdapter.notifyDataSetChanged();

                }
                // Each switch recomputes the window height, since the two tabs size differently
                // and the empty-state view depends on the current list.
                setDialogHeight();
                break;
        }
    }

    /**
     * Hides only the current tab's list; the other list is already hidden by the tab layout
     * methods.
     */
    private void showNoDataUi(){
        clNoDataUi.setVisibility(View.VISIBLE);
        if(dataTag == 1){
            rvRecentlyApplet.setVisibility(View.GONE);
        }else if(dataTag == 2){
            rvAllApplet.setVisibility(View.GONE);
        }
    }

    private void hideNoDataUi(){
        clNoDataUi.setVisibility(View.GONE);

        if(dataTag == 1){
            rvRecentlyApplet.setVisibility(View.VISIBLE);
        }else if(dataTag == 2){
            rvAllApplet.setVisibility(View.VISIBLE);
        }
    }

    /********************
     * 请求应用数据
     *******************/
    private void requestAllAppletData(){
        // Loads the grouped catalogue through HFAppletDataManager and reports to the listener;
        // failures are only logged.
        HFAppletDataManager.getInstance().getAllAppletData(false, "", new DataBackListener() {
            @Override
            public void success(Object data) {
                // The list is cleared before the null check, so a null result leaves it empty
                // without redrawing the adapter or resizing the window.
                allAppletData.clear();
                if(data != null){
                    allAppletData.addAll((ArrayList)data);
                    // New beans are marked against the session snapshot before the adapter
                    // redraws, and the height is then recomputed for the new row count.
                    dealAllAppletData(allAppletData, appletIdData);
                    appletDialogAllAppletGroupListAdapter.notifyDataSetChanged();
                    setDialogHeight();
                }
            }

            @Override
            public void failure(int errorCode,String msg) {
                Log.e(TAG, msg);
            }
        });
    }

    /****************
     * 设置弹窗的高度
     *************/
    private void setDialogHeight(){
        // Height rules per tab: an empty recent list gets a fixed 290dp with the empty-state view,
        // and an empty catalogue a fixed 480dp. Otherwise the window wraps its content, unless the
        // catalogue needs more than four rows.
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Two thirds of the screen height, with the integer division done first: a 2400 pixel
        // screen gives (2400 / 3) * 2 = 1600.
        int maxHeight = (Util.getPhoneHeightPixels(mContext) / 3) *2;
        if(dataTag == 1){
            if(recentlyAppletData.size() == 0 ){
                showNoDataUi();
                params.height = DeviceUtils.dipToPX(mContext,290);
            }else{
                hideNoDataUi();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }else if(dataTag == 2){
            if(allAppletData.size() == 0 ){
                params.height = DeviceUtils.dipToPX(mContext,480);
                showNoDataUi();
            }else{
                hideNoDataUi();
                // With groups of 5 and 8 applets the count is 2 + 2 = 4 rows, so the window still
                // wraps; a further group of 1 makes it 5 and caps the height at maxHeight.
                if(appletItemLineNumb() > 4){
                    params.height = maxHeight;
                }else{
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
        }
        window.setAttributes(params);
    }

    /**
     * Sums, over every group, the number of four-wide rows it fills, rounding each group up: a
     * group of 5 has remainder 1 and gives (5 + 3) / 4 = 2 rows, a group of 8 gives 8 / 4 = 2, and
     * an empty group gives 0.
     */
    private int appletItemLineNumb(){
        int result = 0;
        for(int i = 0 ; i < allAppletData.size() ; i ++){
            int size = allAppletData.get(i).getAppletsList().size();
            int num = size % 4;
            if(num == 0){
                result += (size / 4);
            }else{
                result += ((size + (4 - num)) / 4);
            }
        }
        return result;
    }

    /*************
     * 请求最近使用
     ************/
    private void requestRecentlyAppletData(){
        // Recent applets come from the same manager that successful opens add to; they are marked
        // against the session snapshot, handed to the adapter as a new list, and then sized.
        recentlyAppletData = HFAppletDataManager.getInstance().getRecentlyUsedAppletData();
        dealAppletData(appletIdData, recentlyAppletData);
        recentlyAppletAdapter.setDataNotify(recentlyAppletData);
        setDialogHeight();
    }


    /****************
     * 底部导航UI，显示全部
     **************/
    private void recentlyBottomUi(){
        // Layout for the all-applets tab: the catalogue list and the top divider show, the recent
        // grid hides, and the bottom bar names the recent tab as the switch target, with the left
        // icon.
        tvBottomBar.setText("最近使用");
        ivBottomBarLeft.setVisibility(View.VISIBLE);
        ivBottomBarRight.setVisibility(View.GONE);
        rvRecentlyApplet.setVisibility(View.GONE);
        rvAllApplet.setVisibility(View.VISIBLE);
        tvTopLine.setVisibility(View.VISIBLE);
    }

    /*********
     * 全部应用
     *********/
    private void allDataBottomUi(){
        // Layout for the recent tab, the mirror of recentlyBottomUi: the grid is visible, the
        // catalogue and divider are hidden, and the bottom bar offers the all-applets tab with the
        // right icon.
        tvBottomBar.setText("全部应用");
        ivBottomBarLeft.setVisibility(View.GONE);
        ivBottomBarRight.setVisibility(View.VISIBLE);

        rvAllApplet.setVisibility(View.GONE);
        rvRecentlyApplet.setVisibility(View.VISIBLE);
        tvTopLine.setVisibility(View.GONE);
    }


    /*****
     * 获取当前mpaas打开的小程序信息
     * @return
     */
    private List<String> getAppletSessionFromMpaas(){
        //保存已打开小程序的id
        List<String> appletIdList = new ArrayList<String>(); //存储小程序ID
        // Walks the mriver app stack and collects each app id, skipping empty ones; each call
        // returns a fresh list, so later removals do not touch the stack.
        Enumeration enumeration = MriverApp.getAppStack().elements();
        while(enumeration.hasMoreElements()){
            MRApp mrApp = (MRApp) enumeration.nextElement();
            String appId = mrApp.getAppId();
            if(StringUtils.isNotEmpty(appId)){
                appletIdList.add(appId);//存储小程序ID
            }
        }
        return appletIdList;
    }

    //添加小程序是否打开的字段
    private void dealAllAppletData(List<AppletGroupDataBean.HFAppletGroupBean> allAppletData, List<String> appletIdData){
        if(allAppletData != null){
            for(int i = 0; i < allAppletData.size(); i++){
                dealAppletData(appletIdData, allAppletData.get(i).getAppletsList());
            }
        }
    }

    private void dealAppletData(List<String> appletIdData, List<HFAppletBean> recentlyAppletData){
        // Sets each bean's opening flag to whether its app id is in the snapshot; below API level
        // 24 the flags are left as they were.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            recentlyAppletData.parallelStream().forEach(new Consumer<HFAppletBean>() {
                @Override
                public void accept(HFAppletBean hfAppletBean) {
                    if(appletIdData.contains(hfAppletBean.getAppId())){
                        hfAppletBean.setOpening(true);
                    }else{
                        hfAppletBean.setOpening(false);
                    }
                }
            } );
        }
    }

    /**
     * 关闭已打开的小程序
     * @param hfAppletBean
     */
    public  void closeAppletInBottomDialog(HFAppletBean hfAppletBean ){
        // Nothing happens for an empty app id or below API level 24. Otherwise the app stack is
        // read again, and the mriver finish call runs for each running session with this id,
        // passing a Bundle built the same way as for starting.
        String openAppletId = hfAppletBean.getAppId();
        if(StringUtils.isNotEmpty(openAppletId)){
            Bundle bundle = getBundleParams(hfAppletBean);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                getAppletSessionFromMpaas().parallelStream().forEach(new Consumer<String>() {
                    @Override
                    public void accept(String runningAppId) {
                        if(openAppletId.equals(runningAppId)){
                            //关闭当前会话
                            HFMriverAppletManager.getInstance().finishAppletUseMriver("", openAppletId, bundle);
                        }
                    }
                });
            }
        }
    }



    private void openAppletInBottomDialog(HFAppletBean hfAppletBean){
        // Records the applet as recently used before starting it, so it appears in the recent list
        // next time; startApplet may receive a null Bundle when getBundleParams cannot build one.
        HFAppletDataManager.getInstance().addRecentlyAppletData(hfAppletBean);
        HFMriverAppletManager.getInstance().startApplet(hfAppletBean.getAppId(), getBundleParams(hfAppletBean));
        dismiss();
    }

    /*************
     * 获取startApp传递的参数
     * @param hfAppletBean
     * @return
     */
    private Bundle getBundleParams(HFAppletBean hfAppletBean){
        // Returns null unless the bean has both a URL and an id, the URL parses, and the parsed
        // page, the parsed applet id and the stored user token are all non-empty; the query string
        // may be empty.
        Bundle bundle = null;
        if(hfAppletBean != null){
            String appletUrl = hfAppletBean.getAppletUrl();
            String appletName = hfAppletBean.getAppletName();
            String appletId = hfAppletBean.getAppId();
            if(!StringUtils.isEmpty(appletUrl) && !StringUtils.isEmpty(appletId)){
                AppletStarterParamBean appletStarterParamBean = Util.appletWorkUrlParse(appletId, appletUrl);
                if(appletStarterParamBean != null){
                    String pageIndex = appletStarterParamBean.getPageIndex();//小程序要打开的页面
                    String queryParameters = appletStarterParamBean.getQueryParameters();//小程序参数
                    String extraAppId = appletStarterParamBean.getAppletId();
                    String token = UserDataStore.getInstance().getUserInfo().getToken();
                    if(StringUtils.isNotEmpty(extraAppId)
                            && StringUtils.isNotEmpty(token)
                            && StringUtils.isNotEmpty(pageIndex)){
                        // The Bundle carries the bean's own id and name alongside the parsed page,
                        // the query and the token.
                        bundle = AppletManager.getInstance().getAppletParam(
                                pageIndex, queryParameters, token, appletId, appletName);
                    }
                }
            }
        }
        return bundle;

    }

}
