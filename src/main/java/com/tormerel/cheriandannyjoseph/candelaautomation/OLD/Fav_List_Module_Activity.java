/*
 * Shows every module stored in the local database as a tappable list and, when one is tapped,
 * opens SelectSwitchActivity for that module. onCreate reads the "Fav_Name" extra from the
 * launching intent, copies each database module into a HomeModel row, binds the rows through
 * HomeAdapter and registers the click handler. Only two extras are passed on, the tapped row's MAC
 * ID and the unchanged Fav_Name, so the next screen depends on both.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.OLD;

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

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.R;

import java.util.ArrayList;
import java.util.List;

public class Fav_List_Module_Activity extends AppCompatActivity
{
    private Database db;
    private HomeAdapter adapter;
    private ListView iplist;
    private TextView emtpytext;
    private ActionBar actionBar;

    private ArrayList<com.tormerel.cheriandannyjoseph.candelaautomation.Model.MainModuleModel> module;
    private List<com.tormerel.cheriandannyjoseph.candelaautomation.Model.HomeModel> miplist;
    String Fav_Name;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_list_navigation);
        Intent intent = getIntent();
        // The launching intent must carry extras, because getExtras() returns null when it has
        // none. The name is kept in a field so the click handler can forward it.
        Fav_Name = intent.getExtras().getString("Fav_Name");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Select the Module Configration");

        db = new Database(Fav_List_Module_Activity.this);
        miplist = new ArrayList<>();
        module = db.GetMaIC_ID();
        miplist = new ArrayList<>();
        // Rows are built in database order, so list position i refers to module i. The click
        // handler relies on this to look up the MAC ID.
        for (int i = 0; i < module.size(); i++)
        {
            String IPaddress = module.get(i).getIP_Address();
            String Name = module.get(i).getModule_Name();
            String Mac = module.get(i).getMac_ID();
            miplist.add(new com.tormerel.cheriandannyjoseph.candelaautomation.Model.HomeModel(IPaddress, Mac, Name));
        }

        iplist = (ListView) findViewById(R.id.Roomip);
        emtpytext = (TextView) findViewById(R.id.empty);
        // The empty-state text is hidden only when at least one module exists; with none, it keeps
        // whatever visibility the layout gives it.
        if (module.size() > 0)
        {
            emtpytext.setVisibility(View.INVISIBLE);
        }
        adapter = new HomeAdapter(Fav_List_Module_Activity.this, miplist);
        iplist.setAdapter(adapter);

        iplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(Fav_List_Module_Activity.this,SelectSwitchActivity.class);
                intent.putExtra("MACID",miplist.get(position).getMACID());
                intent.putExtra("Fav_Name",Fav_Name);
                startActivity(intent);
            }
        });




    }

    @Override
    public void onBackPressed()
    {

        super.onBackPressed();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean b;

        // The toolbar's up arrow is treated as a back press; other items fall through to the
        // default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                b=true;
                break;
            default:
                b= super.onOptionsItemSelected(item);
        }
        return b;
    }
}
