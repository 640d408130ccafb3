/*
 * Plays a scripted session: one GamePlayer, then each line of the calls file sent straight to the
 * runtime as interface and message. settle() runs after startup, after every call and after
 * teardown. It reports any new dialog, toast or started activity on System.out, so the copied
 * output reads as a transcript.
 */
package com.zenmezo.anhei.sssf;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs GameActivity as a user starts it, with Robolectric as its Android, and plays the
 * game's JS side from a calls file, one "interface message" a line:
 * mvn test -Dtest=GameStart -Dcalls=examples/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    private GamePlayer player;
    private AlertDialog shownDialog;
    private int shownToasts;

    @Test
    public void play() throws Exception {
        player = new GamePlayer();
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")),
                StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Split at the first space only, so the message may hold spaces; "login" alone gives
            // interface "login" and message "".
            String[] call = line.split(" ", 2);
            System.out.println("JS->native " + line);
            // Calls jsCall directly rather than player.js(), so no marks move, and a name with no
            // interface is passed over silently.
            player.runtime().jsCall(call[0], call.length > 1 ? call[1] : "");
            settle();
        }
        // Settling after teardown keeps what pause, stop and destroy print.
        player.controller.pause().stop().destroy();
        settle();
    }

    /** Runs the device until a second passes with nothing new printed, showing dialogs, toasts and intents. */
    private void settle() throws InterruptedException {
        int quiet = 0;
        // -1 equals no length, so the first round always resets quiet.
        int printed = -1;
        // Needs 50 rounds in a row with unchanged output: 5 s of looper time at 100 ms a round,
        // plus 1 s of real sleep.
        while (quiet < 50) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // shownDialog persists across calls, so each showing dialog is reported once.
            if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                shownDialog = dialog;
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            }
            if (ShadowToast.shownToastCount() > shownToasts) {
                shownToasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // getNextStartedActivity takes the intent off Robolectric's queue, so each one is
            // reported once.
            Intent started = shadowOf(player.activity()).getNextStartedActivity();
            if (started != null) {
                System.out.println("activity started: " + started.getData());
            }
            int now = GamePlayer.printedText().length();
            // The report lines above also lengthen the output, so they restart the quiet count.
            quiet = now == printed ? quiet + 1 : 0;
            printed = now;
            Thread.sleep(20);
        }
    }
}
