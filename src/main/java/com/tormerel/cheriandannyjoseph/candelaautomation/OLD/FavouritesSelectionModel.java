/*
 * Holds one switch row for the favourites selection screen: its module MAC ID, display name,
 * on/off state, icon and whether it is selected. All values are strings.
 * FavouritesSwitchDetailsAdapter writes "ON"/"OFF" for the state and "TRUE"/"FALSE" for the
 * selection flag, and it replaces whole objects rather than calling the setters.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.OLD;

public class FavouritesSelectionModel
{
    /**
     * No constructor or accessor sets this, so it stays an empty string.
     */
    private String ROOMIP = "";
    private String MACID = "";
    private String ROOMNAME = "";
    private String Sw_Status = "";
    private String icon = "";
    private String chcecked = "";

    public FavouritesSelectionModel(String MACID, String ROOMNAME, String sw_Status, String icon, String chcecked)
    {
        this.MACID = MACID;
        this.ROOMNAME = ROOMNAME;
        Sw_Status = sw_Status;
        this.icon = icon;
        this.chcecked = chcecked;
    }

    public String getChcecked() {
        return chcecked;
    }

    public void setChcecked(String chcecked) {
        this.chcecked = chcecked;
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

    public String getSw_Status() {
        return Sw_Status;
    }

    public void setSw_Status(String sw_Status) {
        Sw_Status = sw_Status;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
