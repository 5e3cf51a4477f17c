/*
 * Carries one module's five strings (Mac_ID, IP_Address, Module_Type, Module_Name, Icon), with a
 * getter and setter for each and no validation or derived values.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Model;

public class MainModuleModel {
     /**
      * The fields are package-private, so code in this package can read or write them without the
      * accessors.
      */
     String Mac_ID;
     String IP_Address;
     String Module_Type;
     String Icon;
     String Module_Name;

    /**
     * Argument order differs from field order: module_Name comes fourth and icon last, so swapping
     * them at a call site silently mixes the two.
     */
    public MainModuleModel(String mac_ID, String IP_Address, String module_Type, String module_Name, String icon) {
        Mac_ID = mac_ID;
        this.IP_Address = IP_Address;
        Module_Type = module_Type;
        this.Icon = icon;
        Module_Name = module_Name;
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

    public String getModule_Name() {
        return Module_Name;
    }

    public void setModule_Name(String module_Name) {
        Module_Name = module_Name;
    }

}
