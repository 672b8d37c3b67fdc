/*
 * Each test starts the example game, collects every state SdkCore reports into a list, and runs
 * init, which must succeed first. answer idles the main looper until a state for the wanted event
 * turns up in that list. login builds on answer and returns the uid. The tests then check the
 * adapter side: stored role info, user info, pay results and order id, notifier failures, logout
 * and exit answers, the floating ball, extension function 105 and activity result forwarding.
 * tearDown pauses, stops and destroys the game.
 */
package com.weltania.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.game3699.CheckGameRoleInfo;
import com.quicksdk.apiadapter.game3699.ExtendAdapter;
import com.quicksdk.apiadapter.game3699.PayAdapter;
import com.quicksdk.apiadapter.game3699.SdkAdapter;
import com.quicksdk.apiadapter.game3699.UserAdapter;
import com.quicksdk.notifier.PayNotifier;
import com.tellerel.sdk2.floatview.FloatView;
import com.tellerel.sdk2.init.KyzhLib;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaState.Event;
import com.weltania.android.bean.WeltaNiaState.Result;
import com.weltania.android.core.SdkCore;
import com.weltania.android.utils.BRJson;
import com.weltania.example.GameActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel jobs, each from the game's call on SdkCore through BaiKaiChannel, QuickSDK, the 3699 adapter and back.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiKaiChannelTest {
    /**
     * The closing brace is left off so tests can append to it: the role upload closes it directly,
     * and the pay test adds order fields first.
     */
    private static final String ROLE = "{\"roleId\":\"1001\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"serverId\":\"1\","
            + "\"serverName\":\"S1\",\"roleEvent\":3";
    /**
     * The event listener fills this on the main thread, and answer drains it.
     */
    private final List<WeltaNiaState> states = new ArrayList<>();
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // Registered before onInit so the init answer is caught.
        SdkCore.setEventListener(states::add);
        SdkCore.onInit();
        assertEquals(Result.success, answer(Event.init).getResult());
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private WeltaNiaState answer(Event event) throws InterruptedException {
        // Runs at most 400 rounds with a 25 ms sleep each, roughly 10 seconds, idling the looper
        // every round so posted answers reach the list. If none arrives, it throws AssertionError.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (WeltaNiaState state : states) {
                if (state.getEvent() == event) {
                    // The state is removed and returned at once, so the loop does not go on over
                    // the changed list and a later wait for the same event needs a fresh answer.
                    states.remove(state);
                    return state;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no answer to " + event);
    }

    private String login() throws InterruptedException {
        SdkCore.onLogin(false);
        WeltaNiaState state = answer(Event.login);
        assertEquals(Result.success, state.getResult());
        return state.getUid();
    }

    @Test
    public void initReachesTheAdapter() {
        assertTrue(SdkAdapter.getInstance().isInited());
    }

    @Test
    public void loginAnswersTheChannelUid() throws Exception {
        String uid = login();
        assertFalse(uid.isEmpty());
        // The uid in the SDK's answer must equal the one the adapter holds for the game.
        assertEquals(uid, UserAdapter.getInstance().getUserInfo(game).getUID());
    }

    @Test
    public void roleUploadPassesTheRoleToTheAdapter() throws Exception {
        login();
        // Appending the brace completes the role JSON.
        SdkCore.onUpRole(BRJson.toBean(ROLE + "}", WeltaNiaRole.class));
        assertEquals(Result.success, answer(Event.upRole).getResult());
        // The adapter's stored role must now hold the uploaded name Hero and the level 12 from
        // roleLevel.
        assertEquals("Hero", CheckGameRoleInfo.getGameRoleName());
        assertEquals("12", CheckGameRoleInfo.getGameRoleLevel());
    }

    @Test
    public void payIsUnpaidUnlessPaidAndNeedsAnOrder() throws Exception {
        login();
        WeltaNiaPay pay = BRJson.toBean(ROLE + ",\"orderNum\":\"G1\",\"productName\":\"gems\",\"productPrice\":\"600\",\"productCount\":\"1\"}", WeltaNiaPay.class);
        SdkCore.onPay(pay);
        // The first pay fails because KyzhLib has not been marked paid.
        assertEquals(Result.failure, answer(Event.pay).getResult());
        // Once paid is set, the same pay succeeds.
        KyzhLib.setPaid(true);
        SdkCore.onPay(pay);
        assertEquals(Result.success, answer(Event.pay).getResult());
        // The adapter keeps an order id that differs from the game's order number G1.
        assertFalse("G1".equals(PayAdapter.getInstance().getOrderId()));

        List<String> failures = new ArrayList<>();
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String s, String s1, String s2) {
            }

            @Override
            public void onCancel(String s) {
            }

            @Override
            public void onFailed(String s, String s1, String s2) {
                failures.add(s1);
            }
        });
        // Calling the adapter directly with null for the last two arguments reports that failure
        // message to the notifier.
        PayAdapter.getInstance().pay(game, "1", "", null, null);
        assertEquals("没有订单信息", failures.get(0));
    }

    @Test
    public void logoutAndExit() throws Exception {
        login();
        SdkCore.onLogout();
        WeltaNiaState state = answer(Event.logout);
        assertEquals(Result.success, state.getResult());
        // The logout answer carries an empty uid, because the channel clears it before building
        // the state.
        assertEquals("", state.getUid());
        SdkCore.onExit();
        assertEquals(Result.success, answer(Event.exit).getResult());
    }

    @Test
    public void floatingBallClickSwitchesSubAccount() throws Exception {
        login();
        ShadowWindowManagerImpl windowManager = Shadow.extract(game.getWindowManager());
        // Clicking each floating ball must produce a successful logout answer.
        for (View view : windowManager.getViews()) {
            if (view instanceof FloatView) {
                view.performClick();
            }
        }
        assertEquals(Result.success, answer(Event.logout).getResult());
    }

    @Test
    public void realNameAfterLogin() throws Exception {
        String uid = login();
        // The first log entry under tag Extend must start with the checked callPlugin text.
        Extend.getInstance().callFunction(game, 105);
        assertTrue(ShadowLog.getLogsForTag("Extend").get(0).msg.startsWith("callPlugin 10086"));

        List<JSONObject> results = new ArrayList<>();
        // Through the adapter, function 105 answers via onFailed, with the logged-in uid and the
        // not-supported text in other. isFunctionSupported still reports true for 105 and false
        // for 103.
        ExtendAdapter.getInstance().callFunctionWithParamsCallBack(game, 105, new BaseCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                results.add(jsonObject);
            }
        });
        assertEquals(uid, results.get(0).getString("uid"));
        assertEquals("该渠道不支持实名", results.get(0).getString("other"));
        assertTrue(ExtendAdapter.getInstance().isFunctionSupported(105));
        assertFalse(ExtendAdapter.getInstance().isFunctionSupported(103));
    }

    @Test
    public void activityResultReachesTheAdapter() {
        // -1 is Activity.RESULT_OK. The call counts as reaching the adapter when the
        // channel.game3699 tag logs onActivityResult.
        SdkCore.onActivityResult(7, -1, null);
        assertTrue(ShadowLog.getLogsForTag("channel.game3699").stream().anyMatch(log -> log.msg.equals("onActivityResult")));
    }
}
