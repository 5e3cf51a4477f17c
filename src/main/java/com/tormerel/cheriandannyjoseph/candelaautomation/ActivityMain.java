/*
 * Builds the main screen as four fragments stacked in one content frame, with a TabLayout choosing
 * which one is visible and an options menu opening the other screens. onCreate runs the database
 * update and the job scheduling first, then finds or adds each fragment by its tag in one
 * transaction, and only then wires the tabs. The array index ties it together: TAGS, TITLES,
 * sections and the tab position share one order, and new_favourite relies on index 1 holding the
 * FavouritesFragment.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.MyJobService;
import com.tormerel.cheriandannyjoseph.candelaautomation.Fragment.FavouritesFragment;
import com.tormerel.cheriandannyjoseph.candelaautomation.Fragment.ModuleListFragment;
import com.tormerel.cheriandannyjoseph.candelaautomation.Fragment.NotifcationFragment;
import com.tormerel.cheriandannyjoseph.candelaautomation.OLD.RoutineFargment;

/**
 * The start screen: the sections Modules, Favourites, Routines and Notifications, one tab each,
 * and the menu that opens the other screens. On start it makes sure IPTABLE exists and schedules
 * MyJobService, which keeps local discovery going.
 */
public class ActivityMain extends AppCompatActivity {
    /**
     * Passed to JobScheduler as the job's id; scheduling again under the same id replaces the
     * pending job, so calling schedule_job on every onCreate keeps a single job.
     */
    public static final int JOB_ID = 1;
    /**
     * Fragment tags, one per section; after the activity is recreated the FragmentManager has
     * restored the fragments under these tags, which is how onCreate finds them again.
     */
    private static final String[] TAGS = {"Modules", "Favourites", "Routines", "Notification"};
    private static final String[] TITLES = {"Modules", "Favourites", "Routines", "Notifications"};
    private final Fragment[] sections = new Fragment[TAGS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        // Runs on every onCreate, including recreation after a rotation, before any section
        // fragment is created.
        new Database(this).update();
        schedule_job();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A fragment already restored under its tag is reused and only a missing one is added, so
        // a recreation never stacks a second copy in the content frame.
        for (int i = 0; i < TAGS.length; i++) {
            sections[i] = manager.findFragmentByTag(TAGS[i]);
            if (sections[i] == null) {
                // The index picks the type: 0 module list, 1 favourites, 2 routines, 3
                // notifications, the same order as TAGS and TITLES.
                sections[i] = i == 0 ? new ModuleListFragment() : i == 1 ? new FavouritesFragment()
                        : i == 2 ? new RoutineFargment() : new NotifcationFragment();
                transaction.add(R.id.content_frame, sections[i], TAGS[i]);
            }
        }
        // Committed at once, not queued, because show_section on the next line detaches and hides
        // these fragments and needs them already added.
        transaction.commitNow();
        // The tab listener is registered below, after the tabs exist, so the first tab's automatic
        // selection never calls show_section; this call shows the Modules section to match it.
        show_section(0);

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        for (String title : TITLES) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show_section(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Expects a tab position from 0 to 3. For position 2 the routines fragment is detached,
     * attached and shown, while fragments 0, 1 and 3 are hidden, all in one transaction.
     */
    private void show_section(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < sections.length; i++) {
            if (i == position) {
                // Its view is built anew, so the section shows the current data.
                transaction.detach(sections[i]).attach(sections[i]).show(sections[i]);
            } else {
                transaction.hide(sections[i]);
            }
        }
        transaction.commitNow();
    }

    /**
     * The period is 15 × 60 × 1000 = 900000 ms, fifteen minutes, the shortest period JobScheduler
     * accepts for a periodic job.
     */
    private void schedule_job() {
        JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(this, MyJobService.class))
                .setPeriodic(15 * 60 * 1000)
                .build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_module:
                startActivity(new Intent(this, AddNewModule_Activity.class));
                return true;
            case R.id.action_device_settings:
                startActivity(new Intent(this, Device_List_Settings_View.class));
                return true;
            case R.id.action_new_favourite:
                new_favourite();
                return true;
            case R.id.action_register:
                startActivity(new Intent(this, Register_Activity_View.class));
                return true;
            case R.id.action_reset_password:
                startActivity(new Intent(this, ResetPassword_Activity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks a name and stores a new, still empty favourite under it; the Favourites section shows
     * it at once. A blank name adds nothing.
     */
    private void new_favourite() {
        final EditText name = new EditText(this);
        name.setHint("Favourite Name");
        new AlertDialog.Builder(this)
                .setTitle("New Favourite")
                .setView(name)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed before the check, so " Lamp " is stored as "Lamp" and a name of
                        // only spaces is dropped.
                        String fav_name = name.getText().toString().trim();
                        if (fav_name.length() > 0) {
                            // The database write comes first so that the favourites fragment,
                            // refreshed right after through sections[1], reads the new entry.
                            new Database(ActivityMain.this).Create_fav(fav_name);
                            ((FavouritesFragment) sections[1]).update_dataset();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
