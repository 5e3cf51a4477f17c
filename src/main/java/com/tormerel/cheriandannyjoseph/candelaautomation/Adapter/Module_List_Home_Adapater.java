/*
 * Feeds HomeModel rooms to a ListView using the module_list_home_view row. Each row shows the room
 * name, but its tag carries the room's IP, so a listener reads the tag rather than the visible
 * text to know which module was picked.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormerel.cheriandannyjoseph.candelaautomation.Model.HomeModel;
import com.tormerel.cheriandannyjoseph.candelaautomation.R;

import java.util.List;

public class Module_List_Home_Adapater extends BaseAdapter {

    private Context mContext ;

    private List<HomeModel> roomipList ;

    public Module_List_Home_Adapater(Context mContext, List<HomeModel> roomipList) {
        this.mContext = mContext;
        this.roomipList = roomipList;
    }

    @Override
    public int getCount() {
        return roomipList.size();
    }

    @Override
    public Object getItem(int i) {
        return roomipList.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The id is just the position, so the row at position 2 has id 2.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final View v = View.inflate( mContext, R.layout.module_list_home_view,null);
        TextView IPAddress = (TextView) v.findViewById(R.id.roomipview);
        IPAddress.setText(roomipList.get(i).getROOMNAME());
        // Unlike the favourites adapter, the tag holds the IP and not the shown name.
        v.setTag(roomipList.get(i).getROOMIP());
        return v;
    }
}
