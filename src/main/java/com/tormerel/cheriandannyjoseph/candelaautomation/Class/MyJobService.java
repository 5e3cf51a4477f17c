/*
 * Serves as the job-scheduler entry point. On each run it replaces the shared InternalNetworks
 * watcher with a new one, then finishes the job from a background thread and asks for it to be
 * rescheduled.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.Class;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

public class MyJobService extends JobService {
    // Kept across job runs, so that each run ends the watcher of the run before.
    private static InternalNetworks internalNetworks;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.e("Candela Automation Job", "Job Started");
        if (internalNetworks != null)
            internalNetworks.Destroy();
        // The constructor already starts discovery on a thread of its own.
        internalNetworks = new InternalNetworks(MyJobService.this);


        doBackgroundWork(jobParameters);
        // Returning true tells the scheduler that work goes on until jobFinished is called.
        return true;


    }

    private void doBackgroundWork(final JobParameters params) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                if(internalNetworks!=null) {
                    internalNetworks.stop_discovery();

                }
                internalNetworks.start_discovery();
                Log.e("Candela Automation Job","Job finished" );
                // Passing true asks the scheduler to reschedule the job under its backoff policy.
                jobFinished(params, true);
            }
        }).start();
    }


    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks for a reschedule when the system stops the job early.
        return true;
    }
}
