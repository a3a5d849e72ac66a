package com.calledor.wandelroutes.app;

import android.content.Context;


import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.server.StandInServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * What the app's tests share: the stand-in server on the app's BASE_URL, fresh for each test, a
 * fresh database, and waiting for answers that arrive through the main looper.
 */
public abstract class AppTest {

    protected Context context;
    protected StandInServer server;

    @Before
    public void startServer() {
        context = RuntimeEnvironment.getApplication();
        server = StandInServer.start(context.getString(R.string.BASE_URL));
        server.reset();
    }

    /**
     * Lets the feeds' handlers finish storing before the database of this test is closed.
     */
    @After
    public void closeDatabase() throws Exception {
        CountDownLatch written = new CountDownLatch(1);
        DatabaseHelper.runInBackground(written::countDown);
        written.await(10, TimeUnit.SECONDS);
        Field helper = DatabaseHelper.class.getDeclaredField("helper");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((DatabaseHelper) helper.get(null)).close();
            helper.set(null, null);
        }
    }

    protected DatabaseHelper db() {
        return DatabaseHelper.getHelper(context);
    }

    /**
     * Runs the main looper until the condition holds, or fails after ten seconds.
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                shadowOf(getMainLooper()).idle();
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting");
    }
}
