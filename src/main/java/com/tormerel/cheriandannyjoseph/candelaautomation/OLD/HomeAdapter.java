/*
 * Adapts a list of room entries for a ListView. Each row shows the room's name and keeps its IP
 * address as the row tag, so a click handler can identify the room without looking up the list.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.OLD;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormerel.cheriandannyjoseph.candelaautomation.R;

import java.util.List;

public class HomeAdapter extends BaseAdapter
{

    private Context mContext;
    private List<com.tormerel.cheriandannyjoseph.candelaautomation.Model.HomeModel> roomipList;

    public HomeAdapter(Context mContext, List<com.tormerel.cheriandannyjoseph.candelaautomation.Model.HomeModel> roomipList)
    {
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Rows are inflated fresh on every call and the recycled view is not reused; the item ID
        // returned above is just the position.
        View v=View.inflate(mContext,R.layout.home_list_view,null);
        TextView IPAddress=(TextView) v.findViewById(R.id.roomipview);
        IPAddress.setText(roomipList.get(i).getROOMNAME());
        v.setTag(roomipList.get(i).getROOMIP());
        return v;

    }
}
