/*
 * Shows the notification settings of one module's switches in a list. onCreate reads the IP, MACID
 * and RoomName extras from the launching intent and puts the room name in the toolbar. For each
 * switch it reads the name, icon and notification state from the database and wraps them in a
 * Module_Switch_Model. It then hands the list and the IP to Notification_Switch_Adapter to fill
 * the ListView.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import com.tormerel.cheriandannyjoseph.candelaautomation.Adapter.Notification_Switch_Adapter;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Call_Icons;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Model.Module_Switch_Model;

import java.util.ArrayList;
import java.util.List;

public class Notifcation_List_Activity extends AppCompatActivity {
    private Database db;
    public List<Module_Switch_Model> miplist;
    Notification_Switch_Adapter Adapter;
    public ListView StatusList;
    private ActionBar actionBar;
    String MACID, RoomName, IP, ssid, Stored_ssid;
    public Call_Icons get_ic;
    ProgressDialog mProgressDialog;
    private SwipeRefreshLayout swipeContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_list_activity);
        Intent intent = getIntent();
        // getExtras() returns null when the intent carries no extras, so every caller must put IP,
        // MACID and RoomName into the intent.
        IP = intent.getExtras().getString("IP");
        MACID = intent.getExtras().getString("MACID");
        RoomName = intent.getExtras().getString("RoomName");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(RoomName);
        db = new Database(this);
        miplist = new ArrayList<Module_Switch_Model>();
        // Get_Switch_Count is queried again on each pass. A count of 3 gives the IDs Switch1 to
        // Switch3 with positions 1 to 3, so the database must store switch IDs numbered from 1.
        for (int i = 0; i < db.Get_Switch_Count(MACID); i++) {
            String SwitchName = db.Get_Switch_Name(MACID,"Switch" + Integer.toString(i + 1));
            get_ic = new Call_Icons(this);
            String SwitchIcon = db.Get_Switch_Icon(MACID,"Switch" + Integer.toString(i + 1));
            String Switch_ID = "Switch" + Integer.toString(i + 1);
            // The model takes the notification state, the name, the 1-based switch number, the
            // icon and the module IP, in that order.
            miplist.add(new Module_Switch_Model(db.Get_Switch_Notification(MACID,Switch_ID), SwitchName, i + 1 ,SwitchIcon,IP));

        }
        Adapter = new Notification_Switch_Adapter(this, miplist);
        // The adapter also gets the IP through setData, apart from the copy that each model holds.
        Adapter.setData(IP);
        StatusList = (ListView) findViewById(R.id.RoomSwitch);
        StatusList.setAdapter(Adapter);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:


                // Up is routed through onBackPressed, so it leaves the screen the same way as the
                // back key.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
