/*
 * Shows one row per switch with a toggle for its notifications. Flipping a toggle starts an
 * Update_Notification task, which posts the device's MAC ID, room, switch name and number, and the
 * stored user name and token, to an enable or disable endpoint. On an "OK" reply the task records
 * the change in the local database and rebuilds the row list from it. onPostExecute then swaps
 * that list in on the UI thread and redraws. The connection, room, switch, credential, reply,
 * database and dialog fields are written by every row's task, so all tasks share them.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Call_Icons;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Model.Module_Switch_Model;
import com.tormerel.cheriandannyjoseph.candelaautomation.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class Notification_Switch_Adapter extends BaseAdapter {
    private Context mContext;

    private List<Module_Switch_Model> StatusList;
    LayoutInflater inflater;
    Database db;
    public Call_Icons get_ic;
    String listData = null;
    String ipAdress;
    /**
     * Filled in doInBackground from the task parameters and preferences, then sent as the form
     * fields of the request.
     */
    String MAC_ID,RoomName,SwitchID,SwitchName,UserName,Token,Ack,Action;
    SharedPreferences pref;
    /**
     * Each task's onPreExecute overwrites this, and its onPostExecute dismisses whichever dialog
     * it refers to at that moment.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The list is kept as passed, not copied; getView reads it directly and onPostExecute may
     * replace it with a rebuilt list.
     */
    public Notification_Switch_Adapter(Context context, List<Module_Switch_Model> status) {
        mContext = context;
        StatusList = status;
    }

    public void setData(String data) {
        this.listData = data;
    }

    public Context getmContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return StatusList.size();

    }

    @Override
    public Object getItem(int position) {
        return StatusList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no listener from an
        // earlier binding is attached to the switch.
        View v = View.inflate(mContext, R.layout.notification_list_details, null);
        TextView SwitchName = (TextView) v.findViewById(R.id.txtSwitchName);
        ImageView switchicon=(ImageView)v.findViewById(R.id.imageicon);
        get_ic = new Call_Icons(getmContext());
        // The literal text "Null" marks a switch with no chosen icon and falls back to icon index
        // 41. Any other value must parse as an integer, or parseInt throws NumberFormatException.
        if (StatusList.get(position).getImageIcon().equals("Null"))
        {
            switchicon.setImageDrawable(get_ic.get_icons(41));
        }
        else
        {
            switchicon.setImageDrawable(get_ic.get_icons(Integer.parseInt(StatusList.get(position).getImageIcon())));
        }
         final  Switch Notification_Status = (Switch) v.findViewById(R.id.notificationstatus);
        SwitchName.setText(StatusList.get(position).getSwitch_Name());

        // The Boolean is unboxed in the test below, so a null status would throw
        // NullPointerException.
        Boolean BB = StatusList.get(position).getSwitch_Status();

        // The checked state is set before the listener is attached below, so this initial state
        // starts no request.
        if (BB) {
            Notification_Status.setChecked(true);

        } else {
            Notification_Status.setChecked(false);

        }
        // The MAC ID is looked up from the row's IP address, and the room name from the MAC ID.
        // The switch number is position + 1, so the row at position 2 sends "3". That number fills
        // both index 3 and index 4, and index 5 carries the action.
        Notification_Status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Update_Notification dd = new Update_Notification(parent.getContext());
                ipAdress = StatusList.get(position).getIP_Address();
                db = new Database(mContext);
                String MAC_ID = db.Get_MAC_ID_From_IP_Address(ipAdress);

                if(Notification_Status.isChecked())
                {
                    dd.execute(MAC_ID, db.Get_Room_Name(MAC_ID), StatusList.get(position).getSwitch_Name(),Integer.toString(position + 1),Integer.toString(position + 1),"Add");


                } else{

                    dd.execute(MAC_ID, db.Get_Room_Name(MAC_ID), StatusList.get(position).getSwitch_Name(),Integer.toString(position + 1),Integer.toString(position + 1),"Delete");

                }
            }
        });

        return v;
    }


    /**
     * Takes six strings in order: MAC ID, room name, switch name, switch number, a second switch
     * number that is not read, and "Add" or "Delete". The outcome reaches onPostExecute through
     * the Rebuilt field rather than a return value.
     */
    class  Update_Notification extends AsyncTask<String, Void, Void> {
        /**
         * This is the parent view's context, used for the dialog and the database. The preferences
         * in doInBackground come from the adapter's context through getmContext.
         */
        private Context mContext;
        // The rows rebuilt after an "OK", built off the UI thread and shown by onPostExecute
        private List<Module_Switch_Model> Rebuilt;
        public Update_Notification(Context context) {
            mContext = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog =new ProgressDialog(mContext);
            mProgressDialog.setTitle("Smart Switch System");
            mProgressDialog.setMessage("Switching...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(true);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread, so the list doInBackground may have rebuilt is swapped in
            // and redrawn safely here.
            mProgressDialog.dismiss();
            // Rebuilt stays null if the request fails, the reply is not "OK", or the action
            // matches neither branch. In that case the current list is kept and only redrawn.
            if (Rebuilt != null)
                StatusList = Rebuilt;
            notifyDataSetChanged();

        }

        @Override
        protected Void doInBackground(String... params) {

           MAC_ID = params[0];
           RoomName = params[1];
           SwitchID = params[3];
           SwitchName = params[2];
           // Missing "Username" or "Token" entries come back as null.
           pref = getmContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
           UserName = pref.getString("Username", null);
           Token = pref.getString("Token", null);
           Action= params[5];
            OkHttpClient client = new OkHttpClient();

            // The Add and Delete branches post the same form fields and differ only in the
            // endpoint and the database call made after an "OK".
            if (Action.equals("Add")) {

                RequestBody formBody = new FormBody.Builder()
                        .add("MACID", MAC_ID)
                        .add("RoomName", RoomName)
                        .add("SwitchID", SwitchID)
                        .add("SwitchName", SwitchName)
                        .add("UserName", UserName)
                        .add("Token", Token)
                        .build();
                Request request = new Request.Builder()
                        .url("https://www.switch-service.example/mqtt/NotificationEnable.php")
                        .post(formBody)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    try {
                        // The reply must be a JSON object with a "Notification" string. A parse
                        // failure or a missing key lands in the empty catch below and leaves
                        // Rebuilt null.
                        JSONObject Jobject = new JSONObject(response.body().string());
                        Log.d("Json Response", Jobject.getString("Notification").toString());
                        Ack = Jobject.getString("Notification").toString();

                        if (Ack.equals("OK")) {
                            db = new Database(mContext);
                            db.Add_Notification(MAC_ID,RoomName,SwitchID,SwitchName);
                            // A new list is filled from the database, leaving the one on screen as
                            // it is until onPostExecute.
                            Rebuilt = new ArrayList<Module_Switch_Model>();
                            // Switch ids run "Switch1" to "SwitchN", with N taken from
                            // Get_Switch_Count and queried again each pass. A count of 3 gives
                            // rows numbered 1 to 3. Every row gets the shared ipAdress, which
                            // holds the value set by the most recent toggle.
                            for (int i = 0; i < db.Get_Switch_Count(MAC_ID); i++) {

                                String Switch_Name = db.Get_Switch_Name(MAC_ID, "Switch" + Integer.toString(i + 1));
                                get_ic = new Call_Icons(mContext);
                                String SwitchIcon = db.Get_Switch_Icon(MAC_ID, "Switch" + Integer.toString(i + 1));
                                String Switch_ID = "Switch" + Integer.toString(i + 1);
                                Boolean Status = db.Get_Switch_Notification(MAC_ID, Switch_ID);
                                Rebuilt.add(new Module_Switch_Model(Status, Switch_Name, i + 1, SwitchIcon, ipAdress));

                            }

                        }

                    } catch (Exception e) {
                    }
                } catch (IOException e) {
                    // A network failure only prints the stack trace. Rebuilt stays null, so
                    // onPostExecute keeps the old list.
                    e.printStackTrace();
                }
            }

            if (Action.equals("Delete")) {
                RequestBody formBody = new FormBody.Builder()
                        .add("MACID", MAC_ID)
                        .add("RoomName", RoomName)
                        .add("SwitchID", SwitchID)
                        .add("SwitchName", SwitchName)
                        .add("UserName", UserName)
                        .add("Token", Token)
                        .build();
                Request request = new Request.Builder()
                        .url("https://www.switch-service.example/mqtt/NotificationDisable.php")
                        .post(formBody)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    try {
                        JSONObject Jobject = new JSONObject(response.body().string());
                        Log.d("Json Response", Jobject.getString("Notification").toString());
                        Ack = Jobject.getString("Notification").toString();

                        if (Ack.equals("OK")) {
                            db = new Database(mContext);
                            // The notification is removed by MAC ID and switch id alone, while
                            // adding it also stores the room and switch name.
                            db.Delete_Notification(MAC_ID,SwitchID);
                            Rebuilt = new ArrayList<Module_Switch_Model>();
                            for (int i = 0; i < db.Get_Switch_Count(MAC_ID); i++) {

                                String Switch_Name = db.Get_Switch_Name(MAC_ID, "Switch" + Integer.toString(i + 1));
                                get_ic = new Call_Icons(mContext);
                                String SwitchIcon = db.Get_Switch_Icon(MAC_ID, "Switch" + Integer.toString(i + 1));
                                String Switch_ID = "Switch" + Integer.toString(i + 1);
                                Boolean Status = db.Get_Switch_Notification(MAC_ID, Switch_ID);
                                Rebuilt.add(new Module_Switch_Model(Status, Switch_Name, i + 1, SwitchIcon, ipAdress));
                            }


                        }

                    } catch (Exception e) {
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }


            // Void tasks must return null. The rebuilt list travels in the Rebuilt field instead.
            return null;
        }

    }


}
