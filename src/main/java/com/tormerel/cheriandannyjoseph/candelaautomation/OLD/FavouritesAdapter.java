/*
 * Adapts a list of FavouritesModel entries for a ListView, showing each favourite's name in its
 * own row.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.OLD;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormerel.cheriandannyjoseph.candelaautomation.R;

import java.util.List;

public class FavouritesAdapter extends BaseAdapter
{

    private Context mContext;
    private List<com.tormerel.cheriandannyjoseph.candelaautomation.Model.FavouritesModel> fav_List;

    public FavouritesAdapter(Context mContext, List<com.tormerel.cheriandannyjoseph.candelaautomation.Model.FavouritesModel> fav_List)
    {
        this.mContext = mContext;
        this.fav_List = fav_List;
    }

    @Override
    public int getCount() {
        return fav_List.size();
    }

    @Override
    public Object getItem(int i) {
        return fav_List.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row IDs are simply list positions, so they change if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored. The favourite name
        // is both shown and stored as the row's tag for click handlers to read.
        View v=View.inflate(mContext,R.layout.fav_list_view,null);
        TextView IPAddress=(TextView) v.findViewById(R.id.txt_fav_list);
        IPAddress.setText(fav_List.get(i).getFavourites_Name());
        v.setTag(fav_List.get(i).getFavourites_Name());
        return v;

    }
}
