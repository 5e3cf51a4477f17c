/*
 * Lists RoutineSwitchModel rows, each with a room name, icon, selection checkbox and on/off
 * switch, and lets the user edit them in place. Both listeners replace the item at the row's
 * position with a new RoutineSwitchModel that carries the changed field. Because the list is held
 * by reference, the caller's list sees these edits. Only the selection checkbox calls
 * notifyDataSetChanged, which redraws the rows. The on/off switch is shown and clickable only on
 * selected rows, and those rows are tinted.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.OLD;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Call_Icons;
import com.tormerel.cheriandannyjoseph.candelaautomation.R;

import java.util.List;

public class View_Switch_Adapter extends BaseAdapter {

        private Context mContext;
        private List<RoutineSwitchModel> Routine_Switch;
        /**
         * This is created again on every getView call.
         */
        public Call_Icons get_ic;

        public View_Switch_Adapter(Context context, List<RoutineSwitchModel> fav_listing) {
            mContext = context;
            Routine_Switch = fav_listing;
        }
        @Override
        public int getCount() {
            return Routine_Switch.size();
        }


        @Override
        public Object getItem(int position) {
            return Routine_Switch.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = View.inflate(mContext, R.layout.fav_switch_view_details, null);
            TextView SwitchName =  v.findViewById(R.id.txtSwitchName);
            final CheckBox Selected =  v.findViewById(R.id.checkBox);
            final Switch SwitchStatus = v.findViewById(R.id.status);
            // A final copy of the position, captured by both listeners.
            final int pos = position;
            final ImageView switchicon = v.findViewById(R.id.imageicon);
            get_ic = new Call_Icons(mContext);
            SwitchName.setText(Routine_Switch.get(position).getRoomName());
            String image = Routine_Switch.get(position).getIcon();

            // "null" or "Null" means no icon, which falls back to get_icons(41). Any other value
            // must parse as an integer, or parseInt throws NumberFormatException.
            if ((image.equals("null")) || (image.equals("Null"))) {
                switchicon.setImageDrawable(get_ic.get_icons(41));
            } else {
                switchicon.setImageDrawable(get_ic.get_icons(Integer.parseInt(Routine_Switch.get(position).getIcon())));
            }
            // Any status other than exactly "OFF" shows the switch as on.
            if(Routine_Switch.get(position).getSwitch_Status().equals("OFF")){
                SwitchStatus.setChecked(false);
            }else{
                SwitchStatus.setChecked(true);
            }
            // Only exactly "FALSE" counts as unselected. Unselected rows hide the switch and make
            // it unclickable, so the user cannot set a status for them.
            if(Routine_Switch.get(position).getSwitch_Selected().equals("FALSE")) {
                Selected.setChecked(false);
                v.setBackgroundColor(Color.TRANSPARENT);
                SwitchStatus.setClickable(false);
                SwitchStatus.setVisibility(View.INVISIBLE);
            } else {
                Selected.setChecked(true);
                // An ARGB colour whose high byte gives partial transparency.
                v.setBackgroundColor(0x4158AAD5);
                SwitchStatus.setClickable(true);
                SwitchStatus.setVisibility(View.VISIBLE);
            }
            Selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String RoomName = Routine_Switch.get(pos).getRoomName();
                    String SwitchIcon = Routine_Switch.get(pos).getIcon();
                    // The rebuilt model keeps the status, room and icon, and names the switch by
                    // its position, so row 0 becomes "Switch1".
                    if(Selected.isChecked())
                        Routine_Switch.set(pos,new RoutineSwitchModel(Routine_Switch.get(pos).getSwitch_Status(), "TRUE","Switch"+Integer.toString(pos+1),RoomName,SwitchIcon));
                    else
                        Routine_Switch.set(pos,new RoutineSwitchModel(Routine_Switch.get(pos).getSwitch_Status(), "FALSE","Switch"+Integer.toString(pos+1),RoomName,SwitchIcon));
                    // A redraw is needed so the switch visibility and the background follow the
                    // new selection.
                    notifyDataSetChanged();
                }
            });
            // This listener is attached after setChecked above, so setting the initial state does
            // not fire it. No redraw follows, because only the switch itself shows the status.
            SwitchStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String RoomName = Routine_Switch.get(pos).getRoomName();
                    String SwitchIcon = Routine_Switch.get(pos).getIcon();
                    if(SwitchStatus.isChecked()) {
                        Routine_Switch.set(pos,new RoutineSwitchModel("ON",Routine_Switch.get(pos).getSwitch_Selected(),"Switch"+Integer.toString(pos+1),RoomName,SwitchIcon));
                    } else {
                        Routine_Switch.set(pos,new RoutineSwitchModel("OFF",Routine_Switch.get(pos).getSwitch_Selected(),"Switch"+Integer.toString(pos+1),RoomName,SwitchIcon));
                    }
                }
            });
            return v;
        }

}
