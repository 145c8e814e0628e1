/*
 * Base class for Robolectric tests that run MainActivity against a fresh ApiServer. Before each
 * test it starts the server and points ServiceGenerator at it through the system property; after
 * each test it stops the server and clears the property. The helpers run the main looper until API
 * results arrive, put fragments into main_content, and read TextViews and RecyclerView rows.
 */
package com.melvezo.veta;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvezo.veta.activities.MainActivity;
import com.melvezo.veta.services.ServiceGenerator;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import apistub.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against a fresh stand-in API on this machine.
 */
public abstract class AppTestSupport {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0, "stubs/api/data.json");
        // Set before any activity starts, since createService reads the property each time it
        // builds a service.
        System.setProperty(ServiceGenerator.API_URL_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property sends later service builds back to API_BASE_URL.
        System.clearProperty(ServiceGenerator.API_URL_PROPERTY);
    }

    protected MainActivity start() {
        // setup runs create, start and resume, so onCreate has already shown the dashboard.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds: the API answers on other threads. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds with a 10 ms sleep each, about five seconds plus idle time, before
        // the test fails.
        for (int i = 0; i < 500; i++) {
            // Idling runs posted callbacks, including the Retrofit responses that ServiceGenerator
            // posts to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met");
    }

    protected static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Puts a screen in main_content as the app's adapters do, with a long argument. */
    protected static Fragment show(MainActivity activity, Fragment fragment, String key, long id) {
        Bundle args = new Bundle();
        args.putLong(key, id);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, fragment).addToBackStack("tag").commit();
        // commit only schedules the transaction, so the looper is idled to create the fragment's
        // view before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    protected static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Waits for the list to show the given number of rows. */
    protected static RecyclerView awaitRows(final MainActivity activity, int listId, final int rows)
            throws Exception {
        final RecyclerView list = activity.findViewById(listId);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is measured and laid out by hand at a fixed 1080 by 4000 size so that
                // it creates child views; the count covers only the rows that fit in that height.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 4000);
                return list.getChildCount() == rows;
            }
        });
        return list;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
