/*
 * Renders one row per switch for building a favourite. Each row shows the switch's name and icon
 * looked up in the database, a checkbox that marks it as part of the favourite, and an on/off
 * switch for the state it should have. The backing list of FavouritesSelectionModel is shared with
 * the caller and edited in place: tapping the checkbox or toggling the switch replaces that row's
 * model, so the caller reads the choices back from the same list. Row position doubles as the
 * switch number, so the list must hold one module's switches in order starting from Switch1.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.OLD;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Call_Icons;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.R;

import java.util.List;

public class FavouritesSwitchDetailsAdapter extends BaseAdapter {
    private Context mContext;
    private List<FavouritesSelectionModel> fav_List;
    /**
     * Holds positions marked by checkCheckBox; removeSelection discards all of them at once.
     */
    private SparseBooleanArray mSelectedSwitch;
    Database db;
    public Call_Icons get_ic;

    public FavouritesSwitchDetailsAdapter(Context mContext, List<FavouritesSelectionModel> fav_List) {
        this.mContext = mContext;
        this.fav_List = fav_List;
        mSelectedSwitch = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return fav_List.size();
    }

    @Override
    public Object getItem(int i) {
        return fav_List.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Each call inflates a fresh row and creates a new Database helper. The click listener
        // below uses whichever helper the latest getView call created.
        View v = View.inflate(mContext, R.layout.fav_switch_view_details, null);
        TextView SwitchName = (TextView) v.findViewById(R.id.txtSwitchName);

        String MAC_ID = fav_List.get(position).getMACID();
        this.db = new Database(mContext);
        // The switch key is built from the 1-based row number, so position 2 looks up "Switch3"
        // for this row's MAC ID.
        String RoomNAme = db.Get_Switch_Name(MAC_ID, "Switch" + Integer.toString(position + 1));
        final ImageView icon = (ImageView) v.findViewById(R.id.imageicon);
        String Switch_Icon = db.Get_Switch_Icon(MAC_ID, "Switch" + Integer.toString(position + 1));

        // "Null" means no icon was chosen; fall back to the default icon
        if (Switch_Icon.equals("Null"))
        {
            this.get_ic = new Call_Icons(mContext);
            Drawable check = get_ic.get_icons(41);
            icon.setImageDrawable(check);
        }
        else
        {
            this.get_ic = new Call_Icons(mContext);
            // A chosen icon is stored as a decimal index into Call_Icons. Any value that is
            // neither "Null" nor a number makes Integer.parseInt throw NumberFormatException.
            Drawable check = get_ic.get_icons(Integer.parseInt(Switch_Icon));
            icon.setImageDrawable(check);

        }


        SwitchName.setText(RoomNAme);
        final CheckBox Selected = (CheckBox) v.findViewById(R.id.checkBox);
        final Switch SwitchStatus = (Switch) v.findViewById(R.id.status);

        // A selected row gets a tinted background and a usable switch. An unselected row hides the
        // switch and makes it unclickable, so a state can only be set for switches in the
        // favourite.
        if(fav_List.get(position).getChcecked().equals("TRUE"))
        {
            Selected.setChecked(true);
            v.setBackgroundColor(0x4158AAD5);
            SwitchStatus.setClickable(true);
            SwitchStatus.setVisibility(View.VISIBLE);
        }
        else
        {
            Selected.setChecked(false);
            v.setBackgroundColor(Color.TRANSPARENT);
            SwitchStatus.setClickable(false);
            SwitchStatus.setVisibility(View.INVISIBLE);
        }
        // Only "ON" needs handling because the freshly inflated switch starts unchecked. The state
        // is set before the change listener is attached, so restoring it does not rewrite the
        // model.
        if (fav_List.get(position).getSw_Status().equals("ON"))
        {
            SwitchStatus.setChecked(true);
        }

        // A checkbox tap rebuilds the row's model with the new selection flag and the switch's
        // current position, re-reading the name from the database. It then redraws so the switch
        // shows or hides to match.
        Selected.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String MAC_ID = fav_List.get(position).getMACID();
                get_ic = new Call_Icons(mContext);

                String SWStatus = fav_List.get(position).getSw_Status();
                String icon = fav_List.get(position).getIcon();
                String chcecked = fav_List.get(position).getChcecked();


                // The four branches cover selected or not, crossed with on or off; for example,
                // checking the box while the switch is on stores "ON" and "TRUE".
                if (Selected.isChecked())
                {
                    if (SwitchStatus.isChecked())
                    {
                        String ROOMNAME = db.Get_Switch_Name(MAC_ID,"Switch" + Integer.toString(position + 1));

                        fav_List.set(position, new FavouritesSelectionModel(MAC_ID, ROOMNAME, "ON",icon, "TRUE"));
                    }
                    else
                    {
                        String ROOMNAME = db.Get_Switch_Name(MAC_ID,"Switch" + Integer.toString(position + 1));
                        fav_List.set(position, new FavouritesSelectionModel(MAC_ID, ROOMNAME, "OFF",icon, "TRUE"));
                    }
                }

                else
                {
                    if (SwitchStatus.isChecked())
                    {
                        String ROOMNAME = db.Get_Switch_Name(MAC_ID,"Switch" + Integer.toString(position + 1));
                        fav_List.set(position, new FavouritesSelectionModel(MAC_ID, ROOMNAME, "ON",icon, "FALSE"));
                    }
                    else
                    {
                        String ROOMNAME = db.Get_Switch_Name(MAC_ID,"Switch" + Integer.toString(position + 1));
                        fav_List.set(position, new FavouritesSelectionModel(MAC_ID, ROOMNAME, "OFF",icon, "FALSE"));
                    }
                }

                notifyDataSetChanged();
            }
        });


        // Toggling rewrites only the state, keeping the selection flag and name from the current
        // model. No redraw is requested because the switch already shows the new position.
        SwitchStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                String ROOMNAME =fav_List.get(position).getROOMNAME();

                String SWStatus = fav_List.get(position).getSw_Status();
                String MAC_ID = fav_List.get(position).getMACID();
                String icon = fav_List.get(position).getIcon();
                String chcecked = fav_List.get(position).getChcecked();

                if (isChecked)
                {
                    fav_List.set(position,new FavouritesSelectionModel(MAC_ID, ROOMNAME,"ON",icon, chcecked));
                }
                else
                {
                    fav_List.set(position,new FavouritesSelectionModel(MAC_ID, ROOMNAME,"OFF",icon,chcecked));
                }
            }
        });
        return v;
    }

    public void removeSelection() {
        mSelectedSwitch = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * A true value marks the position and false removes it, so unmarked positions never linger as
     * false entries.
     */
    public void checkCheckBox(int position, boolean value)
    {
        if (value)
        {
            mSelectedSwitch.put(position, true);
        }
        else
        {
            mSelectedSwitch.delete(position);
        }
        notifyDataSetChanged();
    }


}
