/*
 * Shows Unconfigured_Model_List entries in a ListView, one row per module, using the
 * previously_configured_list layout. Each row shows the module name and also stores that name as
 * its tag, so a click handler can recover which module was chosen from the view alone. Every name
 * is logged as its row is built.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormerel.cheriandannyjoseph.candelaautomation.Model.Unconfigured_Model_List;

import java.util.List;

/**
 * Package-private, so only classes in this package can create it.
 */
class Unconfigured_List_Adapater extends BaseAdapter {

    private Context mContext ;

    private List<Unconfigured_Model_List> Unconfigured_module_list ;

    public Unconfigured_List_Adapater(Context mContext, List<Unconfigured_Model_List> unconfigured_module_list) {
        this.mContext = mContext;
        Unconfigured_module_list = unconfigured_module_list;

    }

    @Override
    public int getCount() {
        return Unconfigured_module_list.size();
    }

    @Override
    public Object getItem(int i) {
        return Unconfigured_module_list.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The position doubles as the id, so the item at position 0 has id 0.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on every call, and the view passed in is ignored.
        final View v = View.inflate( mContext, R.layout.previously_configured_list,null);

        TextView Name = (TextView) v.findViewById(R.id.txt_configued_list_module);
        Name.setText(Unconfigured_module_list.get(i).getModule_Name());
        v.setTag(Unconfigured_module_list.get(i).getModule_Name());
        Log.d("TAG-IP", Unconfigured_module_list.get(i).getModule_Name());
        return v;
    }
}
