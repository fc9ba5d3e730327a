/*
 * Holds the chat room's static init, which takes no arguments and keeps no state.
 */
package com.ixderel.ketang.app.nim.chatroom;

/**
 * The chat room window's setup.
 */
public class ChatRoomSessionHelper {

    public static void init() {
    }
}
