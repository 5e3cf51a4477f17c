/*
 * Lists the stored modules and opens the settings screen for one of them. onCreate sets up the
 * toolbar and views, then update_datset reads module rows from Database, copies each into a
 * HomeModel and binds them to the ListView through the adapter. Tapping a row starts
 * Device_Setting_Main_Activity with that row's IP, MAC ID and room name as extras.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tormerel.cheriandannyjoseph.candelaautomation.Adapter.Module_List_Home_Adapater;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Model.HomeModel;
import com.tormerel.cheriandannyjoseph.candelaautomation.Model.MainModuleModel;

import java.util.ArrayList;
import java.util.List;

public class Device_List_Settings_View extends AppCompatActivity {

    private ActionBar actionBar;
    /**
     * Raw rows from the database; miplist holds the same entries as HomeModel objects in the same
     * order, so one list position indexes both.
     */
    private ArrayList<MainModuleModel> module;
    private List<HomeModel> miplist;
    private Database db;
    private Module_List_Home_Adapater adapter;
    private TextView emtpytext;

    private ListView iplist;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_list_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Manage Device Settings");
        iplist = (ListView) findViewById(R.id.Roomip);
        emtpytext=(TextView)findViewById(R.id.empty);


        // Populate the device list
        update_datset();

        // The position maps straight into miplist because the adapter was built from that list;
        // the three extras are the ones Device_Setting_Main_Activity reads in its onCreate.
        iplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(Device_List_Settings_View.this, Device_Setting_Main_Activity.class);
                i.putExtra("IP",miplist.get(position).getROOMIP());
                i.putExtra("MACID",miplist.get(position).getMACID());
                i.putExtra("RoomName",miplist.get(position).getROOMNAME());
                startActivity(i);
            }
        });


    }

    /**
     * Rebuilds everything from scratch on each call: a new Database, a new miplist and a new
     * adapter. With an empty table the loop adds nothing and the adapter gets an empty list.
     */
    public void update_datset() {
        db = new Database(this);
        module = db.GetMaIC_ID();
        miplist = new ArrayList<HomeModel>();
        for (int i = 0; i < module.size(); i++) {
            String IPaddress = module.get(i).getIP_Address();
            String Name = module.get(i).getModule_Name();
            String Mac = module.get(i).getMac_ID();
            // HomeModel takes IP, then MAC, then name, which is a different order from the reads
            // above.
            miplist.add(new HomeModel(IPaddress,Mac, Name));
        }

        // The empty-state text is hidden only when rows exist; nothing here makes it visible
        // again, so with zero rows it keeps whatever visibility the layout gives it.
        if (module.size()>0){
            emtpytext.setVisibility(View.INVISIBLE);
        }
        adapter = new Module_List_Home_Adapater(getApplicationContext(), miplist);
        iplist.setAdapter(adapter);
    }

    public void error_msg(){
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText("Room Name Cannot be Blank...!")
                .show();
    }


    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean ret = true;
        switch (item.getItemId()){
            // The toolbar's up arrow, enabled in onCreate, behaves like the back key.
            case android.R.id.home:
                this.onBackPressed();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }
}
