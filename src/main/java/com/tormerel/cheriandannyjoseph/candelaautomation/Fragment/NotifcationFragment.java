/*
 * Fetches this user's notification list with a form POST on a background AsyncTask and shows it in
 * a ListView once it returns. onCreateView inflates the layout, reads the stored username and
 * token and starts the task; Get_Notifications parses the reply in the background, and its
 * onPostExecute fills the adapter and toggles the empty text.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormerel.cheriandannyjoseph.candelaautomation.Adapter.Notification_server_list_Adapter;
import com.tormerel.cheriandannyjoseph.candelaautomation.Model.Notification_from_Server_Model;
import com.tormerel.cheriandannyjoseph.candelaautomation.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the notifications the server keeps for this user (Username and Token from MyPref). With
 * none, or no answer, the empty text shows.
 */
public class NotifcationFragment extends Fragment {
    private View view;
    private ListView notification_list;
    private TextView emtpytext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.notifcation_fragment, container, false);
        notification_list = (ListView) view.findViewById(R.id.Notifications);
        emtpytext = (TextView) view.findViewById(R.id.empty);
        SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Runs every time the view is built; ActivityMain rebuilds this view each time the section
        // is shown, so the list is fetched again on each visit.
        new Get_Notifications().execute(pref.getString("Username", ""), pref.getString("Token", ""));
        return view;
    }

    private class Get_Notifications extends AsyncTask<String, Void, List<Notification_from_Server_Model>> {

        /**
         * params[0] is the username and params[1] the token, in the order onCreateView passes
         * them.
         */
        @Override
        protected List<Notification_from_Server_Model> doInBackground(String... params) {
            List<Notification_from_Server_Model> notifications = new ArrayList<>();
            RequestBody body = new FormBody.Builder()
                    .add("UserName", params[0])
                    .add("Token", params[1])
                    .build();
            Request request = new Request.Builder()
                    .url("https://www.automation-vendor.example/mqtt/Notification_List.php")
                    .post(body)
                    .build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                // The reply must be an object with a "Notifications" array whose items carry "Msg"
                // and "Time"; a missing key throws. Items added before a failure stay: with three
                // items and the third lacking "Time", two are shown.
                JSONArray list = new JSONObject(response.body().string()).getJSONArray("Notifications");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    notifications.add(new Notification_from_Server_Model(item.getString("Msg"), item.getString("Time")));
                }
            } catch (Exception e) {
                Log.e("Notifications", "No list from the server", e);
            }
            // Never null, so onPostExecute reads its size without a check; a failure gives an
            // empty or partial list.
            return notifications;
        }

        @Override
        protected void onPostExecute(List<Notification_from_Server_Model> notifications) {
            // The fragment may have been detached while the request ran, and then there is nothing
            // to update.
            if (getActivity() == null) {
                return;
            }
            notification_list.setAdapter(new Notification_server_list_Adapter(getActivity(), notifications));
            // INVISIBLE rather than GONE keeps the empty text's space in the layout.
            emtpytext.setVisibility(notifications.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
