/*
 * Adapts a list of FavouritesModel entries to a ListView. Each row is a freshly inflated
 * favourites_list_details layout that shows the entry's name. The same name is also stored as the
 * row's tag, so a click handler can read it back from the clicked view without going through the
 * list.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormerel.cheriandannyjoseph.candelaautomation.Model.FavouritesModel;
import com.tormerel.cheriandannyjoseph.candelaautomation.R;

import java.util.List;

public class Favourites_List_Adapater extends BaseAdapter {

    private Context mContext ;

    private List<FavouritesModel> fav_List ;

    public Favourites_List_Adapater(Context mContext, List<FavouritesModel> fav_List) {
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
    public long getItemId(int i)
    {
        // The position serves as the id, so the item at position 3 has id 3, and ids shift
        // whenever the list order changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call, and the view passed in is not reused.
        final View v = View.inflate( mContext, R.layout.favourites_list_details,null);
        TextView FavName = (TextView) v.findViewById(R.id.txt_fav_list);
        FavName.setText(fav_List.get(i).getFavourites_Name());
        v.setTag(fav_List.get(i).getFavourites_Name());
        return v;
    }
}
