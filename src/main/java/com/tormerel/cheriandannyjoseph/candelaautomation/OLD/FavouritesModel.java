/*
 * Holds a single favourite's name, which starts as an empty string until the constructor or the
 * setter replaces it.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.OLD;

public class FavouritesModel
{
    private String Favourites_Name = "";

    public FavouritesModel(String favourites_Name)
    {
        Favourites_Name = favourites_Name;
    }

    public String getFavourites_Name() {
        return Favourites_Name;
    }

    public void setFavourites_Name(String favourites_Name) {
        Favourites_Name = favourites_Name;
    }
}
