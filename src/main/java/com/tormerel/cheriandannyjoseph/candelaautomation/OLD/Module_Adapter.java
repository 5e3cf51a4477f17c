/*
 * Shows a module's switches as rows with on/off toggles and turns each toggle into an HTTP request
 * to the module. getView binds a Module_Model row and, on a toggle, starts Update_RoomDetails with
 * the request URL and the module's IP. That task shows a blocking progress dialog and fetches the
 * module's JSON reply off the UI thread, rebuilding the whole switch list from it. Back on the UI
 * thread it swaps the new list into StatusList and redraws, so every row reflects the module's
 * reported state rather than the tapped value.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.OLD;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.JSONParser;
import com.tormerel.cheriandannyjoseph.candelaautomation.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Module_Adapter extends BaseAdapter
{
    private Context mContext;
    /**
     * Each finished update replaces this list wholesale. After the first toggle, the list passed
     * to the constructor no longer backs the adapter's rows.
     */
    private List<Module_Model> StatusList;
    SQLiteDatabase db;
    LayoutInflater inflater;
    private ProgressDialog mProgressDialog;
    String listData = null;

    public Module_Adapter(Context mContext, List<Module_Model> status)
    {
        this.mContext = mContext;
        StatusList = status;
    }

    public void setData(String data)
    {
        this.listData = data;
    }

    public Context getmContext()
    {
        return mContext;
    }

    @Override
    public int getCount()
    {
        return StatusList.size();
    }

    @Override
    public Object getItem(int i)
    {
        return StatusList.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent)
    {
        View v = View.inflate(mContext, R.layout.module_list_details, null);
        TextView SwitchName = (TextView) v.findViewById(R.id.txtSwitchName);
        Switch onOffSwitch = (Switch) v.findViewById(R.id.switchstatus);
        Boolean BB = StatusList.get(position).getSwitch_Status();
        // The stored state is applied before the listener is attached, so binding a row never
        // sends a request. A null Switch_Status would throw when unboxed.
        onOffSwitch.setChecked(BB);
        SwitchName.setText(StatusList.get(position).getSwitch_Name());
        v.setTag(StatusList.get(position).getSwitch_ID());

        onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The URL targets port 8001 on the row's module, with the 1-based switch number
                // and 1 for on or 0 for off. For example, turning on the first row sends
                // Switch=1&Status=1.
                String ipAdress = StatusList.get(position).getIP_Address();
                if (isChecked)
                {
                        Update_RoomDetails dd = new Update_RoomDetails(parent.getContext());
                        dd.execute("http://" + ipAdress + ":8001/Update.lc?Switch=" + Integer.toString(position + 1) + "&Status=1", ipAdress);
                }
                else
                {
                        Update_RoomDetails dd = new Update_RoomDetails(parent.getContext());
                        dd.execute("http://" + ipAdress + ":8001/Update.lc?Switch=" + Integer.toString(position + 1) + "&Status=0", ipAdress);
                }

            }
        });
        return v;
    }

    /**
     * Takes the request URL as the first parameter and the module IP as the second. The IP is
     * copied into every rebuilt row so later toggles reach the same module.
     */
    class Update_RoomDetails extends AsyncTask<String, Void, Void>
    {

        private Context mContext;
        // The rows rebuilt off the UI thread, swapped in by onPostExecute
        private List<Module_Model> Rebuilt;

        public Update_RoomDetails(Context context)
        {
            mContext = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The user cannot cancel the dialog, so the list stays blocked until onPostExecute
            // dismisses it.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setTitle("Candela Automation System");
            mProgressDialog.setMessage("Switching...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            mProgressDialog.dismiss();
            // The swap happens here rather than in doInBackground so the adapter's list only
            // changes on the UI thread.
            StatusList = Rebuilt;
            notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(String... params)
        {

            String Url = params[0];
            String IP = params[1];
            JSONParser jsonParser = new JSONParser();
            JSONObject payload = jsonParser.getJSONFromUrl(Url,null);
            // The list is rebuilt from scratch, so a failed parse leaves fewer switches or none.
            Rebuilt = new ArrayList<Module_Model>();
            JSONObject RoomStatus;

            try
            {
                // The reply must hold a "Switch" object; its number of entries decides how many
                // rows are rebuilt.
                RoomStatus = payload.getJSONObject("Switch");

                // Rebuild the switch list from the module's "S1".."Sn" entries
                for (int i = 0; i < RoomStatus.length(); i++)
                {
                    // Keys are read as S1, S2 and so on up to the entry count; with three entries,
                    // S1 to S3 are read. A status of exactly "ON" gives true and any other text
                    // gives false, and each row is named and numbered from the same 1-based index.
                    if (RoomStatus.getJSONObject("S" + Integer.toString(i + 1)).getString("Status").equals("ON"))
                    {
                        Rebuilt.add(new Module_Model(true, "Switch" + Integer.toString(i + 1), (i + 1), "",IP));
                    }
                    else
                    {
                        Rebuilt.add(new Module_Model(false, "Switch" + Integer.toString(i + 1), (i + 1), "",IP));
                    }
                }

            }
            catch (JSONException e)
            {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }
    }
}
