// Stands in for the SDK's backend (a plain stand-in on this machine): the customer-service chat's
// POST /sdk_chat_init and its WebSocket, on the loopback address of the SDK config's ApiUrl.
package com.weltania.example;

import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.core.Config;
import com.weltania.android.data.BRMessage;
import com.weltania.android.utils.BRHashMap;
import com.weltania.android.utils.BRJson;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class ChatServer extends Dispatcher {
    private final MockWebServer server = new MockWebServer();

    /**
     * Binds the mock server to the host and port parsed from the SDK config's ApiUrl, so requests
     * the SDK builds from that same value land here; the dispatcher is set before the server
     * starts.
     */
    public void start() throws IOException {
        URI uri = URI.create(Config.getInstance().get("ApiUrl", ""));
        server.setDispatcher(this);
        server.start(InetAddress.getByName(uri.getHost()), uri.getPort());
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("/sdk_chat_init".equals(request.getPath())) {
            // The body is read as the role the SDK posts, and its id keys the template: roleId
            // 1001 yields roleWSId role-1001.
            WeltaNiaRole role = BRJson.toBean(request.getBody().readUtf8(), WeltaNiaRole.class);
            // The WebSocket address reuses this server's own host and port, so the client's
            // follow-up connection comes back into dispatch under /sdk_chat.
            String url = "ws://" + server.getHostName() + ":" + server.getPort() + "/sdk_chat";
            BRHashMap template = new BRHashMap().put("kfWSId", "kf-1").put("roleWSId", "role-" + role.getRoleId());
            // code 0 with data holding webSocketUrl and msgTemp is the shape InitResponse reads as
            // success.
            return new MockResponse().setBody(BRJson.toJson(new BRHashMap().put("code", 0)
                    .put("data", new BRHashMap().put("webSocketUrl", url).put("msgTemp", template))));
        }
        if ("/sdk_chat".equals(request.getPath())) {
            return new MockResponse().withWebSocketUpgrade(service);
        }
        // Any path other than the two exact matches above gets 404.
        return new MockResponse().setResponseCode(404);
    }

    // the customer service: answers each chat message, quoting it
    private final WebSocketListener service = new WebSocketListener() {
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            BRMessage msg = BRJson.toBean(text, BRMessage.class);
            // Only messages whose type is send are answered; ping, login, logout and event
            // messages get no reply.
            if (msg.isChat()) {
                // The reply swaps sendId and receiveId so it comes from the other party, builds
                // chatId from the sender, and stamps datetime in whole seconds as BRMessage
                // expects.
                webSocket.send(BRJson.toJson(new BRHashMap()
                        .put("type", BRMessage.Type.send.type)
                        .put("msgType", BRMessage.MsgType.text.type)
                        .put("content", "Received: " + msg.content)
                        .put("sendId", msg.receiveId)
                        .put("receiveId", msg.sendId)
                        .put("chatId", "chat-" + msg.sendId)
                        .put("datetime", System.currentTimeMillis() / 1000)));
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the client's close frame with normal-closure code 1000 so the close
            // handshake completes.
            webSocket.close(1000, null);
        }
    };
}
