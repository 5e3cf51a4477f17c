/*
 * Holds a single Favourites_Name string, set by the constructor and changeable through the setter,
 * with no checks on the value.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Model;

public class FavouritesModel {

private String Favourites_Name="";

    public FavouritesModel(String favourites_Name) {
        Favourites_Name = favourites_Name;
    }

    public String getFavourites_Name() {
        return Favourites_Name;
    }

    public void setFavourites_Name(String favourites_Name) {
        Favourites_Name = favourites_Name;
    }
}
