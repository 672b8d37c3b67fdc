/*
 * Drives the chat window BRUIChat against a local ChatServer under Robolectric, pumping the main
 * looper to wait for results that arrive from other threads. setUp launches GameActivity and
 * reports a role, which each test reads back through SdkCore.currentRole() to build the chat. The
 * first test walks through connecting, sending, delivery to the listener while the window is
 * hidden, the stored history and the server going away. The second starts with no server, waits
 * for a second dialog, and only connects after the server is up and that dialog's positive button
 * is clicked.
 */
package com.weltania.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltania.android.R;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.core.SdkCore;
import com.weltania.android.data.BRMessage;
import com.weltania.android.utils.BRJson;
import com.weltania.android.utils.ChatHistory;
import com.weltania.example.ChatServer;
import com.weltania.example.GameActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BRUIChatTest {
    private final ChatServer server = new ChatServer();
    /**
     * Collects the messages that the chat hands to the listener passed as received::add.
     */
    private final List<BRMessage> received = new ArrayList<>();
    /**
     * Each test must assign this, because tearDown calls disconnect on it.
     */
    private BRUIChat chat;

    @Before
    public void setUp() {
        Robolectric.buildActivity(GameActivity.class).setup();
        // The role JSON is parsed into WeltaNiaRole and reported, so that a role exists before any
        // test builds a chat.
        SdkCore.onUpRole(BRJson.toBean("{\"roleId\":\"1001\",\"roleName\":\"Hero\",\"serverId\":\"1\",\"roleEvent\":2}", WeltaNiaRole.class));
    }

    @After
    public void tearDown() throws Exception {
        chat.disconnect();
        server.stop();
    }

    @Test
    public void conversation() throws Exception {
        server.start(); // 先开服务，再建客服窗口（建窗口即请求 /sdk_chat_init）
        chat = new BRUIChat(SdkCore.currentRole(), received::add);
        chat.showWindow();
        // Connecting is asynchronous, so the test pumps the looper until the list shows a last
        // message.
        idleUntil(() -> lastMessage() != null);
        assertEquals("已连接客服", lastMessage().content);

        TextView submit = chat.findViewById(R.id.brSubmit);
        // This depends on layout order: the input must stay the first child of the row that holds
        // brSubmit.
        TextView input = (TextView) ((ViewGroup) submit.getParent()).getChildAt(0); // 事件行也用 brMessage
        // Submit is disabled while the input is empty and becomes enabled as soon as it holds
        // text.
        assertFalse(submit.isEnabled());
        input.setText("hello");
        assertTrue(submit.isEnabled());
        // idleFor advances Robolectric's clock, so every timer due within 30 seconds fires without
        // a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // 定时 ping 不清掉正在输入的文字
        assertEquals("hello", input.getText().toString());
        submit.performClick();
        assertTrue(lastMessage().fromSelf);

        chat.dismiss(); // 窗口隐藏时，客服消息交给 listener
        assertFalse(chat.isShowing());
        idleUntil(() -> !received.isEmpty());
        assertEquals("Received: hello", received.get(0).content);
        // The reply is also appended to the window's list while the window is hidden, so the list
        // and the listener agree.
        assertEquals(received.get(0).content, lastMessage().content);

        List<BRMessage> stored = ChatHistory.load(0, 15);
        // Exactly two rows are stored, in send order: the user's text first, then the server's
        // reply.
        assertEquals(2, stored.size());
        assertEquals("hello", stored.get(0).content);
        assertEquals("Received: hello", stored.get(1).content);

        server.stop(); // 断线事件读出文字，不是 JSON
        idleUntil(() -> lastMessage().isEvent());
        assertEquals("连接已断开(-1)，即将重连", lastMessage().content);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // 断线后不再 ping，不多出断线提示
        ListAdapter adapter = ((ListView) chat.findViewById(R.id.brMessages)).getAdapter();
        // The reply must still be the second-to-last row. With one disconnect notice last, any
        // later notice, such as one from a ping after the drop, would push the reply back to
        // getCount() - 3.
        assertEquals("Received: hello", ((BRMessage) adapter.getItem(adapter.getCount() - 2)).content);
    }

    @Test
    public void failedInitRetries() throws Exception {
        chat = new BRUIChat(SdkCore.currentRole(), received::add);
        chat.showWindow();
        // This is captured as the newest dialog right after showWindow, which here is the chat
        // window itself.
        Dialog chatWindow = ShadowDialog.getLatestDialog();
        // No server is running, so the test waits until some other dialog becomes the newest.
        idleUntil(() -> ShadowDialog.getLatestDialog() != chatWindow);
        Dialog message = ShadowDialog.getLatestDialog();

        // The server starts only now, so the click below finds it running.
        server.start();
        message.findViewById(R.id.brPositive).performClick();
        // This is checked before any idling, so the dialog must close during the click itself.
        assertFalse(message.isShowing());
        idleUntil(() -> lastMessage() != null);
        assertEquals("已连接客服", lastMessage().content);

        TextView submit = chat.findViewById(R.id.brSubmit);
        ((TextView) ((ViewGroup) submit.getParent()).getChildAt(0)).setText("bye");
        chat.disconnect(); // 主动断开：不提示断线，也不重连
        idleUntil(() -> !submit.isEnabled());
        // Submit turning disabled shows the disconnect took effect, and the unchanged last row
        // shows that no disconnect notice was added.
        assertEquals("已连接客服", lastMessage().content);
    }

    private BRMessage lastMessage() {
        ListAdapter adapter = ((ListView) chat.findViewById(R.id.brMessages)).getAdapter();
        // The newest row is the adapter's final item, at getCount() - 1.
        return (BRMessage) adapter.getItem(adapter.getCount() - 1);
    }

    /**
     * Polls at most 100 times, sleeping 50 ms of real time between checks (about 5 seconds in
     * all). This lets work on other threads progress, and each round runs whatever that work
     * posted to the main looper. The final assert fails the test if the condition never holds.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
