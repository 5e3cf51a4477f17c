/*
 * Carries one switch's status, selected flag, ID, room name and icon, all as strings. Every value
 * is set through the constructor and can be replaced later through a setter. Nothing is checked or
 * converted, so null or empty strings are stored as given.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.OLD;

public class RoutineSwitchModel {
    String Switch_Status;
    String Switch_Selected;
    String SwitchID;
    String RoomName;
    String Icon;

    /**
     * Arguments are all strings, so callers must pass them in this exact order (status, selected,
     * ID, room name, icon); swapping two compiles without error.
     */
    public RoutineSwitchModel(String switch_Status, String switch_Selected, String switchID,String roomName,String icon) {
        Switch_Status = switch_Status;
        Switch_Selected = switch_Selected;
        SwitchID = switchID;
        RoomName = roomName;
        Icon = icon;
    }

    public String getSwitch_Status() {
        return Switch_Status;
    }

    public void setSwitch_Status(String switch_Status) {
        Switch_Status = switch_Status;
    }

    public String getSwitch_Selected() {
        return Switch_Selected;
    }

    public void setSwitch_Selected(String switch_Selected) {
        Switch_Selected = switch_Selected;
    }

    public String getSwitchID() {
        return SwitchID;
    }

    public void setSwitchID(String switchID) {
        SwitchID = switchID;
    }

    public String getRoomName(){
        return RoomName;
    }

    public void setRoomName(String roomName) { RoomName = roomName; }

    public String getIcon(){
        return Icon;
    }
    public void setIcon(String icon){
        Icon = icon;
    }
}
