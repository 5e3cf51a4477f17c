/*
 * Fills Database with two modules, a module rename, a switch rename with an icon and one
 * favourite. It then checks the JSON that upload() builds: one array each for modules, switch
 * details, favourites and favourite details.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import static org.junit.Assert.assertEquals;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Test
    public void uploadHoldsModulesSwitchesFavouritesAndDetails() throws Exception {
        Database db = new Database(Ui.app());
        db.Add_Main_Module("AA:00:00:00:00:30", "candela-30", "2", "CA-2");
        // Module 30 gets two switch rows and module 31 one, the three Module_Details entries
        // asserted below.
        db.Add_Module_wise("AA:00:00:00:00:30", 1);
        db.Add_Module_wise("AA:00:00:00:00:30", 2);
        db.Add_Main_Module("AA:00:00:00:00:31", "candela-31", "1", "CA-1");
        db.Add_Module_wise("AA:00:00:00:00:31", 1);
        db.UpDate_ModuleName("AA:00:00:00:00:31", "Hall");
        db.UpDate_SwitchDetails("AA:00:00:00:00:30", "Switch2", "Fan", "5");
        db.Create_fav("Evening");
        db.create_Favourites_Details("Evening", "AA:00:00:00:00:30", "0101");

        JSONObject upload = db.upload();
        assertEquals(2, upload.getJSONArray("Module").length());
        // Rows come back in the order added, so index 1 is module 31, renamed Hall.
        assertEquals("Hall", upload.getJSONArray("Module").getJSONObject(1).getString("Module_Name"));
        assertEquals(3, upload.getJSONArray("Module_Details").length());
        // Index 1 is module 30's Switch2, named Fan with icon 5 by the update above.
        JSONObject fan = upload.getJSONArray("Module_Details").getJSONObject(1);
        assertEquals("AA:00:00:00:00:30 Switch2 Fan 5", fan.getString("MACID") + " " + fan.getString("Switch_ID") + " "
                + fan.getString("Switch_Name") + " " + fan.getString("Switch_Icon"));
        assertEquals("Evening", upload.getJSONArray("Favourites").getJSONObject(0).getString("Favourites_Name"));
        assertEquals("0101", upload.getJSONArray("Favourites_Details").getJSONObject(0).getString("Sequence"));
    }
}
