/*
 * Shows a list of indicator entries, passed in under the "data" extra, in a paged grid titled with
 * the user's department and name over a watermark. The right title button opens Home_IndexActivity
 * with the current list under request code 0x10. A RESULT_OK reply carries "motifyIndexList",
 * whose contents replace mList and redraw the grid in modify mode. On leaving, the list goes back
 * to the caller under "data" only when the preference "tag_motify_sortlist" is true, and that flag
 * is the state shared with the editing screen.
 */
package com.galdarix.hfapp.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.hfapp.Frame.BaseMvpActivity;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.home.DataIndicatorsEntitiesBean;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.manager.userdatamanager.UserDataStore;
import com.galdarix.hfapp.manager.userdatamanager.UserInfo;
import com.galdarix.hfapp.model.InformationModel;
import com.galdarix.hfapp.utils.WaterMarkUtil;
import com.galdarix.hfapp.widget.horizontalgridpage.HaierGridViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeKeyIndexActivity extends BaseMvpActivity<InformationModel> {
    @BindView(R.id.indicator_title_back_ll)
    LinearLayout indicatorTitleBackLl;
    @BindView(R.id.indicator_title_right_ll)
    LinearLayout indicatorTitleRightLl;
    @BindView(R.id.indicator_title_tv)
    TextView indicatorTitleTv;
    @BindView(R.id.gridviewpager)
    HaierGridViewPager gridViewPager;
    /**
     * Starts as an empty list so that initData can call size() when no extra was passed. Later
     * results refill this same object in place.
     */
    private List<DataIndicatorsEntitiesBean> mList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_homeindex_statistics;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // A missing extra leaves mList as the empty list from its initializer.
        Serializable indexList = intent.getSerializableExtra("data");
        if (indexList != null) {
            mList = (List<DataIndicatorsEntitiesBean>) indexList;
        }
    }

    @Override
    public void initData() {

        // 展示水印
        setWatermark();
        //设置标题：部门名称 + 员工姓名
        String employeeName = "XXX";
        // The name falls back to the literal above when the stored name is empty.
        if (StringUtils.isNotEmpty(UserDataStore.getInstance().getUserInfo().getEmployeeName())) {
            employeeName = UserDataStore.getInstance().getUserInfo().getEmployeeName();
        }
        // The department gets no fallback, and Java string concatenation prints a null as "null".
        String buDeptName = UserDataStore.getInstance().getUserInfo().getBuDeptName();
        indicatorTitleTv.setText(buDeptName + " " + employeeName);

        // The first draw uses isModify false. Only a returned edit redraws with true.
        setIndicatorsAdapter(mList, false);
    }

    private void setWatermark() {
        UserInfo userInfo = UserDataStore.getInstance().getUserInfo();
        String name = userInfo.getEmployeeName();
        String employeeNo = userInfo.getGroupEmployeeNo();
        WaterMarkUtil.showWatermarkView(this, name + "  工号" + employeeNo, false);
    }

    @Override
    public InformationModel getModel() {
        return new InformationModel();
    }

    @Override
    public void onResponse(int whichApi, Object[] t) {

    }

    @Override
    public void onError(int whichApi, Throwable e) {

    }

    /**
     * INVISIBLE rather than GONE keeps the pager's space in the layout when the list is empty. The
     * size, the list and the isModify flag go through the pager's builder chain, which ends in
     * show.
     */
    private void setIndicatorsAdapter(List<DataIndicatorsEntitiesBean> itemlist, boolean isModify) {
        int size = itemlist.size();
        if (size > 0) {
            gridViewPager.setVisibility(View.VISIBLE);
        } else {
            gridViewPager.setVisibility(View.INVISIBLE);
        }
        gridViewPager
                .setDataAllCount(size).setData(itemlist).setResouce(1)
                .setGridItemLongClickListener(new HaierGridViewPager.GridItemLongClickListener() {
                    @Override
                    public void longClick(int position) {
                    }
                }).show(isModify);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 0x10 matches the request code used in onViewClicked. Only a RESULT_OK reply with a
        // non-null list changes anything.
        if (requestCode == 0x10 && resultCode == RESULT_OK) {
            List<DataIndicatorsEntitiesBean> tempList = (List<DataIndicatorsEntitiesBean>) data.getSerializableExtra("motifyIndexList");
            if (tempList != null) {
                if (mList != null) {
                    if (mList.size() > 0) {
                        // mList is cleared and refilled rather than reassigned, so the object
                        // later returned under "data" holds the edited order.
                        mList.clear();
                    }
                    mList.addAll(tempList);
                    setIndicatorsAdapter(mList, true);
                }
            }
        }
    }

    @OnClick({R.id.indicator_title_back_ll, R.id.indicator_title_right_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.indicator_title_back_ll:
                // The editor sets this flag to true only after its sort upload succeeds. Without
                // that, the screen finishes with no result for the caller.
                if (SharedPrefrenceUtils.getBoolean(this, "tag_motify_sortlist", false)) {
                    if (mList != null) {
                        Intent intent = getIntent();
                        // The launching intent is reused as the result intent, with its "data"
                        // extra overwritten by the current list.
                        intent.putExtra("data", (Serializable) mList);// 将处理后的 list数据传递 给上一个页面展示
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.indicator_title_right_ll:
                if (mList != null) {
                    Intent intent = new Intent(this, Home_IndexActivity.class);
                    intent.putExtra("editKeyIndexList", (Serializable) mList);
                    // REORDER_TO_FRONT brings an existing Home_IndexActivity in the task forward
                    // instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(intent, 0x10);
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Same rule as the back button. setResult has to run before super.onBackPressed finishes
        // the activity, or the caller gets no data.
        if (SharedPrefrenceUtils.getBoolean(this, "tag_motify_sortlist", false)) {
            if (mList != null) {
                Intent intent = getIntent();
                intent.putExtra("data", (Serializable) mList);
                setResult(RESULT_OK, intent);
            }
        }
        super.onBackPressed();
    }
}
