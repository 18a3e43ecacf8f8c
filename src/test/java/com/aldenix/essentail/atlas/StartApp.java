/*
 * Finds the app's launcher activity by resolving a main/launcher intent for its package and builds
 * it under Robolectric. Once that screen finishes, it builds the activity it started as
 * MainActivity. It then prints the visibility of two views and the category title of each chapter
 * list row. Last, it draws the window into a PNG under target. It reports by printing and makes no
 * assertions.
 */
package com.aldenix.essentail.atlas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// The app's start as the launcher does it, on this host (not part of the test run):
// mvn -B test -Dtest=StartApp
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AtlasTestSupport {

    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first matching activity; if the package declares no launcher activity, get(0)
        // throws.
        ResolveInfo start = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        System.out.println("Launching " + start.activityInfo.name);
        Activity splash = Robolectric.buildActivity(Class.forName(start.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        waitFor(splash::isFinishing);

        // Takes the intent the splash started; it is null if none was started, and the next line
        // then fails.
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("Opened " + next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView list = main.findViewById(R.id.lvChapter);
        System.out.println("Main screen: introduction button " + shown(main.introView) + ", buy-all button " + shown(main.buyAllView));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  category button " + (i + 1) + ": " + ((ChapterItem) list.getAdapter().getItem(i)).categoryTitle);
        }

        View screen = main.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on setup() having laid out
        // the window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening fails if target does not
        // exist.
        try (FileOutputStream png = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screenshot: target/main-screen.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /**
     * Both INVISIBLE and GONE count as hidden.
     */
    static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
