/*
 * Edits the order of an indicator list received under "editKeyIndexList" in a three-column grid.
 * The right title text toggles between a browse state (tag 0x00, "排序") and a sort state (tag 0x01,
 * "完成"). Entering the sort state switches the adapter's drag mode on. Leaving it switches the mode
 * off and uploads the comma-joined ids through presenter api 6. A response with code 0 sets
 * isBackList and the "tag_motify_sortlist" preference, and after that leaving returns mList under
 * "motifyIndexList" with RESULT_OK. The same list reference goes to the adapter, the touch helper
 * and the upload.
 */
package com.galdarix.hfapp.activity.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.adapter.home.index.Home_CompileIndexRlvAdapter;
import com.galdarix.hfapp.bean.home.DataIndicatorsEntitiesBean;
import com.galdarix.hfapp.bean.login.ExamineBaseBean;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.HomeModel;
import com.galdarix.hfapp.utils.GridSpacingItemDecoration;
import com.galdarix.hfapp.utils.MyItemTouchHelper;
import com.galdarix.hfapp.utils.ToastUtil;
import com.galdarix.hfapp.utils.Util;
import com.galdarix.hfapp.utils.WaterMarkUtil;

import java.io.Serializable;
import java.util.List;

public class Home_IndexActivity extends BaseMvpActivity<HomeModel> {
    @BindView(R.id.commonality_title_back_ll)
    LinearLayout commonalityTitleBackLl;
    @BindView(R.id.commonality_title_title_tv)
    TextView commonalityTitleTitleTv;
    @BindView(R.id.home_compile_index_rv)
    androidx.recyclerview.widget.RecyclerView homeCompile_IndexRv;
    @BindView(R.id.commonality_title_right_ll)
    LinearLayout commonalityTitleRightLl;
    @BindView(R.id.commonality_right_tv)
    TextView commonalityRightTv;
    private Home_CompileIndexRlvAdapter home_compileIndexRlvAdapter;
    /**
     * Stays null when the extra is missing, so every reader checks for null first.
     */
    private List<DataIndicatorsEntitiesBean> mList;// 传递过来的透传数据
    private String indicatorsId = "";
    /**
     * This boxed Boolean is unboxed in the if tests, and it becomes true only after a successful
     * upload.
     */
    private Boolean isBackList = false;// 标记是否返回排序后的数据

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_index;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        Serializable indexList = intent.getSerializableExtra("editKeyIndexList");
        if (indexList != null) {
            mList = (List<DataIndicatorsEntitiesBean>) indexList;
        }

