/*
 * Draws one row per RoutineViewModel: the routine name, the time, and seven day checkboxes derived
 * from the routine's frequency string. The list is kept by reference and is never changed here.
 * Each getView call inflates a fresh row and ignores convertView, so no checkbox state carries
 * over from one row to another.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.OLD;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tormerel.cheriandannyjoseph.candelaautomation.R;

import java.util.List;

public class View_Routine_Adpater extends BaseAdapter {

        private Context mContext;
        private List<RoutineViewModel> RoutineModel;


        public View_Routine_Adpater(Context context, List<RoutineViewModel> fav_listing) {
            mContext = context;
            RoutineModel = fav_listing;
        }
        @Override
        public int getCount() {
            return RoutineModel.size();
        }


        @Override
        public Object getItem(int position) {
            return RoutineModel.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = View.inflate(mContext, R.layout.view_routine_sub_modules, null);
            TextView RoutineName =  v.findViewById(R.id.txt_Routine_Name);
            TextView Time =  v.findViewById(R.id.txt_time);
            CheckBox mon =  v.findViewById(R.id.Mon);
            CheckBox tue =  v.findViewById(R.id.Tue);
            CheckBox wed =  v.findViewById(R.id.Wed);
            CheckBox thurs =  v.findViewById(R.id.Thurs);
            CheckBox fri =  v.findViewById(R.id.Fri);
            CheckBox sat =  v.findViewById(R.id.Sat);
            CheckBox sun =  v.findViewById(R.id.Sun);
            RoutineName.setText(RoutineModel.get(position).getRoutine_Name());
            Time.setText(RoutineModel.get(position).getTime());
            // Commas are stripped so each remaining character is one day code; for example "1,3,5"
            // becomes "135", which checks Mon, Wed and Fri.
            String Freq = RoutineModel.get(position).getFrequency().replaceAll(",","");
            // "*" selects every day, but only when the whole stripped string is exactly "*".
            if(Freq.equals("*")){
                mon.setChecked(true);
                tue.setChecked(true);
                wed.setChecked(true);
                thurs.setChecked(true);
                fri.setChecked(true);
                sat.setChecked(true);
                sun.setChecked(true);
            }else{
                // Digits map 0 to Sunday through 6 to Saturday, and other characters except 8 are
                // ignored. Checks are only ever turned on here, so a repeated digit changes
                // nothing.
                for(int i=0;i<Freq.length();i++){
                    if (Character.toString(Freq.charAt(i)).equals("0"))
                        sun.setChecked(true);
                    if (Character.toString(Freq.charAt(i)).equals("1"))
                        mon.setChecked(true);
                    if (Character.toString(Freq.charAt(i)).equals("2"))
                        tue.setChecked(true);
                    if (Character.toString(Freq.charAt(i)).equals("3"))
                        wed.setChecked(true);
                    if (Character.toString(Freq.charAt(i)).equals("4"))
                        thurs.setChecked(true);
                    if (Character.toString(Freq.charAt(i)).equals("5"))
                        fri.setChecked(true);
                    if (Character.toString(Freq.charAt(i)).equals("6"))
                        sat.setChecked(true);
                    // An "8" clears only the days checked so far; digits after it in the string
                    // check their days again. For example "18" leaves no day checked, while "81"
                    // leaves Mon checked.
                    if (Character.toString(Freq.charAt(i)).equals("8")){
                        sun.setChecked(false); mon.setChecked(false);
                        tue.setChecked(false); wed.setChecked(false);
                        thurs.setChecked(false);
                        fri.setChecked(false); sat.setChecked(false);
                        sun.setChecked(false);
                    }
                }
            }
            Log.d("Freq",Freq);
            return v;
        }

}
