/*
 * Checks what the main screen shows at start-up and when a section is selected, running the real
 * ActivityMain under Robolectric against the app's own Database. Each test first writes rows
 * through Database and then builds the activity, so its fragments read those rows. Results are
 * read back from fragment views found by tag and from the system JobScheduler. The second test
 * rewinds the stored schema version before start-up, so the activity opens a store that reports an
 * older version.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.MyJobService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    /**
     * Ui.drain() is called after every test, pass or fail, before the next test's set-up runs.
     */
    @After
    public void drain() {
        Ui.drain();
    }

    @Test
    public void startShowsStoredModulesAndFavouritesAndCreatesIptableAndASelectedSectionShowsCurrentData() {
        // Rows are written before the activity is built because the Modules and Favourites
        // sections are expected to show them from their first load.
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.Add_Main_Module("AA:BB:CC:00:00:01", "candela-1", "2", "CA-2");
        db.Add_Module_wise("AA:BB:CC:00:00:01", 1);
        db.Create_fav("Evening");

        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        ListView modules = activity.getSupportFragmentManager().findFragmentByTag("Modules").getView().findViewById(R.id.Roomip);
        assertEquals(1, modules.getAdapter().getCount());
        assertEquals("candela-1", ((TextView) modules.getAdapter().getView(0, null, modules).findViewById(R.id.roomipview)).getText().toString());
        ListView favourites = activity.getSupportFragmentManager().findFragmentByTag("Favourites").getView().findViewById(R.id.Favourites);
        assertEquals("Evening", ((TextView) favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.txt_fav_list)).getText().toString());
        // No discovery has run in this test, so the IP table must hold no entry for the stored
        // module after start-up.
        assertEquals(0, db.ret_IPTABLE_DATABASE_Count("AA:BB:CC:00:00:01"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Notification") != null);
        // Start-up must have scheduled a job under ActivityMain.JOB_ID whose service is
        // MyJobService.
        JobScheduler jobs = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(MyJobService.class.getName(), jobs.getPendingJob(ActivityMain.JOB_ID).getService().getClassName());

        // This module is added after start-up. Selecting tab index 2 must make the Routines
        // section read the store again, so the new module appears as its second row, adapter index
        // 1.
        db.Add_Main_Module("AA:BB:CC:00:00:02", "candela-2", "2", "CA-2");
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        ListView routines = activity.getSupportFragmentManager().findFragmentByTag("Routines").getView().findViewById(R.id.Roomip);
        assertEquals("candela-2", ((TextView) routines.getAdapter().getView(1, null, routines).findViewById(R.id.roomipview)).getText().toString());
    }

    @Test
    public void startOverAnOlderStoreWhoseModulesHaveTheModelColumnKeepsThem() {
        Database db = new Database(RuntimeEnvironment.getApplication());
        db.Add_Main_Module("AA:BB:CC:00:00:03", "candela-3", "1", "CA-1");
        db.UpDate_ModuleName("AA:BB:CC:00:00:03", "Hall");
        // Setting the version to 2 and closing makes the file report schema version 2 when it is
        // next opened. The activity therefore starts over a store that looks older and must still
        // show the renamed module "Hall".
        SQLiteDatabase stored = db.getWritableDatabase();
        stored.setVersion(2);
        stored.close();

        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        ListView modules = activity.getSupportFragmentManager().findFragmentByTag("Modules").getView().findViewById(R.id.Roomip);
        assertEquals("Hall", ((TextView) modules.getAdapter().getView(0, null, modules).findViewById(R.id.roomipview)).getText().toString());
    }
}
