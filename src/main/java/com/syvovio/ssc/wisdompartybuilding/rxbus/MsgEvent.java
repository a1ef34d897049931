package com.syvovio.ssc.wisdompartybuilding.rxbus;

/**
 * An event on the RxBus, told apart by its request code (10001: the light apps were stored
 * anew).
 */
public class MsgEvent {
    private final int request;

    public MsgEvent(int request) {
        this.request = request;
    }

    public int getRequest() {
        return request;
    }
}
