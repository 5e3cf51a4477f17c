/*
 * Lists the stored modules and opens the routine screen for the module the user taps. onCreateView
 * reads every module from Database through GetMaIC_ID and turns each one into a HomeModel holding
 * its IP address, MAC ID and name. It shows those rows in a ListView through a HomeAdapter. A tap
 * starts View_Routine_Activity with the tapped row's IP, MAC ID and room name as intent extras.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.OLD;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Model.HomeModel;
import com.tormerel.cheriandannyjoseph.candelaautomation.Model.MainModuleModel;
import com.tormerel.cheriandannyjoseph.candelaautomation.R;

import java.util.ArrayList;
import java.util.List;

public class RoutineFargment extends Fragment {
    private View view;
    /**
     * Rows shown by the list, built in the same order as the module list, so a click position
     * indexes straight into it.
     */
    private List<HomeModel> miplist;
    Context context;
    private HomeAdapter adapter;
    private ListView iplist;
    private TextView emtpytext;
    private Database db1;
    SQLiteDatabase db;
    private ArrayList<MainModuleModel> module;
    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.homepagefragment,container,false);
        context = view.getContext();
        db1 = new Database(getActivity());

        // Each entry returned here becomes one row; an empty result leaves the list with no rows.
        module = db1.GetMaIC_ID();

        miplist = new ArrayList<>();
        // Index i here becomes row i in the list, so row 0 maps to the first module the database
        // returned.
        for(int i=0;i<module.size();i++) {
            String IPaddress = module.get(i).getIP_Address();
            String Name = module.get(i).getModule_Name();
            String Mac = module.get(i).getMac_ID();
            miplist.add(new HomeModel(IPaddress, Mac, Name));
        }

        iplist = (ListView) view.findViewById(R.id.Roomip);
        emtpytext = (TextView) view.findViewById(R.id.empty);

        // The empty-text view is only ever hidden, never shown, so with zero modules it keeps the
        // visibility set in the layout.
        if(module.size() > 0){
            emtpytext.setVisibility(View.INVISIBLE);
        }
        // The adapter gets the same list object the click listener reads, which keeps positions in
        // step between the two.
        adapter = new HomeAdapter(getActivity().getApplicationContext(), miplist);

        iplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The receiving activity must read the same extra keys, "IP", "MACID" and
                // "RoomName", spelled and cased exactly as here.
                Intent intent = new Intent(getActivity(),View_Routine_Activity.class);
                intent.putExtra("IP",miplist.get(position).getROOMIP());
                intent.putExtra("MACID",miplist.get(position).getMACID());
                intent.putExtra("RoomName",miplist.get(position).getROOMNAME());
                startActivity(intent);

            }
        });

        iplist.setAdapter(adapter);


        return view;
    }
}
