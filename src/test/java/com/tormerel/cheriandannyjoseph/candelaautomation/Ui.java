package com.tormerel.cheriandannyjoseph.candelaautomation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tormerel.cheriandannyjoseph.candelaautomation.Class.Database;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.Module;

/** What the tests do on the screens: networks, waiting, starting what a screen starts, dialogs. */
final class Ui {
    private Ui() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The phone's active network, WIFI or MOBILE, as ConnectivityManager reports it. */
    static void network(int type, String name) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /**
     * Stores the modules as the app does, the first one on the phone's Wi-Fi (WIFI network, in
     * IPTABLE), and starts ActivityMain.
     */
    static ActivityMain home(Module local, Module... others) {
        Database db = new Database(app());
        store(db, local);
        for (Module other : others) {
            store(db, other);
        }
        db.update();
        db.IPTABLE_DATABASE(local.mac, local.address);
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    static void store(Database db, Module module) {
        db.Add_Main_Module(module.mac, module.name, Integer.toString(module.switches.length), module.model);
        for (int i = 0; i < module.switches.length; i++) {
            db.Add_Module_wise(module.mac, i + 1);
        }
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    static void until(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMillis + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until every AsyncTask started so far has run (they share one serial executor), so
     * that none spills into the next test.
     */
    static void drain() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        until(() -> done.getCount() == 0, 60000);
    }

    /** Ends a test: waits for its AsyncTasks, then stops the stand-ins it started. */
    static void finish(AutoCloseable... hosts) throws Exception {
        drain();
        for (AutoCloseable host : hosts) {
            if (host != null) {
                host.close();
            }
        }
    }

    /** Runs the main looper for the given time. */
    static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        until(() -> System.currentTimeMillis() > end, millis + 1000);
    }

    /** Starts the activity the given one asked for, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static boolean showing(String sweetAlertText) {
        Dialog dialog = dialog();
        return dialog instanceof SweetAlertDialog && dialog.isShowing()
                && sweetAlertText.equals(((SweetAlertDialog) dialog).getContentText());
    }

    /** Picks an item of the latest MaterialDialog's list. */
    static void pick(int item) {
        MaterialDialog dialog = (MaterialDialog) dialog();
        dialog.onItemSelected(dialog, new View(dialog.getContext()), item, dialog.getItems().get(item), false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
