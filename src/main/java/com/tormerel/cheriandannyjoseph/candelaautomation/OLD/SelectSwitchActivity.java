/*
 * Lets the user choose which switches of one module, named by the "MACID" extra, belong to the
 * favourite named by the "Fav_Name" extra, and saves that choice as a string of 0/1 flags.
 * onCreate reads both extras and loads the FavouritesSelectionModel rows from Database. It then
 * gives that same list object to FavouritesSwitchDetailsAdapter for the ListView. The add button
 * later reads this list, encodes it and stores it through db.create_Favourites_Details. The
 * toolbar's home button behaves like Back.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.OLD;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.R;

import java.util.ArrayList;
import java.util.List;

public class SelectSwitchActivity extends AppCompatActivity
{
    private ActionBar actionBar;
    private Database db;
    private FavouritesSwitchDetailsAdapter Adapter;
    public ListView SwitchList;
    String MAC_ID;
    public List<FavouritesSelectionModel> fav_list;
    String Fav_Name;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fav_switch_list);
        Intent intent = getIntent();
        this.MAC_ID = intent.getExtras().getString("MACID");
        this.Fav_Name = intent.getExtras().getString("Fav_Name");
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle("Add to Favourite");
        this.db = new Database(this);
        // This empty list is replaced at once by the database result on the next line.
        fav_list = new ArrayList<FavouritesSelectionModel>();
        fav_list = db.Display_Fav_Module_Wise(MAC_ID, Fav_Name);
        SwitchList = findViewById(R.id.Fav_Switch);
        Adapter = new FavouritesSwitchDetailsAdapter(this, fav_list);
        Button Add_to_Favourites = findViewById(R.id.cmd_add_fav);
        Add_to_Favourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db.ret_Module_count(MAC_ID);
                // Sequence: one selection flag per switch, followed by one status flag per switch
                String Select_Switch ="", Switch_Status="";
                // The loop bound is the module count from the database, not fav_list.size(), and
                // each index i is read from fav_list.
                for (int i = 0; i < db.ret_Module_count(MAC_ID); i++) {
                    Log.d("Fav Name is", Fav_Name);
                    // A status is recorded only for checked switches; an unchecked switch gets 0
                    // in both halves. Example with three switches: TRUE/ON, FALSE/ON, TRUE/OFF
                    // gives Select_Switch "101" and Switch_Status "100", stored as "101100".
                    if("TRUE".equals(fav_list.get(i).getChcecked())) {
                        Select_Switch = Select_Switch + "1";
                        if ("ON".equals(fav_list.get(i).getSw_Status()))
                            Switch_Status = Switch_Status + "1";
                        else
                            Switch_Status = Switch_Status + "0";
                    }
                    else {
                        Select_Switch = Select_Switch + "0";
                        Switch_Status = Switch_Status + "0";
                    }
                }
                Log.d("Sequence", Select_Switch+Switch_Status);
                // The stored sequence is the two halves joined, so it is twice the module count in
                // length, with selection flags first.
                db.create_Favourites_Details(Fav_Name,MAC_ID,Select_Switch+Switch_Status);
                Context context = SelectSwitchActivity.this;
                CharSequence text = "Switches Added to Favourites Sucessfully";
                int duration = Toast.LENGTH_SHORT;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        });
        SwitchList.setAdapter(Adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default: {
                flag = super.onOptionsItemSelected(item);
                break;
            }
        }
        return flag;
    }
}
