/*
 * Lists notifications received from a server, one row per Notification_from_Server_Model, showing
 * its message and its time. getView inflates a new row layout on each call, ignoring the recycled
 * view, and fills both text views from the item at that position. The list passed in is kept as is
 * and read directly by every method.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormerel.cheriandannyjoseph.candelaautomation.Model.Notification_from_Server_Model;
import com.tormerel.cheriandannyjoseph.candelaautomation.R;

import java.util.List;

public class Notification_server_list_Adapter extends BaseAdapter {

    private Context mContext;
    private List<Notification_from_Server_Model> Not_List;

    public Notification_server_list_Adapter(Context mContext, List<Notification_from_Server_Model> not_List) {
        this.mContext = mContext;
        Not_List = not_List;
    }

    @Override
    public int getCount() {
        return Not_List.size();
    }

    @Override
    public Object getItem(int i) {
        return Not_List.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is returned as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View v = View.inflate(mContext, R.layout.notifcation_server_details, null);

        TextView Msg= (TextView) v.findViewById(R.id.txt_notification_msg);

        TextView Time= (TextView) v.findViewById(R.id.txt_notification_time);

        Msg.setText(Not_List.get(i).getMsg());
        Time.setText(Not_List.get(i).getTime());


        return v;
    }
}
