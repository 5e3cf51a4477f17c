/*
 * Despite its name, it holds a single entry, not a list: five strings, Mac_ID, IP_Address,
 * module_type, Module_Name and Model, with a getter and setter for each.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Model;

public class Unconfigured_Model_List {

  /**
   * The fields are package-private, so classes in the same package may access them directly.
   */
  String Mac_ID;
  String IP_Address;
  String module_type;
  String Module_Name;
  String Model;

  /**
   * Arguments map to the fields in the order they are declared.
   */
  public Unconfigured_Model_List(String mac_ID, String IP_Address, String module_type, String module_Name, String model) {
    Mac_ID = mac_ID;
    this.IP_Address = IP_Address;
    this.module_type = module_type;
    Module_Name = module_Name;
    Model = model;
  }

  public String getModel() {
    return Model;
  }

  public void setModel(String model) {
    Model = model;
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

  public String getModule_type() {
    return module_type;
  }

  public void setModule_type(String module_type) {
    this.module_type = module_type;
  }

  public String getModule_Name() {
    return Module_Name;
  }

  public void setModule_Name(String module_Name) {
    Module_Name = module_Name;
  }
}
