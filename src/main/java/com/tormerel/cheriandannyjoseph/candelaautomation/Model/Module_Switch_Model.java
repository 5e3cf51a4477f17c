/*
 * Describes one switch: a Boolean Switch_Status, a name, an integer Switch_ID, an ImageIcon string
 * and an IP_Address, all public and also exposed through getters and setters.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Model;

public class Module_Switch_Model {
    /**
     * Switch_Status is a boxed Boolean, so it can be null, and unboxing a null, for example in an
     * if test, throws NullPointerException.
     */
    public Boolean Switch_Status;
    public String Switch_Name;
    public int Switch_ID;
    public String ImageIcon;
    public String IP_Address;

    /**
     * The fields are public, so callers may bypass the setters; the constructor copies its
     * arguments without checks.
     */
    public Module_Switch_Model(Boolean Switch_Status,String Switch_Name,int Switch_ID,String ImageIcon,String IP_Address){
        this.Switch_Status=Switch_Status;
        this.Switch_Name=Switch_Name;
        this.Switch_ID=Switch_ID;
        this.ImageIcon=ImageIcon;
        this.IP_Address=IP_Address;
    }

    public Boolean getSwitch_Status() {
        return Switch_Status;
    }

    public void setSwitch_Status(Boolean switch_Status) {
        Switch_Status = switch_Status;
    }

    public String getSwitch_Name() {
        return Switch_Name;
    }

    public void setSwitch_Name(String switch_Name) {
        Switch_Name = switch_Name;
    }

    public int getSwitch_ID() {
        return Switch_ID;
    }

    public void setSwitch_ID(int switch_ID) {
        Switch_ID = switch_ID;
    }

    public String getImageIcon() {
        return ImageIcon;
    }

    public String getIP_Address() {
        return IP_Address;
    }

    public void setIP_Address(String IP_Address) {
        this.IP_Address = IP_Address;
    }

    public void setImageIcon(String imageIcon) {
        this.ImageIcon = imageIcon;
    }
}
