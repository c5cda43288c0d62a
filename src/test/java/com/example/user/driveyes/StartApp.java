/*
 * Launches the app rather than asserting anything. It starts BackendServer on a free port, sets
 * the "backend.url" system property to its address, resolves the package's launcher activity
 * through the package manager and builds it with Robolectric. After the main looper runs its
 * pending tasks, it prints the visible texts of the window and renders the view tree at 1080×1920
 * into a PNG file. The server is stopped in the finally block, so a failed launch does not leave
 * it running.
 */
package com.example.user.driveyes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: runs the backend stand-in on 127.0.0.1, launches the activity that the manifest
 * names as launcher, prints the texts of its first screen and writes a picture of it to
 * target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and url() reports the one chosen.
        BackendServer server = BackendServer.start(0);
        System.setProperty("backend.url", server.url());
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
            // asSubclass throws ClassCastException if the launcher activity is not an
            // AppCompatActivity.
            Class<? extends AppCompatActivity> type = Class.forName(info.activityInfo.name).asSubclass(AppCompatActivity.class);
            AppCompatActivity activity = Robolectric.buildActivity(type, launcher).setup().get();
            // Runs the tasks posted during setup, so the first screen's content is in place before
            // it is printed and drawn.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Started " + type.getSimpleName() + " against the backend stand-in at " + server.url());
            View root = activity.getWindow().getDecorView().getRootView();
            printTexts(root);

            // The decor view is measured and laid out at a fixed phone-sized frame, because
            // drawing needs real sizes. NATIVE graphics mode lets the Canvas produce actual
            // pixels.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // A relative path: the target folder must exist under the working directory, or
            // FileOutputStream throws.
            File picture = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the screen: " + picture.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first and skips any view that is not VISIBLE, together with all of its
     * children. A TextView with empty text prints its hint in brackets, and one with neither
     * prints nothing. For example, an empty field with the hint "Email" prints "  [Email]".
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