        commonalityTitleTitleTv.setText("编辑指标");
        // Enlarges the tappable area of the back container and the right text beyond their drawn
        // bounds.
        Util.expandViewTouchDelegate(commonalityTitleBackLl, 100, 100, 100, 100);
        Util.expandViewTouchDelegate(commonalityRightTv, 100, 100, 100, 100);
    }

    @Override
    public void initData() {

        //recycler view 移动
        homeCompile_IndexRv.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        // The span count of 3 has to match the GridLayoutManager's column count for the spacing to
        // line up.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(3, 25, false);
        homeCompile_IndexRv.addItemDecoration(decoration);
        home_compileIndexRlvAdapter = new Home_CompileIndexRlvAdapter(this, mList);
        homeCompile_IndexRv.setAdapter(home_compileIndexRlvAdapter);


        // Resetting the flag on every open means an earlier session's success can't make
        // HomeKeyIndexActivity return a list. Only onResponse sets it to true again.
        SharedPrefrenceUtils.saveBoolean(this, "tag_motify_sortlist", false);// 默认值 为false

        //点击不闪烁
        homeCompile_IndexRv.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) homeCompile_IndexRv.getItemAnimator()).setSupportsChangeAnimations(false);

        // Drag handling gets the same adapter, list and right text view that this screen uses.
        MyItemTouchHelper.initItemTouchHelper(this, homeCompile_IndexRv, home_compileIndexRlvAdapter, mList, commonalityRightTv, 0x00);

        // Starts in the browse state. The tag written here must exist before the first click,
        // because onViewClicked unboxes it.
        setTitleValue(0x00);

        // 展示水印
        setWatermark();
    }


    private void setTitleValue(int type) {
        if (type == 0x00) {
            commonalityRightTv.setTextColor(getResources().getColor(R.color.color_ff0845c3));
            commonalityRightTv.setText("排序");
        } else {
            commonalityRightTv.setTextColor(getResources().getColor(R.color.gray));
            commonalityRightTv.setText("完成");
        }
        // The tag holds the state as an Integer, and onViewClicked compares it against 0x00.
        commonalityRightTv.setTag(type);
    }

    private void setWatermark() {
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        String name = userInfo.getEmployeeName();
        String employeeNo = userInfo.getGroupEmployeeNo();
        WaterMarkUtil.showWatermarkView(this, name + "  工号" + employeeNo, false);
    }

    @Override
    public HomeModel getModel() {
        return new HomeModel();
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {
        // Api 6 is the call made in uploadSortList. Code 0 marks success, 401 goes to initLogOut,
        // -1 shows the server's message, and any other code is only logged.
        if (whichApi == 6) {
            ExamineBaseBean resultBean = (ExamineBaseBean) t[0];
            if (resultBean.getCode() == 0) {
                isBackList = true;
                SharedPrefrenceUtils.saveBoolean(this, "tag_motify_sortlist", true);
            } else if (resultBean.getCode() == 401) {
                initLogOut(whichApi);
            } else if (resultBean.getCode() == -1) {
                ToastUtil.show(this, resultBean.getMsg(), 2);
            } else {
                Log.e("ErrorCodeInfo", "公告列表排序上传接口" + "," + "code=" + resultBean.getCode() + "," + "msg=" + resultBean.getMsg());
            }
        }
    }

    @Override
    public void onError(int whichApi, Throwable e) {
        // A failed request shows a toast and leaves isBackList as it was, so no result is
        // returned.
        if (whichApi == 6) {
            ToastUtil.show(this, "排序保存失败，请检查网络后重试", 2);
        }
    }

    @OnClick({R.id.commonality_title_back_ll, R.id.commonality_title_right_ll, R.id.commonality_title_title_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.commonality_title_back_ll:
                // Without a saved order the screen finishes with no result. With a saved order the
                // result is set and the screen finishes only when the list is non-empty.
                if (isBackList) {
                    if (mList != null) {
                        if (mList != null && mList.size() > 0) {
                            Intent intent = getIntent();
                            intent.putExtra("motifyIndexList", (Serializable) mList);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                } else {
                    finish();
                }
                break;
            case R.id.commonality_title_right_ll:
                // Leaving the sort state is what triggers the upload. Entering it only turns
                // dragging on.
                if ((Integer) commonalityRightTv.getTag() == 0x00) {// 排序
                    setTitleValue(0x01);
                    home_compileIndexRlvAdapter.setOpenSway(true);
                } else {
                    setTitleValue(0x00);
                    home_compileIndexRlvAdapter.setOpenSway(false);
                    uploadSortList();
                }
                break;
        }
    }

    // 将之前的数据带回
    @Override
    public void onBackPressed() {
        // setResult runs before super.onBackPressed so the result reaches the caller when the
        // activity finishes.
        if (isBackList) {
            //处理修改后的数据
            if (mList != null) {
                if (mList != null && mList.size() > 0) {
                    Intent intent = getIntent();
                    intent.putExtra("motifyIndexList", (Serializable) mList);
                    setResult(RESULT_OK, intent);
                }
            }
        } else {
            finish();
        }
        super.onBackPressed();
    }

    private void uploadSortList() {
        // Example: ids 12, 7 and 30 build "12,7,30,". Dropping the last comma gives "12,7,30".
        StringBuilder indexsId = new StringBuilder();
        if (mList != null && mList.size() > 0) {
            for (int x = 0; x < mList.size(); x++) {
                indexsId.append(mList.get(x).getIndicatorsId());
                indexsId.append(",");
            }
            // lastIndexOf returns -1 when there is no comma, and deleteCharAt(-1) would throw. The
            // emptiness check guards that case.
            if (StringUtils.isNotEmpty(indexsId.toString())) {
                indexsId.deleteCharAt(indexsId.lastIndexOf(","));
            }
            indicatorsId = indexsId.toString();
            // A null or empty list sends no request, and the screen stays in the browse state.
            mPresenter.getData(6, indicatorsId);
        }
    }

    @Override
    protected void onDestroy() {
        // isBackList belongs to this instance, so a new launch always starts from its false
        // initializer.
        isBackList = false;
        super.onDestroy();
    }
}
