/*
 * Tests the developer tool dialog under Robolectric. The first test runs init and login through
 * SdkCore in the example game and opens the dialog by tapping the debug button. It then polls the
 * main looper until the login answer appears in the timeline, and checks the recorded actions and
 * the score. The second test feeds invocations straight into a dialog built on a plain activity
 * and checks how a role with a bad ID is highlighted, reported and scored. The third sets the
 * offscreen limit on a pager that has no adapter.
 */
package com.syterex.devtool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syterex.devtool.R;
import com.syterex.devtool.model.ActionRecord;
import com.weltania.android.core.SdkCore;
import com.weltania.android.ui.BRUIDebug;
import com.weltania.android.widget.pager.ViewPager;
import com.weltania.example.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BRUIDevtoolTest {

    @Test
    public void timelineAndScoreFollowInitAndLogin() throws InterruptedException {
        // The game activity is set up before the SDK calls, so they run with a current activity in
        // place.
        Robolectric.buildActivity(GameActivity.class).setup();
        SdkCore.onInit();
        SdkCore.onLogin(false);
        View button = BRUIDebug.getInstance();
        // A down and an up at the same point 10 ms apart act as a tap, which opens the dialog
        // later fetched as the latest one.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        BRUIDevtool devtool = (BRUIDevtool) ShadowDialog.getLatestDialog();
        ListView times = devtool.findViewById(R.id.brTimes);
        // 登录校验走网络，有限次等待回调
        for (int i = 0; i < 200 && !timeline(times).contains("onLoginEnd"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String timeline = timeline(times);
        for (String done : new String[]{"Extend", "onInit", "doInit", "onInitEnd", "onLogin", "doLogin", "onLoginEnd"}) {
            // Each action is matched as " name=0 " with spaces on both sides, as timeline builds
            // it. This requires status 0 and stops one name from matching inside a longer one.
            assertTrue(timeline, timeline.contains(" " + done + "=0 "));
        }
        assertTrue(timeline, timeline.contains(" 分发平台 - QK白开(baikai) Channel="));
        // 满分100减去未接入项：继承SDK、初始化、登录已接入
        assertEquals("22分", ((TextView) devtool.findViewById(R.id.brScore)).getText().toString());
    }

    @Test
    public void invalidRoleValuesAreHighlightedAndScored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BRUIDevtool devtool = new BRUIDevtool(activity);
        devtool.show();
        for (String api : new String[]{"onInit", "onLogin", "onPay"}) {
            // Marks init, login and pay as invoked with status 0, which fills timeline rows 0 to 2
            // so the role upload becomes row 3.
            devtool.onInvoke("event", api, 0);
        }
        // The role JSON has roleId "0" but a normal roleName, so only the ID should be flagged.
        devtool.onInvoke("event", "onUpRole", SystemClock.uptimeMillis(), "Game", "upRole", "{\"roleId\":\"0\",\"roleName\":\"Tom\",\"serverId\":\"1\"}", "...");
        // Idling runs whatever onInvoke posted before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView times = devtool.findViewById(R.id.brTimes);
        ActionRecord record = (ActionRecord) times.getAdapter().getItem(3);
        // The flagged field shows up in data2 wrapped in a red span.
        assertTrue(record.data2, record.data2.contains("#ff0000;'>\"roleId\":\"0\"</span>"));
        // The report and score are read from the page that holds brStar, its parent, rather than
        // from the whole dialog.
        View page = (View) devtool.findViewById(R.id.brStar).getParent();
        String report = ((TextView) page.findViewById(R.id.brReport)).getText().toString();
        assertTrue(report, report.contains("角色ID"));
        assertFalse(report, report.contains("角色名称"));
        assertEquals("10分", ((TextView) page.findViewById(R.id.brScore)).getText().toString());
    }

    @Test
    public void pagerTakesPageLimitBeforeAdapter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Passes if nothing throws; with no adapter, populate returns before using it.
        new ViewPager(activity, null).setOffscreenPageLimit(2); // 先设缓存页数，后设 adapter
    }

    private static String timeline(ListView times) {
        // The string starts with a space and every record ends with one, so each entry is
        // bracketed by spaces for the contains checks.
        StringBuilder actions = new StringBuilder(" ");
        for (int i = 0; i < times.getAdapter().getCount(); i++) {
            ActionRecord record = (ActionRecord) times.getAdapter().getItem(i);
            actions.append(record.title).append(' ').append(record.action).append('=').append(record.status).append(' ');
        }
        return actions.toString();
    }
}
