/*
 * Tests the indicator sorting screen reached in two ways, with HomeScreens' backend behind it. The
 * first test waits for the home screen's four indicators and opens the sorting screen through the
 * "all" link. After sortFirstTwo it checks the returned order, feeds it back to the home screen
 * and sees the next launch carry the new order. The second test starts HomeKeyIndexActivity with
 * the server's list, opens the sorting screen from it and passes the sorted result back. It then
 * checks what HomeKeyIndexActivity returns on back. sortFirstTwo drives the drag through the
 * list's ItemTouchHelper callback, and ids reads indicator ids from whichever list extra an intent
 * carries.
 */
package com.galdarix.hfapp.activity.home;

import static com.galdarix.hfapp.HomeScreens.click;
import static com.galdarix.hfapp.HomeScreens.item;
import static com.galdarix.hfapp.HomeScreens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.galdarix.hfapp.HomeActivity;
import com.galdarix.hfapp.HomeScreens;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.TestSession;
import com.galdarix.hfapp.bean.home.DataIndicatorsEntitiesBean;
import com.galdarix.hfapp.local_utils.SharedPrefrenceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Indicators: the home tab's "all" opens Home_IndexActivity with the server's indicators; sorted
 * by dragging, the order is saved at the server (homePage/indicator/order) and handed back. Opened
 * from HomeKeyIndexActivity, the sorted list goes back to that screen and on to its caller.
 */
@RunWith(RobolectricTestRunner.class)
public class Home_IndexActivityTest {
    @Rule
    public final HomeScreens screens = new HomeScreens();

    @Test
    public void sortedIndicatorsAreSaved() {
        HomeActivity home = screens.open(HomeActivity.class, new Intent());
        SmartRefreshLayout refresh = home.findViewById(R.id.smartRefreshLayout);
        RecyclerView grid = (RecyclerView) ((ViewGroup) home.findViewById(R.id.gridviewpager)).getChildAt(0);
        // Waiting for both the refresh to finish and the grid to hold four items means the sort
        // starts from the server's full list.
        TestSession.waitUntil(() -> refresh.getState() == RefreshState.None
                && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        click(home.findViewById(R.id.home_all_index_tv));
        // The screen is started for result, so the result can be delivered back with the same
        // intent.
        ShadowActivity.IntentForResult all = shadowOf(home).getNextStartedActivityForResult();
        Home_IndexActivity index = screens.open(all.intent);

        Intent result = sortFirstTwo(index);
        // Swapping the first two of 1, 2, 3, 4 gives 2, 1, 3, 4.
        assertEquals(List.of(2, 1, 3, 4), ids(result));
        shadowOf(home).receiveResult(all.intent, Activity.RESULT_OK, result);
        click(home.findViewById(R.id.home_all_index_tv));
        // The home screen passes its updated list in the next launch intent.
        assertEquals(List.of(2, 1, 3, 4), ids(shadowOf(home).getNextStartedActivityForResult().intent));
    }

    @Test
    public void keyIndexScreenReturnsTheSortedList() {
        // The server's JSON list is turned into beans so the screen gets the same serializable
        // extra a caller would give.
        JSONArray indicators = TestSession.get(screens.backend, "new/homePage/list/dataIndicators")
                .getJSONObject("data").getJSONArray("dataIndicatorsEntities");
        Intent open = new Intent().putExtra("data", new ArrayList<>(indicators.toJavaList(DataIndicatorsEntitiesBean.class)));
        HomeKeyIndexActivity keyIndex = screens.open(HomeKeyIndexActivity.class, open);
        click(keyIndex.findViewById(R.id.indicator_title_right_ll));
        ShadowActivity.IntentForResult edit = shadowOf(keyIndex).getNextStartedActivityForResult();

        // The sorting screen opened from the captured intent is sorted, and its result is handed
        // straight back.
        shadowOf(keyIndex).receiveResult(edit.intent, Activity.RESULT_OK, sortFirstTwo(screens.open(edit.intent)));
        click(keyIndex.findViewById(R.id.indicator_title_back_ll));
        assertEquals(Activity.RESULT_OK, shadowOf(keyIndex).getResultCode());
        assertEquals(List.of(2, 1, 3, 4), ids(shadowOf(keyIndex).getResultIntent()));
    }

    /** Drags the first indicator behind the second, finishes sorting, waits for the server's answer, goes back. */
    private Intent sortFirstTwo(Home_IndexActivity index) {
        RecyclerView list = index.findViewById(R.id.home_compile_index_rv);
        // The first tap on the right title button starts editing; the second, after the move,
        // finishes sorting.
        click(index.findViewById(R.id.commonality_title_right_ll));
        item(list, 0);
        // The move is made by calling the helper's callback directly with the holders at positions
        // 0 and 1, as a drag would.
        drag(list).onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        click(index.findViewById(R.id.commonality_title_right_ll));
        // the server's answer has reached the screen
        TestSession.waitUntil(() -> SharedPrefrenceUtils.getBoolean(index, "tag_motify_sortlist", false));
        // The server now stores the swapped order.
        assertEquals(List.of(2, 1, 3, 4), serverOrder());
        click(index.findViewById(R.id.commonality_title_back_ll));
        assertTrue(index.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(index).getResultCode());
        return shadowOf(index).getResultIntent();
    }

    /** The drag callback the touch helper on the list runs as a finger moves an item. */
    private static ItemTouchHelper.Callback drag(RecyclerView list) {
        try {
            for (int i = 0; i < list.getItemDecorationCount(); i++) {
                if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                    // ItemTouchHelper registers itself as an item decoration of the list it is
                    // attached to, and it keeps its callback in a private field, so the field is
                    // read by reflection.
                    Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                    callback.setAccessible(true);
                    return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field makes the test fail instead of raising a checked
            // exception.
            throw new IllegalStateException(e);
        }
        // Reached only when none of the decorations is an ItemTouchHelper.
        throw new AssertionError("no drag on the list");
    }

    private List<Integer> serverOrder() {
        // The list is read back from the server, so it reflects what the sort saved.
        JSONArray indicators = TestSession.get(screens.backend, "new/homePage/list/dataIndicators")
                .getJSONObject("data").getJSONArray("dataIndicatorsEntities");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < indicators.size(); i++) {
            ids.add(indicators.getJSONObject(i).getIntValue("indicatorsId"));
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> ids(Intent intent) {
        List<Integer> ids = new ArrayList<>();
        // The keys are tried in this order and only the first one present is read; an intent with
        // none of them gives an empty list.
        for (String key : new String[]{"motifyIndexList", "editKeyIndexList", "data"}) {
            if (intent.hasExtra(key)) {
                for (DataIndicatorsEntitiesBean bean : (List<DataIndicatorsEntitiesBean>) intent.getSerializableExtra(key)) {
                    ids.add(bean.getIndicatorsId());
                }
                return ids;
            }
        }
        return ids;
    }
}
