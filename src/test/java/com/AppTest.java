package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.common.Http;
import com.common.LSharePreference;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.InterruptedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer;

/**
 * Base of the app's tests: the stub API server runs in this JVM, and loopj's requests run on a pool whose
 * requests in flight are counted, so settle() knows when every reply has reached the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.PhoneGeocoder.class)
public abstract class AppTest {
    private static final AtomicInteger inFlight = new AtomicInteger();

    @Before
    public void appTestSetUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        // loopj 1.4.8 on httpclient 4.5 now and then finds a pooled connection shut down under a new request
        // ("Connection has been shut down") and drops it; a phone's user would tap again, a test retries.
        AsyncHttpClient.allowRetryExceptionClass(InterruptedIOException.class);
        Field client = Http.class.getDeclaredField("client");
        client.setAccessible(true);
        ((AsyncHttpClient) client.get(null)).setThreadPool(new ThreadPoolExecutor(0, 64, 1, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>()) {
            @Override
            public void execute(Runnable command) {
                inFlight.incrementAndGet();
                super.execute(command);
            }

            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                inFlight.decrementAndGet();
            }
        });
        MyApplication.setIsLog(false);
        PhoneGeocoder.here = null;
    }

    /** The phone's part: a GPS fix in Guangzhou's Tianhe district, and the address its geocoder gives for it. */
    public static void fix() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(23.135);
        location.setLongitude(113.327);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("广州市");
        address.setSubLocality("天河区");
        address.setThoroughfare("天河路");
        address.setAddressLine(0, "广东省广州市天河区天河路");
        PhoneGeocoder.here = address;
    }

    /** Robolectric's geocoder knows no place; this one answers with the address fix() gave the phone. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        static Address here;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return here == null ? new ArrayList<Address>() : Collections.singletonList(here);
        }
    }

    /** Runs the main looper until no HTTP request is in flight and nothing is left to run. */
    public static void settle() {
        for (int i = 0; i < 4000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (inFlight.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("HTTP replies did not settle");
    }

    /** Waits until every reply is on the main looper, which has yet to run them (a tap before the reply). */
    public static void replied() throws InterruptedException {
        while (inFlight.get() > 0) {
            Thread.sleep(5);
        }
    }

    /** Logs in as the demo member, storing what LoginMain stores. */
    public static void login() {
        LSharePreference pref = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        pref.setString("uuid", "demo-uuid");
        pref.setBoolean("login", true);
        MyApplication.setIsLog(true);
    }

    public static <T extends Activity> T start(Class<T> c, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return open(c, intent);
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        T activity = Robolectric.buildActivity(c, intent).setup().get();
        settle();
        return activity;
    }

    public static void click(View v) {
        assertNotNull(v);
        v.performClick();
        settle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity the app started, or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity the app started last, which must be c. */
    public static <T extends Activity> T follow(Class<T> c) {
        Intent intent = next();
        assertNotNull("no activity was started", intent);
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return open(c, intent);
    }

    @SuppressWarnings("unchecked")
    public static <T> T view(Activity a, int id) {
        return (T) a.findViewById(id);
    }
}
