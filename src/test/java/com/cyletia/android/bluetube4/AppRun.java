/*
 * Starts DataApiServer, puts its base URL in the api.base.url system property, builds MainActivity
 * and pumps the main looper while the first page and thumbnails load. It then lays out the window
 * at a fixed pixel size, prints the flags, the selected category and every list row, and draws the
 * window into target/screenshots/main.png. The finally block resumes the Choreographer, clears the
 * property and stops the server even when a step fails.
 */
package com.cyletia.android.bluetube4;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyletia.android.bluetube4.Ui.MainActivity;

import dataapi.DataApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/** The README's run command: the app's main screen against the stand-in server, printed and saved as a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {
    @Test
    public void run() throws Exception {
        DataApiServer server = DataApiServer.start(null, 0);
        System.setProperty("api.base.url", server.baseUrl());
        ShadowChoreographer.setPaused(true); // frames come as the clock moves, and the loop moves it as time passes
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The loop runs at least 25 turns of about 20 ms and at most 250, leaving early once
            // activity.loading is false. The real sleep lets background threads progress, while
            // idleFor advances the looper clock by the same amount.
            for (int i = 0; i < 250 && (activity.loading || i < 25); i++) { // the first page, then its thumbnails
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            View root = activity.getWindow().getDecorView();
            // 720 by 1280 pixels is the qualifiers' 360 by 640 dp at xhdpi's 2x density.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);

            System.out.println("Server: " + server.baseUrl());
            System.out.println("Flags: " + String.join(" ", activity.countryCodes) + " (selected " + activity.regionCode + ")");
            System.out.println("Category: " + activity.selectedCategory + " (videoCategoryId "
                    + activity.categoryIds.get(activity.selectedCategory) + ")");
            RecyclerView list = activity.mVideoRV;
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                if (row == null) { // not on screen: the adapter fills a row of its own
                    // View type 0 is used for every row.
                    row = adapter.createViewHolder(list, 0);
                    adapter.bindViewHolder(row, i);
                }
                System.out.println((i + 1) + ". " + text(row.itemView, R.id.tv_title) + " | "
                        + text(row.itemView, R.id.tv_channel) + " | " + text(row.itemView, R.id.tv_subtitle));
            }

            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and mkdirs creates the folder on the
            // first run.
            File out = new File("target/screenshots/main.png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } finally {
            ShadowChoreographer.setPaused(false);
            System.clearProperty("api.base.url");
            server.stop();
        }
    }

    /**
     * This throws ClassCastException if the view is not a TextView, and NullPointerException if
     * the row has no view with that id.
     */
    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
