package com.tormerel.cheriandannyjoseph.candelaautomation.Model;

/**
 * One notification from the server: its message and the time it was sent.
 */
public class Notification_from_Server_Model {
    private String Msg;
    private String Time;

    public Notification_from_Server_Model(String msg, String time) {
        Msg = msg;
        Time = time;
    }

    public String getMsg() {
        return Msg;
    }

    public String getTime() {
        return Time;
    }
}
