/*
 * Runs a customer-service chat dialog over a WebSocket for one game role. requestInit posts the
 * role to the chat-init endpoint, and a successful reply supplies the socket URL and a JSON
 * message template. The connector worker then opens an OkHttp WebSocket, and each listener
 * callback reposts its view work onto handler. Incoming chat messages go into ChatAdapter and
 * ChatHistory, and reach the external listener while the dialog is hidden; outgoing ones are
 * written into the shared messageTemplate and sent as JSON. When the socket closes or fails,
 * addMessage shows a notice and starts CountdownQueue, which ticks a seconds suffix onto the
 * notice and then reruns connector to reconnect. The connected flag, written by updateSendButton
 * and onFailure, gates sending, pinging and the submit button.
 */
package com.weltania.android.ui;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import com.weltania.android.R;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.core.SdkCore;
import com.weltania.android.data.BRMessage;
import com.weltania.android.data.InitResponse;
import com.weltania.android.event.BRHttpListener;
import com.weltania.android.event.BRValueListener;
import com.weltania.android.utils.BRHashMap;
import com.weltania.android.utils.BRJson;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;
import com.weltania.android.utils.ChatHistory;
import com.weltania.android.utils.HtmlImageGetter;
import com.weltania.android.widget.BRListView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class BRUIChat extends BaseDialog implements TextWatcher {

    /**
     * Multiplier for the reconnect delay: each reconnect notice waits sequence * retryStep
     * seconds, then sequence grows by one; onOpen and onInitResponse reset it to 1.
     */
    private int sequence = 1;
    private BRListView listView;
    private EditText inputField;
    private TextView submitButton;
    private ChatAdapter adapter;
    private int offset = 0;
    private final int retryStep = 5;
    /**
     * True between a successful open and the next close or failure; read by sendMessage,
     * schedulePing and disconnect.
     */
    private boolean connected = false;
    private String webSocketUrl;
    /**
     * Shared outgoing envelope from the init reply; sendMessage overwrites its per-message fields
     * in place and onMessage rewrites its routing ids, so it carries the state of the last send
     * and the last received chat.
     */
    private JSONObject messageTemplate = null;
    private final Handler handler = new Handler();
    private WebSocket socket;
    private final BRValueListener<BRMessage> listener;
    private Runnable ping;
    /**
     * Set by disconnect so later onClosed or onFailure callbacks add no closed notice and start no
     * reconnect countdown.
     */
    private boolean disconnected = false;

    /**
     * Wires the views first through the overridden setContentView, then starts the init request;
     * the socket opens later, only after init succeeds.
     */
    public BRUIChat(WeltaNiaRole role, BRValueListener<BRMessage> listener) {
        setContentView(R.layout.weltania_chat);
        setCanceledOnTouchOutside(false);
        this.listener = listener;
        setCancelable(true);
        requestInit(role);
        super.create();
    }

    /**
     * Builds a fresh client and socket on each run, so every reconnect replaces socket;
     * webSocketUrl must already be set by onInitResponse. The 30-second pingInterval is OkHttp's
     * protocol-level ping, separate from the JSON ping that schedulePing sends.
     */
    private final BRUtils.Worker connector = new BRUtils.Worker() {
        @Override
        public void onRunning() throws Exception {
            OkHttpClient client = new OkHttpClient.Builder()
                    .pingInterval(30L, TimeUnit.SECONDS)
                    .build();

            Request request = new Request.Builder().url(webSocketUrl).build();
            socket = client.newWebSocket(request, socketListener);
        }
    };

    /**
     * Cancels any pending ping, then, only while connected, posts a runnable that sends a JSON
     * ping every 30 seconds by reposting itself and stops once connected turns false.
     */
    private void schedulePing() {
        handler.removeCallbacks(ping);
        if (connected) {
            handler.postDelayed(ping = new BRUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    if (!connected) {
                        return;
                    }
                    sendMessage("", BRMessage.Type.ping, false);

                    handler.postDelayed(this, 30000);
                }
            }, 30000);
        }
    }

    /**
     * Appends a system notice and starts the reconnect countdown. If the last row is an event with
     * the same content it is removed first, so repeated identical notices show as one row. The
     * first notice after an open counts from 5, the next from 10; if a countdown is already
     * running, the message only joins it.
     */
    private void addMessage(BRMessage msg) {
        int index = adapter.getCount() - 1;
        if (index >= 0) {
            BRMessage last = adapter.getMessage(index);
            if (BRUtils.isNotEmpty(last) && last.isEvent() && TextUtils.equals(last.content, msg.content)) {
                adapter.removeAt(index);
            }
        }

        adapter.append(msg);

        updateSendButton(false, false);

        pendingQueue.enqueue(msg).start(sequence * retryStep);

        ++sequence;
    }

    private final CountdownQueue pendingQueue = new CountdownQueue(connector);

    private void requestInit(final WeltaNiaRole role) {

        BRUtils.httpPost(SdkCore.apiUrl("/sdk_chat_init"), new BRHashMap()
                        .put("roleId", role.getRoleId())
                        .put("roleName", role.getRoleName())
                        .put("serverId", role.getServerId())
                , new BRHttpListener() {
                    @Override
                    protected void onFailure(Throwable e, String msg) {
                        super.onFailure(e, msg);

                        showInitError(role, msg);
                    }

                    @Override
                    protected void onSuccess(String msg) throws Throwable {
                        onInitResponse(role, new InitResponse(msg));
                    }
                });
    }

    private void showInitError(final WeltaNiaRole role, String msg) {

        MessageDialog.withMessage(msg)
                .setNegativeButton(R.string.weltania_cancel_text, dialog -> onCancelClick(dialog))
                .setPositiveButton(R.string.weltania_retry_text, dialog -> retryInit(role, dialog)).showWindow();
    }

    private void retryInit(WeltaNiaRole role, MessageDialog dialog) {
        requestInit(role);
    }

    /**
     * On success, marks the chat open in BRUIService, stores the socket URL and template, and
     * copies kfWSId into receiveId and roleWSId into sendId as the default routing. Code 1099
     * retries the whole init after 30 seconds; any other code shows the error dialog with the code
     * as its text.
     */
    private void onInitResponse(final WeltaNiaRole role, InitResponse res) throws Exception {
        sequence = 1;

        if (res.isSuccess()) {
            BRUIService.getInstance().setChatOpened(true);
            webSocketUrl = res.getData().getString("webSocketUrl");
            messageTemplate = res.getData().getJSONObject("msgTemp");
            messageTemplate.put("receiveId", messageTemplate.get("kfWSId"))
                    .put("sendId", messageTemplate.get("roleWSId"));

            // Runs the connector on its own thread here; reconnects from CountdownQueue call it
            // directly on the handler's thread.
            new Thread(connector).start();
        } else if (res.getCode() == 1099) {

            handler.postDelayed(new BRUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    requestInit(role);
                }
            }, 30000);

        } else {
            showInitError(role, String.valueOf(res.getCode()));
        }
    }

    /**
     * OkHttp calls these methods on its own threads, so each one hands its view work to handler.
     */
    private final WebSocketListener socketListener = new WebSocketListener() {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            BRLogger.d("%s", response);

            sequence = 1;

            handler.post(new BRUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {

                    // Loads the first history page only when the list is empty, so reconnects do
                    // not duplicate history.
                    if (adapter.isEmpty()) {
                        adapter.prependAll(ChatHistory.load(offset, 15));
                    }

                    updateSendButton(true, false);

                    String content = formatString(R.string.weltania_chat_connected);
                    adapter.append(BRMessage.createEvent(content));

                    sendMessage("", BRMessage.Type.login, false);

                    // Scrolls to the newest row after the list has laid out the appended rows.
                    listView.post(new BRUtils.Worker() {
                        @Override
                        protected void onRunning() throws Throwable {
                            listView.setSelection(adapter.getCount() - 1);
                        }
                    });

                    schedulePing();
                }
            });
        }

        // Only chat messages are shown; others are dropped. Each chat message sets the reply
        // routing: its sendId becomes the next receiveId and its receiveId the next sendId, so the
        // next outgoing message answers whoever wrote last, and its chatId is kept.
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            BRLogger.d("%s", text);

            handler.post(new BRUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    BRMessage msg = BRJson.toBean(text, BRMessage.class);
                    if (msg.isChat()) {
                        messageTemplate.put("receiveId", msg.sendId);
                        messageTemplate.put("sendId", msg.receiveId);
                        messageTemplate.put("chatId", msg.chatId);
                        adapter.append(msg);
                        if (!isShowing() && msg.isChat() && BRUtils.isNotEmpty(listener)) {
                            listener.onValue(msg);
                        }

                        ChatHistory.save(msg);
                    }
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            BRLogger.d("%s", bytes);

            onMessage(webSocket, bytes.string(StandardCharsets.UTF_8));
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            BRLogger.d("%d %s", code, reason);

            handler.post(new BRUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    updateSendButton(false, false);
                }
            });
        }

        // The closed notice is built by formatting a string resource with the close code and
        // parsing the result as a JSON BRMessage; addMessage then starts the reconnect countdown.
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            BRLogger.d("%d %s", code, reason);

            handler.post(new BRUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    if (disconnected) {
                        return;
                    }

                    String content = formatString(R.string.weltania_chat_closed, code);
                    addMessage(BRJson.toBean(content, BRMessage.class));
                }
            });
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            BRLogger.w(t, webSocketUrl);
            // Cleared at once on the socket thread, so sendMessage refuses to send even before the
            // posted update runs.
            connected = false;

            handler.post(new BRUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    if (disconnected) {
                        return;
                    }

                    String content = formatString(R.string.weltania_chat_closed, -1);
                    addMessage(BRJson.toBean(content, BRMessage.class));
                }
            });
        }
    };

    /**
     * Called by the constructor before anything else, so the views and adapter exist before
     * requestInit or any socket callback uses them.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        listView = findViewById(R.id.brMessages);
        inputField = findViewById(R.id.brMessage);
        submitButton = findViewById(R.id.brSubmit);

        adapter = new ChatAdapter(currentContext());
        listView.setAdapter(adapter);

        inputField.addTextChangedListener(this);
        BRUtils.setOnClick(submitButton, this);

        // Hides the keyboard on any list touch; returning false leaves scrolling and
        // pull-to-refresh to the list.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BRUtils.hideKeyboard(v);
                return false;
            }
        });
        listView.setRefreshListener(new BRListView.RefreshListener() {
            @Override
            public void onRefresh() {

                // Asks ChatHistory for the next 15 older messages at the new offset and prepends
                // them above the current rows.
                offset += 15;
                final List<BRMessage> res = ChatHistory.load(offset, 15);
                adapter.prependAll(res);

                listView.refreshComplete();

                listView.post(new BRUtils.Worker() {
                    @Override
                    protected void onRunning() throws Throwable {
                        // Selecting the last prepended row keeps the previously visible rows just
                        // below it instead of jumping to the top.
                        listView.setSelection(res.size() - 1);
                    }
                });
            }
        });
        listView.setRefreshTexts(R.string.weltania_message_pull,
                R.string.weltania_message_release,
                R.string.weltania_message_loading);

        setTitleText(formatString(R.string.weltania_chat_text));
    }

    /**
     * A nonempty of false means unknown, so the field is rechecked; true is taken as given. The
     * button is enabled only when connected and text is present, and its color follows the enabled
     * state.
     */
    private void updateSendButton(boolean connected, boolean nonempty) {

        this.connected = connected;

        if (!nonempty) {
            nonempty = BRUtils.isNotEmpty(inputField.getText());
        }

        submitButton.setEnabled(this.connected && nonempty);

        int color = submitButton.isEnabled() ? R.color.weltania_theme : R.color.weltania_gray;
        submitButton.setTextColor(getContext().getResources().getColor(color));
    }

    /**
     * Width is the shorter screen side. In portrait the window sits at the bottom with height 1.35
     * times the width, so a 1080 by 1920 screen gives 1080 by 1458; in landscape it is 40dp wider
     * and docks left or right by BRUIService.isOnLeft.
     */
    @Override
    protected void onSetupWindow(WindowManager.LayoutParams params) {
        super.onSetupWindow(params);

        int width = BRUtils.screenWidth();
        int height = BRUtils.screenHeight();

        params.width = Math.min(width, height);

        if (height > width) {
            //竖屏
            params.windowAnimations = R.style.weltania_bottom_in_out;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER;

            params.height = (int) (1.35F * params.width);
        } else {
            //横屏
            params.width += BRUtils.dp2px(40.0F);

            if (BRUIService.getInstance().isOnLeft()) {
                params.windowAnimations = R.style.weltania_left_in_out;
                params.gravity = Gravity.LEFT;
            } else {
                params.windowAnimations = R.style.weltania_right_in_out;
                params.gravity = Gravity.RIGHT;
            }
        }
    }

    @Override
    public void showWindow() {
        super.show();
    }

    /**
     * Cancel, back and the close button all end in hide, so the socket, pings and reconnects keep
     * running and the adapter survives until the next showWindow.
     */
    @Override
    public void cancel() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.hide();
    }

    /**
     * Tears the chat down: the flag is set first so close callbacks stay silent, logout is sent
     * only over a live connection, the socket closes with normal code 1000, and all pending
     * handler work (ping, countdown, init retry) is dropped.
     */
    public void disconnect() {
        disconnected = true;
        if (BRUtils.isNotEmpty(socket) && connected) {
            sendMessage("", BRMessage.Type.logout, false);
            socket.close(1000, null);
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.brClose) {
            dismiss();
        } else if (id == R.id.brSubmit) {
            sendMessage(inputField.getText().toString().trim(), BRMessage.Type.send, true);
        }
    }

    /**
     * Sends one message through the shared template. When not connected, a closed notice with code
     * -1 is appended directly, not through addMessage, so no countdown starts. The add flag marks
     * user messages: it hides the keyboard and, after sending, clears the input and shows and
     * saves the own message; ping, login and logout pass false.
     */
    private void sendMessage(String msg, BRMessage.Type type, boolean add) {

        if (add) {
            BRUtils.hideKeyboard(inputField);
        }

        if (!connected) {
            String json = formatString(R.string.weltania_chat_closed, -1, "");
            adapter.append(BRJson.toBean(json, BRMessage.class));
            return;
        }

        try {
            messageTemplate.put("wsId", messageTemplate.get("sendId"));
            messageTemplate.put("msgType", BRMessage.MsgType.text.type);
            messageTemplate.put("datetime", System.currentTimeMillis() / 1000);
            messageTemplate.put("type", type.type);
            messageTemplate.put("content", msg);

            String json = messageTemplate.toString();
            BRLogger.d("%s", json);

            socket.send(json);

            // The own row is added only after everything above succeeded, so a failure leaves the
            // typed text in the input.
            if (add) {
                inputField.setText("");
                BRMessage message = BRMessage.createOwn(msg);
                adapter.append(message);
                ChatHistory.save(message);
            }
        } catch (Throwable throwable) {
            // Any failure is logged; for user messages its text is also shown as an event row.
            BRLogger.w(throwable);

            if (add) {
                String content = throwable.getMessage();
                adapter.append(BRMessage.createEvent(content));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Passes true when the new text is non-empty and otherwise lets updateSendButton recheck the
     * field, keeping the current connected state.
     */
    @Override
    public void afterTextChanged(Editable s) {

        updateSendButton(connected, !BRUtils.isEmpty(String.valueOf(s)));
    }

    private static void onCancelClick(MessageDialog dialog) {

    }

    /**
     * Opens link taps itself instead of calling the span's onClick. Touch points become text
     * offsets by removing padding and adding scroll. Outside a link, Touch handles scrolling and
     * the event is not consumed. On a link, down records the time; an up after the long-press
     * timeout does nothing, a quicker up opens the first span's URL, or an empty string when it is
     * not a URLSpan.
     */
    static class LinkTouchMovement extends LinkMovementMethod {
        private long lastPressTime = 0;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off;
                try {
                    off = layout.getOffsetForHorizontal(line, x);
                } catch (Throwable e) {
                    BRLogger.w(e);
                    return true;
                }
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                if (BRUtils.isEmpty(links)) {
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastPressTime = SystemClock.uptimeMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP &&
                        (SystemClock.uptimeMillis() - lastPressTime >
                                ViewConfiguration.getLongPressTimeout())) {
                    // The long click was handled
                } else {
                    String href = links[0] instanceof URLSpan ?
                            ((URLSpan) links[0]).getURL() : "";
                    BRUtils.openUrl(href);
                }
                return true;
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

    static class LinkSpan extends URLSpan {
        public LinkSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            // 不显示下划线
            textPaint.setUnderlineText(false);
        }
    }

    /**
     * The constructor inflates layoutId() and calls bindView before the subclass constructor body
     * runs, so subclass fields set in bindView must not get initializers, which would overwrite
     * them afterwards.
     */
    abstract static class MessageBubble {
        final View view;
        final BRMessage message;
        final Context context;

        MessageBubble(Context context, BRMessage message) {
            view = LayoutInflater.from(context).inflate(layoutId(), null);
            this.message = message;
            this.context = context;

            bindView(view);
        }

        abstract int layoutId();

        abstract void bindView(View view);

        View getView() {
            return view;
        }
    }

    static class TextBubble extends MessageBubble {
        private TextView textView;

        TextBubble(Context context, BRMessage message) {
            super(context, message);
        }

        @Override
        int layoutId() {
            return R.layout.weltania_chat_text;
        }

        @Override
        void bindView(View view) {
            textView = (TextView) view;
            int color = message.fromSelf ? R.color.weltania_white : R.color.weltania_444444;
            textView.setMovementMethod(new LinkTouchMovement());
            textView.setTextColor(textView.getResources().getColor(color));

            textView.setText(toSpannable(message.content));
        }

        /**
         * Parses the content as HTML, with HtmlImageGetter supplying inline images. Linkify adds
         * spans for plain web and email addresses but replaces URLSpans already in the text, so
         * the HTML anchors are collected first and set back afterwards as underline-free LinkSpans
         * at their original ranges.
         */
        private Spannable toSpannable(String content) {
            Spanned span = Html.fromHtml(content,
                    new HtmlImageGetter(textView), null);

            URLSpan[] urlSpans = span.getSpans(0, span.length(), URLSpan.class);

            Spannable spannable = new SpannableString(span);
            Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
            for (URLSpan urlSpan : urlSpans) {
                int start = span.getSpanStart(urlSpan);
                int end = span.getSpanEnd(urlSpan);
                LinkSpan linkSpan = new LinkSpan(urlSpan.getURL());
                spannable.setSpan(linkSpan, start, end, 0);
            }

            return spannable;
        }
    }

    static class ImageBubble extends MessageBubble {

        private ImageView imageView;

        ImageBubble(Context context, BRMessage message) {
            super(context, message);
        }

        @Override
        int layoutId() {
            return R.layout.weltania_chat_image;
        }

        @Override
        void bindView(View view) {
            imageView = (ImageView) view;
            Picasso.with(view.getContext()).load(message.content).into(imageView);
        }
    }

    /**
     * Binds in either order: onBind runs once both the message and the view are present, whichever
     * of setMessage or bindView comes last; subclasses look up their child views before calling
     * super.bindView for that reason.
     */
    private abstract static class MessageHolder {

        static MessageHolder create(BRMessage msg) {
            if (msg.isChat()) {
                return new MessageItemHolder(msg);
            }
            return new EventMessageHolder(msg);
        }

        protected BRMessage message;
        private View view;

        private MessageHolder(BRMessage msg) {
            setMessage(msg);
        }

        void setMessage(BRMessage message) {
            this.message = message;

            if (BRUtils.isNotEmpty(view)) {
                onBind();
            }
        }

        void bindView(View view) {
            this.view = view;
            if (BRUtils.isNotEmpty(message)) {
                onBind();
            }
        }

        abstract int layoutId();

        abstract void onBind();
    }

    /**
     * Shows a notice line. Binding registers the holder as the message's eventListener, so
     * CountdownQueue can append a seconds suffix such as "(5)" to the shown text; an empty value
     * restores the plain content.
     */
    private static class EventMessageHolder extends MessageHolder implements BRValueListener {
        private TextView textView;

        private EventMessageHolder(BRMessage message) {
            super(message);
        }

        @Override
        int layoutId() {
            return R.layout.weltania_chat_event;
        }

        @Override
        void bindView(View view) {
            textView = view.findViewById(R.id.brMessage);
            super.bindView(view);
        }

        @Override
        void onBind() {
            textView.setText(message.content);
            message.eventListener = this;
        }

        public void showText(String text) {
            textView.setText(String.format("%s%s", message.content, text));
        }

        @Override
        public void onValue(Object value) {
            showText((String)value);
        }
    }

    private static class MessageItemHolder extends MessageHolder {

        private ImageView avatarLeft;
        private FrameLayout contentFrame;
        private ImageView avatarRight;
        private TextView nickname;
        private TextView time;

        private MessageItemHolder(BRMessage message) {
            super(message);
        }

        @Override
        int layoutId() {
            return R.layout.weltania_chat_item;
        }

        @Override
        void bindView(View view) {
            avatarLeft = view.findViewById(R.id.brAvatar1);
            contentFrame = view.findViewById(R.id.brContent);
            avatarRight = view.findViewById(R.id.brAvatar2);

            nickname = view.findViewById(R.id.brNickname);
            time = view.findViewById(R.id.brTime);

            super.bindView(view);
        }

        /**
         * Starts from the other side's look (left avatar, gray bubble, start alignment, service
         * name) and switches to the right avatar, theme bubble, end alignment and current role's
         * name for own messages. datetime is in seconds, hence the factor of 1000; the bubble is
         * rebuilt on each bind because rows are recycled.
         */
        @Override
        void onBind() {

            int gravity;
            int background = R.drawable.weltania_r4_gray50;
            avatarLeft.setVisibility(View.VISIBLE);
            avatarRight.setVisibility(View.INVISIBLE);
            if (message.fromSelf) {
                gravity = Gravity.END;
                avatarLeft.setVisibility(View.INVISIBLE);
                avatarRight.setVisibility(View.VISIBLE);
                avatarRight.setImageResource(R.drawable.weltania_user);
                background = R.drawable.weltania_r4_theme;
                nickname.setText(SdkCore.currentRole().getRoleName());
            } else {
                gravity = Gravity.START;
                avatarRight.setImageResource(R.drawable.weltania_customer_service);
                nickname.setText(R.string.weltania_chat_service);
            }

            ((LinearLayout) time.getParent()).setGravity(gravity);
            time.setText(BRUtils.formatTime(message.datetime * 1000L));

            contentFrame.setBackgroundResource(background);
            contentFrame.removeAllViews();
            contentFrame.addView(createBubble().getView());
        }

        private MessageBubble createBubble() {

            if (TextUtils.equals(message.msgType, BRMessage.MsgType.image.type)) {
                return new ImageBubble(currentContext(), message);
            }
            return new TextBubble(currentContext(), message);
        }
    }

    /**
     * Keeps rows in its own messages list and overrides getCount and getItem, so ArrayAdapter's
     * built-in storage stays empty. Every change calls notifyDataSetChanged; null messages and
     * empty lists are ignored, and removeAt ignores out-of-range indexes.
     */
    private class ChatAdapter extends ArrayAdapter {

        final LayoutInflater inflater;
        private String defaultText = "";
        final List<BRMessage> messages = new ArrayList<>();

        public ChatAdapter(Context context) {
            super(context, 0);
            inflater = LayoutInflater.from(context);
        }

        private void prependAll(List<BRMessage> msgs) {

            if (BRUtils.isNotEmpty(msgs)) {
                messages.addAll(0, msgs);
                notifyDataSetChanged();
            }
        }

        private void append(BRMessage message) {
            if (BRUtils.isNotEmpty(message)) {
                messages.add(message);
                notifyDataSetChanged();
            }
        }

        private void removeAt(int index) {

            if (index >= 0 && index < messages.size()) {
                messages.remove(index);
                notifyDataSetChanged();
            }
        }

        @Override
        public Object getItem(int position) {
            return getMessage(position);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        public BRMessage getMessage(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row is reused only when its holder's message has the same type and fromSelf;
         * otherwise a new holder and view are made, so event and chat layouts are never mixed. The
         * holder travels with the view as its tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            BRMessage message = getMessage(position);
            if (BRUtils.isNotEmpty(convertView)) {
                MessageHolder holder = (MessageHolder) convertView.getTag();
                if (TextUtils.equals(message.type, holder.message.type) && message.fromSelf == holder.message.fromSelf) {
                    holder.setMessage(message);
                } else {
                    convertView = null;
                }
            }

            if (BRUtils.isEmpty(convertView)) {
                MessageHolder holder = MessageHolder.create(message);
                convertView = inflater.inflate(holder.layoutId(), parent, false);
                holder.bindView(convertView);
                convertView.setTag(holder);
            }

            return convertView;
        }
    }

    /**
     * Holds notices waiting for the reconnect and counts down once per second on handler; while a
     * count runs, started makes further start calls only add their message to that count.
     */
    private class CountdownQueue {

        private boolean started = false;

        private final List<BRMessage> messages = new CopyOnWriteArrayList<>();
        private final Runnable callback;

        public CountdownQueue(Runnable callback) {
            this.callback = callback;
        }

        public CountdownQueue enqueue(BRMessage message) {

            messages.add(message);
            return this;
        }

        /**
         * Sends "(n)" to each queued notice while seconds is positive and an empty suffix at 0 or
         * below; messages without a listener only log the number.
         */
        private void notifyCallbacks(int seconds) {

            for (BRMessage msg : messages) {
                if (BRUtils.isNotEmpty(msg.eventListener)) {
                    String content = seconds > 0 ? "(" + seconds + ")" : "";
                    msg.eventListener.onValue(content);
                } else {
                    BRLogger.d("%d", seconds);
                }
            }
        }

        private void flush() {
            messages.clear();

            callback.run();
        }

        /**
         * Each tick shows its value and schedules the next one a second later; the call with -1
         * finishes. From start(5): 5, 4, 3, 2, 1 show a suffix, 0 clears it, and at -1 the queue
         * is cleared and the callback runs, about six seconds after the start.
         */
        private void countdown(final int seconds) {
            notifyCallbacks(seconds);

            if (seconds < 0) {
                started = false;
                flush();
            } else {
                handler.postDelayed(new BRUtils.Worker() {
                    @Override
                    protected void onRunning() {
                        countdown(seconds - 1);
                    }
                }, 1000);
            }
        }

        public void start(int lengthInSeconds) {
            if (!started) {
                started = true;
                countdown(lengthInSeconds);
            }
        }
    }
}
