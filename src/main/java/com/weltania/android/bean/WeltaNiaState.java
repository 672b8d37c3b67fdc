/*
 * Result handed to the game's event listener: which call it answers, whether that call succeeded,
 * failed or was cancelled, a message and a user id, all set once in the constructor.
 */
package com.weltania.android.bean;

/**
 * SDK 给游戏的结果
 */
public class WeltaNiaState {

    public enum Event {init, login, upRole, pay, logout, exit}

    public enum Result {success, failure, cancel}

    private final Result result;
    private final Event event;
    private final String message;
    private final String uid;

    public WeltaNiaState(Result result, Event event, String message, String uid) {
        this.result = result;
        this.event = event;
        this.message = message;
        this.uid = uid;
    }

    public Result getResult() {
        return result;
    }

    public Event getEvent() {
        return event;
    }

    public String getUid() {
        return uid;
    }
}
