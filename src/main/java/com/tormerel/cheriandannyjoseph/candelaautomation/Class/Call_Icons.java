/*
 * Maps an integer position to one of the app's drawable icons, loaded from the resources of the
 * context given to the constructor. get_icons uses a single switch over positions 0 to 41, with
 * switch_icon as the fallback.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Class;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tormerel.cheriandannyjoseph.candelaautomation.R;

public class Call_Icons {
    /**
     * Used only to reach Resources, so it must be non-null before get_icons is called.
     */
    Context context;

    public Call_Icons(Context context) {
        this.context = context;
    }

    /**
     * Any position outside 0..41, negative ones included, matches no case and returns the default
     * loaded before the switch.
     */
    public Drawable get_icons(int position) {
        // Loaded first so that unmatched positions still get an icon. Each matched case then loads
        // a second drawable and drops this one.
        Drawable icons = context.getResources().getDrawable(R.drawable.switch_icon);
        // A position's meaning is set only by this switch, so renumbering cases changes the icon
        // every existing position shows. A new icon needs a new case numbered 42.
        switch (position) {
            case 0:
                // Position 0 explicitly repeats the default icon.
                icons = context.getResources().getDrawable(R.drawable.switch_icon);
                break;
            case 1:
                icons = context.getResources().getDrawable(R.drawable.air_purifier);
                break;
            case 2:
                icons = context.getResources().getDrawable(R.drawable.bathroom);
                break;
            case 3:
                icons = context.getResources().getDrawable(R.drawable.bedroom);
                break;
            case 4:
                icons = context.getResources().getDrawable(R.drawable.bulb);
                break;
            case 5:
                icons = context.getResources().getDrawable(R.drawable.celling_fan);
                break;
            case 6:
                icons = context.getResources().getDrawable(R.drawable.cfl);
                break;
            case 7:
                icons = context.getResources().getDrawable(R.drawable.cfl2);
                break;
            case 8:
                icons = context.getResources().getDrawable(R.drawable.chandelier_bulb);
                break;
            case 9:
                icons = context.getResources().getDrawable(R.drawable.chimney);
                break;
            case 10:
                icons = context.getResources().getDrawable(R.drawable.computer);
                break;
            case 11:
                icons = context.getResources().getDrawable(R.drawable.dining_room);
                break;
            case 12:
                icons = context.getResources().getDrawable(R.drawable.electric_pump);
                break;
            case 13:
                icons = context.getResources().getDrawable(R.drawable.exhaust_fan);
                break;
            case 14:
                icons = context.getResources().getDrawable(R.drawable.fridge);
                break;
            case 15:
                icons = context.getResources().getDrawable(R.drawable.gate_light);
                break;
            case 16:
                icons = context.getResources().getDrawable(R.drawable.geyser);
                break;
            case 17:
                icons = context.getResources().getDrawable(R.drawable.grinder);
                break;
            case 18:
                icons = context.getResources().getDrawable(R.drawable.hdtv);
                break;
            case 19:
                icons = context.getResources().getDrawable(R.drawable.home_theater);
                break;
            case 20:
                icons = context.getResources().getDrawable(R.drawable.iron_box);
                break;
            case 21:
                icons = context.getResources().getDrawable(R.drawable.led);
                break;
            case 22:
                icons = context.getResources().getDrawable(R.drawable.mixer_grinder);
                break;
            case 23:
                icons = context.getResources().getDrawable(R.drawable.music_system);
                break;
            case 24:
                icons = context.getResources().getDrawable(R.drawable.oven);
                break;
            case 25:
                icons = context.getResources().getDrawable(R.drawable.pedestal_fan);
                break;
            case 26:
                icons = context.getResources().getDrawable(R.drawable.plug);
                break;
            case 27:
                icons = context.getResources().getDrawable(R.drawable.plugpoint);
                break;
            case 28:
                icons = context.getResources().getDrawable(R.drawable.power_plug);
                break;
            case 29:
                icons = context.getResources().getDrawable(R.drawable.printer);
                break;
            case 30:
                icons = context.getResources().getDrawable(R.drawable.radio);
                break;
            case 31:
                icons = context.getResources().getDrawable(R.drawable.stairs);
                break;
            case 32:
                icons = context.getResources().getDrawable(R.drawable.table_lamp);
                break;
            case 33:
                icons = context.getResources().getDrawable(R.drawable.table_lamp2);
                break;
            case 34:
                icons = context.getResources().getDrawable(R.drawable.toilet);
                break;
            case 35:
                icons = context.getResources().getDrawable(R.drawable.tube_light);
                break;
            case 36:
                icons = context.getResources().getDrawable(R.drawable.tv);
                break;
            case 37:
                icons = context.getResources().getDrawable(R.drawable.wall_mount_fan);
                break;
            case 38:
                icons = context.getResources().getDrawable(R.drawable.washing_machine);
                break;
            case 39:
                icons = context.getResources().getDrawable(R.drawable.water_purifier);
                break;
            case 40:
                icons = context.getResources().getDrawable(R.drawable.ac);
                break;
            case 41:
                // Position 41 also gives switch_icon, so 0, 41 and any out-of-range position look
                // the same.
                icons = context.getResources().getDrawable(R.drawable.switch_icon);
                break;

        }
        // Holds the matched case's drawable, or otherwise the switch_icon default.
        return icons;
    }
}
