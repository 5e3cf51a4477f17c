/*
 * Holds one module's MAC ID, IP address, type and icon as strings, read and written through plain
 * getters and setters.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.OLD;

public class MainModuleModel {
    /**
     * Fields have package access, so other classes in this package can read or change them without
     * the accessors.
     */
    String Mac_ID;
    String IP_Address;
    String Module_Type;
    String Icon;

    /**
     * The constructor takes the MAC ID first, then the IP address, type and icon.
     */
    public MainModuleModel(String mac_ID, String IP_Address, String module_Type, String icon) {
        Mac_ID = mac_ID;
        this.IP_Address = IP_Address;
        Module_Type = module_Type;
        Icon = icon;
    }

    public String getMac_ID() {
        return Mac_ID;
    }

    public void setMac_ID(String mac_ID) {
        Mac_ID = mac_ID;
    }

    public String getIP_Address() {
        return IP_Address;
    }

    public void setIP_Address(String IP_Address) {
        this.IP_Address = IP_Address;
    }

    public String getModule_Type() {
        return Module_Type;
    }

    public void setModule_Type(String module_Type) {
        Module_Type = module_Type;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }
}
