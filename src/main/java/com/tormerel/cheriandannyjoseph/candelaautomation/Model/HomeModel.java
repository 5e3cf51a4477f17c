/*
 * Plain holder for three strings, ROOMIP, MACID and ROOMNAME, filled by the constructor and read
 * or replaced through matching getters and setters.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Model;

public class HomeModel {
    /**
     * The constructor always overwrites these empty-string defaults, so a null argument leaves the
     * field null.
     */
    private String ROOMIP="";
    private String MACID="";
    private String ROOMNAME="";

    public HomeModel(String ROOMIP, String MACID, String ROOMNAME) {
        this.ROOMIP = ROOMIP;
        this.MACID = MACID;
        this.ROOMNAME = ROOMNAME;
    }

    public String getROOMIP() {
        return ROOMIP;
    }

    public void setROOMIP(String ROOMIP) {
        this.ROOMIP = ROOMIP;
    }

    public String getMACID() {
        return MACID;
    }

    public void setMACID(String MACID) {
        this.MACID = MACID;
    }

    public String getROOMNAME() {
        return ROOMNAME;
    }

    public void setROOMNAME(String ROOMNAME) {
        this.ROOMNAME = ROOMNAME;
    }
}
