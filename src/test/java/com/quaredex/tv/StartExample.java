/*
 * Boots the app from its launcher screen against the in-process server, waits for the login screen
 * it hands over to, and runs that screen's main looper for one more second of clock time. It then
 * prints every text currently on show and draws the whole window into a bitmap, which it writes to
 * a PNG file under target/screens.
 */
package com.quaredex.tv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import tv.quaredex.com.ui.SplashActivity;
import tv.quaredex.com.ui.login.ThirdLoginActivity;

/**
 * The start, as the host runs it: the backend stand-in, then the launcher activity; prints the
 * texts of the first screen and writes target/screens/start.png. Run: see README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class StartExample extends ServerTest {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity first = next(ThirdLoginActivity.class);
        // A second of looper time lets work the login screen has posted or delayed run before its
        // texts are read and it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        printTexts(first.getWindow().getDecorView());
        View root = first.getWindow().getDecorView();
        // The window's size comes from the w320dp-h470dp qualifier. It must already be laid out,
        // because Bitmap.createBitmap throws on a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The result of mkdirs is ignored; a folder that already exists is fine, and the file
        // stream below fails if the folder could not be made.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the view tree depth first in child order, so texts print top to bottom as the layout
     * nests them. A TextView is never a ViewGroup, so the two branches do not overlap. isShown
     * also checks every ancestor's visibility, so the children of a hidden group print nothing
     * even though the group itself is walked.
     */
    public static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
