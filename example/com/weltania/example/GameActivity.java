/*
 * Builds a one-column screen of buttons, each calling one SdkCore entry point, with a text view at
 * the bottom that gathers what the SDK reports. Results arrive through the event listener set at
 * the end of onCreate and are appended as JSON lines, and chat replies are appended with a chat:
 * prefix. Activity results and permission results are passed on to SdkCore so the channel's
 * lifecycle listeners receive them.
 */
package com.weltania.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.core.SdkCore;
import com.weltania.android.ui.BRUIChat;
import com.weltania.android.utils.BRJson;

/**
 * The example game (the host's part, and no more): the config's main activity. Its buttons call the SDK; it shows the answers.
 */
public class GameActivity extends Activity {
    /**
     * Every value is a JSON string because the WeltaNiaRole fields are strings; roleEvent 3 maps
     * to Event.create through getRoleEvent's offset of 2.
     */
    static final String ROLE = "{\"roleId\":\"1001\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"rolePower\":\"3500\","
            + "\"serverId\":\"1\",\"serverName\":\"S1\",\"balance\":\"60\",\"vipLevel\":\"2\",\"partyId\":\"7\","
            + "\"partyName\":\"Dawn\",\"createTime\":\"1765400000\",\"roleEvent\":3}";
    /**
     * replace swaps every closing brace, and ROLE has exactly one, so the payment fields land
     * inside the same object; productPrice 600 is in cents, so 6.00.
     */
    static final String PAY = ROLE.replace("}", ",\"orderNum\":\"G10001\",\"productId\":\"gem60\",\"productName\":\"60 gems\","
            + "\"productDesc\":\"60 gems\",\"productPrice\":\"600\",\"productCount\":\"1\"}");
    /**
     * Package-visible so the StartApp runner can reach the button layout through this view's
     * parent.
     */
    TextView answers;
    private BRUIChat chat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The order of these buttons is the order the StartApp runner presses them.
        addButton(layout, "init", v -> SdkCore.onInit());
        addButton(layout, "login", v -> SdkCore.onLogin(false));
        addButton(layout, "role", v -> SdkCore.onUpRole(BRJson.toBean(ROLE, WeltaNiaRole.class)));
        addButton(layout, "pay", v -> SdkCore.onPay(BRJson.toBean(PAY, WeltaNiaPay.class)));
        addButton(layout, "chat", v -> openChat());
        addButton(layout, "logout", v -> SdkCore.onLogout());
        addButton(layout, "exit", v -> SdkCore.onExit());
        answers = new TextView(this);
        // Added after all buttons, so the runner's loop over all children but the last touches
        // only buttons.
        layout.addView(answers);
        setContentView(layout);
        // Set after the text view exists, since every result is appended to it.
        SdkCore.setEventListener(state -> answers.append(BRJson.toJson(state) + "\n"));
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    private void openChat() {
        // Created once, with the role current at the first open; later onUpRole calls do not
        // replace the role this chat holds.
        if (chat == null) {
            chat = new BRUIChat(SdkCore.currentRole(), msg -> answers.append("chat: " + msg.content + "\n"));
        }
        chat.showWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the channel's lifecycle listeners see results of activities they started.
        SdkCore.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkCore.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
