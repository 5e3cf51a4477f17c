/*
 * Shows the modules stored in Database as a list and opens Module_Switch_Details_activity for the
 * tapped row. The network extra defaults to "External" and becomes "Internal" when IPTABLE holds
 * an address for that MAC ID. A long press offers rename or delete; both write to Database and
 * then rebuild the list through update_datset. update_datset runs in onCreateView and onResume and
 * replaces db, miplist and adapter each time, so the click handlers always work on the latest
 * rows. internalNetworks is stopped on pause and destroyed on stop, only when it is non-null.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tormerel.cheriandannyjoseph.candelaautomation.Adapter.Module_List_Home_Adapater;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.InternalNetworks;
import com.tormerel.cheriandannyjoseph.candelaautomation.Model.HomeModel;
import com.tormerel.cheriandannyjoseph.candelaautomation.Model.MainModuleModel;
import com.tormerel.cheriandannyjoseph.candelaautomation.Module_Switch_Details_activity;
import com.tormerel.cheriandannyjoseph.candelaautomation.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ModuleListFragment extends Fragment {
        private View view;
        @Nullable
        Context context;
        private ArrayList<MainModuleModel> module;
        /**
         * HomeModel rows built from db.GetMaIC_ID; the positions given to the click handlers index
         * into this list.
         */
        private List<HomeModel> miplist;
        private Module_List_Home_Adapater adapter;
        private ListView iplist;
        /**
         * Replaced by each update_datset and by the delete handler; the tap and rename handlers
         * use whichever instance is current.
         */
        private Database db;
        private NotifcationFragment Notification;
        private TextView emtpytext;
        /**
         * Public and possibly null, so both lifecycle callbacks check it before use.
         */
        public InternalNetworks internalNetworks;
        /**
         * Passed unchanged to the details activity as the NSD_Services extra for modules that have
         * an IPTABLE entry.
         */
        public Hashtable<String, String> Services = new Hashtable<String, String>();

    public ModuleListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onPause() {
        super.onPause();
        if (internalNetworks != null) {
            internalNetworks.stop_discovery();
        }
    }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        /**
         * Unlike onPause, which only stops discovery, this calls Destroy on the instance.
         */
        @Override
        public void onStop() {
            super.onStop();
            if (internalNetworks!= null) {
                internalNetworks.Destroy();
            }

        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.module_list_home, container, false);
            context = view.getContext();

            iplist = (ListView) view.findViewById(R.id.Roomip);
            emtpytext = (TextView) view.findViewById(R.id.empty);
            // This must run after iplist and emtpytext are found, because update_datset uses both.
            update_datset();
            iplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(getActivity(), Module_Switch_Details_activity.class);

                    intent.putExtra("IP", miplist.get(position).getROOMIP());
                    intent.putExtra("MACID", miplist.get(position).getMACID());
                    intent.putExtra("RoomName", miplist.get(position).getROOMNAME());
                    // This default is overwritten below when the module has an internal address.
                    intent.putExtra("Network", "External");

                    // The db used here comes from the latest update_datset. The module's IP is
                    // looked up in IPTABLE through its MAC ID.
                    if (db.ret_IPTABLE_DATABASE_Count(miplist.get(position).getMACID()) > 0) {
                        intent.putExtra("IP_Address", db.get_ip_IPTABLE_DATABASE(miplist.get(position).getMACID()));
                        intent.putExtra("Network", "Internal");
                        intent.putExtra("NSD_Services",Services);
                    }
                    startActivity(intent);
                }
            });
            iplist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                    // Boxed into a final local so that the nested dialog callbacks can read the
                    // long-pressed position.
                    final Integer POS = pos;
                    new MaterialDialog.Builder(getActivity())
                            .items(R.array.Module_Option)
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                                    // which indexes R.array.Module_Option: 0 renames and 1
                                    // deletes.
                                    if (which == 0) {
                                        View alertLayout = inflater.inflate(R.layout.module_edit_dialog, null);
                                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                        alert.setTitle("Rename Room");
                                        alert.setView(alertLayout);
                                        alert.setCancelable(false);
                                        alert.setCancelable(false);
                                        final EditText RoomNameTxt = (EditText) alertLayout.findViewById(R.id.RoomName);
                                        RoomNameTxt.setText(miplist.get(POS).getROOMNAME().toString());
                                        alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                String RoomName = RoomNameTxt.getText().toString().trim();

                                                // The name is checked after trim, so input such as "
                                                // " becomes "" and shows error_msg without saving
                                                // anything.
                                                if (RoomName.length() == 0) {
                                                    error_msg();
                                                } else {
                                                    // The MAC ID is read from miplist before it is
                                                    // cleared and rebuilt from the updated database.
                                                    db.UpDate_ModuleName(miplist.get(POS).getMACID(), RoomName);
                                                    miplist.clear();
                                                    update_datset();
                                                    adapter.notifyDataSetChanged();
                                                    FragmentManager manager = getActivity().getSupportFragmentManager();
                                                    Notification = (NotifcationFragment) manager.findFragmentByTag("Notification");
                                                    manager.findFragmentById(0);
                                                    manager.beginTransaction();
                                                }
                                            }
                                        });
                                        // Cancel does nothing beyond closing the dialog.
                                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        AlertDialog dialog1 = alert.create();
                                        dialog1.show();
                                    }

                                    if (which == 1) {
                                        new MaterialDialog.Builder(getActivity())
                                                .title("Delete this Module")
                                                .content("Are you Sure to Delete this...?")
                                                .positiveText("Yes")
                                                .negativeText("No")
                                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        // A fresh Database is opened and closed for the
                                                        // delete, and update_datset then opens its own.
                                                        db = new Database(getActivity());
                                                        db.delete_Module(miplist.get(POS).getMACID().toString());
                                                        db.close();
                                                        miplist.clear();
                                                        update_datset();
                                                        // Notifies the adapter that update_datset has just
                                                        // set.
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }).show();

                                    }
                                }
                            }).show();
                    Log.v("long clicked", "pos " + pos);
                    return true;
                }

            });
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            update_datset();
        }

        /**
         * Rebuilds miplist from db.GetMaIC_ID, passing the IP address, MAC ID and module name to
         * HomeModel in that order, and sets a new adapter. Example: two stored modules give two
         * rows and hide the empty text; zero modules leave the list empty and show it.
         */
        public void update_datset() {
            db = new Database(getActivity());
            module = db.GetMaIC_ID();
            miplist = new ArrayList<>();
            for (int i = 0; i < module.size(); i++) {
                String IPaddress = module.get(i).getIP_Address();
                String Name = module.get(i).getModule_Name();
                String Mac=module.get(i).getMac_ID();
                miplist.add(
                        new HomeModel(IPaddress,Mac,Name)
                );
            }
            if (module.size() > 0) {
                emtpytext.setVisibility(View.INVISIBLE);

            } else {
                emtpytext.setVisibility(View.VISIBLE);
            }
            adapter = new Module_List_Home_Adapater(getActivity().getApplicationContext(), miplist);
            iplist.setAdapter(adapter);
        }

        /**
         * Shown by the rename dialog when the trimmed room name is empty.
         */
        public void error_msg() {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Room Name Cannot be Blank...!")
                    .show();
        }

}
