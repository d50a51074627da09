package com.cyletia.android.bluetube4.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyletia.android.bluetube4.R;

import dataapi.DataApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class MainActivityTest {
    private DataApiServer server;

    @Before
    public void startServer() {
        server = DataApiServer.start(null, 0);
        System.setProperty("api.base.url", server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("api.base.url");
        server.stop();
    }

    /** Waits for the answers of the requests in flight, running what they post to the main looper. */
    static void settle(MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 200 && activity.loading; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startsWithDeviceCountryFirstAndLoadsItsMostPopular() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("US", activity.countryCodes.get(0));
        assertEquals(activity.countryCodes.size(), activity.mChannelLayout.getChildCount());
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), activity.channelViews.get(0).getBorderColor());
        assertTrue(activity.requestUrl.contains("regionCode=US&videoCategoryId=0"));
        settle(activity);
        assertEquals(20, activity.videoList.size());
    }
}
