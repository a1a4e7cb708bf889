/*
 * Test screen that loads a card template by id and version through the Cube engine and shows it
 * inside a wrapper layout. initView fetches the engine and registers a custom module before any
 * card is requested. The load button builds a config from the two text fields and asks the engine
 * for the card; on a success result code, renderCubeCard adds a fresh CubeView on the UI thread.
 * The last rendered card is held in mCard so another button can call a script function on it, and
 * both reloading and onDestroy recycle the card and destroy every CubeView before clearing the
 * layout.
 */
package com.galdarix.hfapp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antcube.CubeService;
import com.dalvebex.cube.antcrystal.api.CCardCallback;
import com.dalvebex.cube.antcrystal.api.CCardType;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeCardConfig;
import com.dalvebex.cube.antcrystal.api.CubeCardResultCode;
import com.dalvebex.cube.antcrystal.api.CubeEngine;
import com.dalvebex.cube.antcrystal.api.CubeModuleModel;
import com.dalvebex.cube.antcrystal.api.CubeView;
import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.activity.cubemodule.CustomCubeModule;
import com.galdarix.hfapp.utils.Util;
import com.mpaas.mas.adapter.api.MPLogger;

import java.util.Collection;
import java.util.LinkedList;

public class CubeTestActivity extends BaseMvpActivity {

    @BindView(R.id.commonality_title_back_ll)
    LinearLayout back;
    @BindView(R.id.et_id)
    EditText etId;
    @BindView(R.id.et_version)
    EditText etVersion;
    @BindView(R.id.bt_load)
    Button btLoad;
    @BindView(R.id.bt_value_transmission)
    Button btValueTransmission;

    CubeEngine cubeEngine;
    private String TAG = "CubeTestActivity";
    private LinearLayout mWrapperLl;
    private CubeCard mCard;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cube_card_test;
    }

    @Override
    public Object getModel() {
        return null;
    }

    @Override
    public void initView() {
        mWrapperLl = findViewById(R.id.cube_card_ll);
        cubeEngine = CubeService.instance().getEngine();
        Collection<CubeModuleModel> cubeModuleModels = new LinkedList<>();
        // Registers one module under the name crystalnavigator, backed by CustomCubeModule and
        // listing two names; the registration call gets null as its second argument.
        CubeModuleModel cubeModuleModel = new CubeModuleModel("crystalnavigator", CustomCubeModule.class.getName(), new String[]{"openExternalAPP","getAddressBookAuth"});
        cubeModuleModels.add(cubeModuleModel);
        cubeEngine.registerModule(cubeModuleModels, null);
    }

    @Override
    public void initData() {

    }

    /**
     * 创建cubeCardConfig
     */
    private CubeCardConfig assembleCubeCardConfig(final String trmplateId, String version) {
        // 用于动态请求魔板卡片
        CubeCardConfig config = new CubeCardConfig();
        // Template id and version come straight from the caller, the width is the phone's pixel
        // width from Util, and the data is a JSON object with two fixed keys, country and
        // provience.
        config.setTemplateId(trmplateId);
        config.setVersion(version);
        config.setWidth(Util.getPhoneWidthPixels(this));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("country", "中国");
        jsonObject.put("provience", "北京市");
        config.setData(jsonObject);
        return config;
    }

    /**
     * 获取卡片
     *
     * @param cardConfig
     */
    private void requestCubeCard(CubeCardConfig cardConfig) {
        // The engine answers only through onLoaded, which hands every outcome, success or failure,
        // to renderCubeCard.
        cubeEngine.createCard(cardConfig, new CCardCallback() {
            @Override
            public void onLoaded(final CubeCard cubeCard, CCardType cardType, CubeCardConfig cubeCardConfig, CubeCardResultCode cubeCardResultCode) {
                renderCubeCard(cubeCard, cardType, cubeCardConfig, cubeCardResultCode);
            }
        });
    }

    /**
     * 渲染cubeCard
     * @param cubeCard
     * @param cardType
     * @param cubeCardConfig
     * @param cubeCardResultCode
     */
    private void renderCubeCard(final CubeCard cubeCard, CCardType cardType, CubeCardConfig cubeCardConfig, CubeCardResultCode cubeCardResultCode) {
        if (cubeCardResultCode == CubeCardResultCode.CubeCardResultSucc) {
            // View creation, addView and the mCard assignment are posted to the UI thread, so
            // mCard changes only on the thread where onViewClick and onDestroy read it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCard = cubeCard;
                    CubeView cubeView = cubeEngine.createView(CubeTestActivity.this);
                    mWrapperLl.addView(cubeView);
                    cubeCard.renderView(cubeView); //渲染卡片
                }
            });
            MPLogger.info(TAG, "succ " + cubeCardConfig.getTemplateId() + " style " + cardType);
        } else {
            // 失败原因可以参考枚举类 CubeCardResultCode
            MPLogger.info(TAG, "fail " + cubeCardConfig.getTemplateId() + " style " + cardType + " error " + cubeCardResultCode);
        }
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {

    }

    @Override
    public void onError(int whichApi, Throwable e) {

    }


    @Override
    protected void onDestroy() {
        // Teardown order is recycle the card, destroy each CubeView child, then remove all views;
        // the same sequence runs before every reload in onViewClick.
        if (mCard != null) {
            mCard.recycle();
        }

        // The count is read once and the loop only destroys views without removing them, so
        // indices stay valid until removeAllViews runs.
        int mCount = mWrapperLl.getChildCount();
        for (int i = 0; i < mCount; i++) {
            View view = mWrapperLl.getChildAt(i);
            if (view instanceof CubeView) {
                CubeView cubeView = (CubeView) view;
                cubeView.destroy();
            }
        }
        mWrapperLl.removeAllViews();
        super.onDestroy();
    }


    @OnClick({R.id.commonality_title_back_ll, R.id.bt_load, R.id.bt_value_transmission})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.bt_load:
                if (mCard != null) {
                    mCard.recycle();
                }
                int mCount = mWrapperLl.getChildCount();
                for (int i = 0; i < mCount; i++) {
                    View view_item = mWrapperLl.getChildAt(i);
                    if (view_item instanceof CubeView) {
                        CubeView cubeView = (CubeView) view_item;
                        cubeView.destroy();
                    }
                }
                mWrapperLl.removeAllViews();
                // Both inputs are trimmed; blank fields go on as an empty id or version.
                CubeCardConfig cardConfig = assembleCubeCardConfig(etId.getText().toString().trim(), etVersion.getText().toString().trim());
                requestCubeCard(cardConfig);
                break;
            case R.id.commonality_title_back_ll:
                finish();
                break;
            case R.id.bt_value_transmission:
                // Sends a color of #61C7CC to the card's setBackgroundColor script function;
                // nothing is sent while mCard is null.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("color", "#61C7CC");
                if (mCard != null) {
                    mCard.callJsFunction("setBackgroundColor", jsonObject);
                }
                break;
        }
    }

}
