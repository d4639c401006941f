/*
 * Drives an Android app under Robolectric from a script on standard input, acting as a phone with
 * one finger. main takes an optional Activity class name, runs Session as a JUnit test and exits
 * with 0 or 1 depending on its result. Session.run picks and starts the Activity, then handles
 * each input line by injecting touch or key events. After each step it calls settle to run the
 * main looper and follow Activities that start or finish, and report to print the front Activity,
 * any new toast and the dialogs on screen and to save a screenshot. The Entry stack is the shared
 * state: start pushes onto it, settle pops from it and report reads its top.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUiAutomation;

/**
 * The host's screen and finger: starts a launcher Activity under Robolectric, reads steps from standard input
 * (tap X Y, drag X1 Y1 X2 Y2 [MS], back, menu, wait MS, quit), saves a PNG of the screen after each step and prints the
 * Activity in front and the text and buttons of any dialog that shows.
 */
public class Start {
  /**
   * Robolectric sets up its Android environment only inside its test runner, so the session runs
   * as a JUnit test and the optional class name reaches it through a system property.
   */
  public static void main(String[] args) {
    if (args.length > 0) {
      System.setProperty("host.activity", args[0]);
    }
    Result result = JUnitCore.runClasses(Session.class);
    for (Failure failure : result.getFailures()) {
      System.out.println(failure.getTrace());
    }
    // System.exit ends the process even if the app left threads running; the code is 0 only when
    // the session test passed.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @RunWith(org.robolectric.RobolectricTestRunner.class)
  public static class Session {
    /**
     * The head of the deque is the front Activity: push and peek both work on the head.
     */
    private final Deque<Entry> stack = new ArrayDeque<>();
    private final File screens = new File(System.getProperty("host.screens", "target/screens"));
    /** The phone's storage: the app's data folder is kept here between runs (delete it to start afresh). */
    private final File storage = new File(System.getProperty("host.data", "target/host-data"));
    /**
     * Counts reported steps, so "start" is step 1; it numbers both the printed lines and the PNG
     * file names.
     */
    private int step;
    /**
     * Compared by reference, so the same toast object is printed once, while a new toast with
     * equal text is printed again.
     */
    private CharSequence lastToast;

    /** An Activity on the stack, with the one that waits for its result. */
    private static class Entry {
      ActivityController<? extends Activity> controller;
      Entry caller;
      /**
       * -1 means the Activity was not started for a result; settle delivers a result only when
       * this is 0 or more.
       */
      int requestCode = -1;
    }

    @Test
    public void run() throws Exception {
      Application app = RuntimeEnvironment.getApplication();
      String name = System.getProperty("host.activity");
      // With no class name given, the app's launcher Activities are looked up instead.
      if (name == null) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(app.getPackageName());
        List<String> launchers = new ArrayList<>();
        for (ResolveInfo found : app.getPackageManager().queryIntentActivities(launcher, 0)) {
          launchers.add(found.activityInfo.name);
        }
        // the first launcher in the manifest's order (the query's order is not the manifest's)
        for (ActivityInfo activity : app.getPackageManager()
            .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
          // The name == null test keeps the first match and ignores later launchers.
          if (name == null && launchers.contains(activity.name)) {
            name = activity.name;
          }
        }
      }
      screens.mkdirs();
      // the phone's speaker: any clip plays, for ten minutes
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
      // Puts the saved data back before the Activity is created, so it finds the state left by the
      // last run; copy does nothing when storage does not exist yet.
      copy(storage, app.getDataDir());
      start(new Intent().setClassName(app, name), null, -1);
      // Lets half a second pass on both clocks before the first report.
      waitFor(500);
      settle();
      report("start");
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
      String line;
      // The session ends when the app has closed its last Activity or the input runs out.
      while (!stack.isEmpty() && (line = in.readLine()) != null) {
        // A blank line splits to a single empty word, which the next check skips along with "#"
        // lines.
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) {
          continue;
        }
        switch (words[0]) {
          case "tap":
            // A step with missing or non-numeric arguments throws, which ends the session as a
            // failed test.
            tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
            break;
          case "drag":
            drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]), Float.parseFloat(words[4]),
                words.length > 5 ? Long.parseLong(words[5]) : 500);
            break;
          case "back":
            key(KeyEvent.KEYCODE_BACK);
            break;
          case "menu":
            key(KeyEvent.KEYCODE_MENU);
            break;
          case "wait":
            waitFor(Long.parseLong(words[1]));
            break;
          case "quit":
            // Quit returns at once, with no settle and no report.
            return;
          default:
            System.out.println("? steps: tap X Y | drag X1 Y1 X2 Y2 [MS] | back | menu | wait MS | quit");
            // Skips settle and report, so an unknown step does not use up a step number.
            continue;
        }
        settle();
        report(line.trim());
      }
    }

    /**
     * Follows the Android order: the current top is paused before the new Activity is created, and
     * is stopped only after the new one has been set up (created, started, resumed). A finishing
     * Activity below is not stopped here; settle stops and destroys it when it reaches the top.
     */
    private void start(Intent intent, Entry caller, int requestCode) throws Exception {
      // The class comes from the intent's component, and asSubclass throws if that class is not an
      // Activity; settle filters out intents with no component before calling this.
      Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      if (!stack.isEmpty()) {
        stack.peek().controller.pause();
      }
      Entry entry = new Entry();
      entry.controller = Robolectric.buildActivity(type, intent);
      entry.caller = caller;
      entry.requestCode = requestCode;
      Entry below = stack.peek();
      stack.push(entry);
      entry.controller.setup();
      if (below != null && !below.controller.get().isFinishing()) {
        below.controller.stop();
      }
    }

    /** Runs what is due and follows the Activities that start and finish. */
    private void settle() throws Exception {
      // Each round runs the looper and then handles one started intent or one finishing top
      // Activity; when there is neither, it stops. The guard caps the rounds at 100, so an app
      // that keeps starting Activities cannot keep this loop going forever.
      for (int guard = 0; guard < 100 && !stack.isEmpty(); guard++) {
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        // Taking the intent removes it from the application's queue, so each start is handled
        // once.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
          ShadowActivity.IntentForResult forResult = shadowOf(stack.peek().controller.get())
              .peekNextStartedActivityForResult();
          int requestCode = -1;
          // The for-result record is taken as well only when it holds the very same intent object,
          // and its request code then goes to the new entry.
          if (forResult != null && forResult.intent == next) {
            shadowOf(stack.peek().controller.get()).getNextStartedActivityForResult();
            requestCode = forResult.requestCode;
          }
          // Intents with no component are printed and dropped, and the loop goes on to the next
          // one.
          if (next.getComponent() == null) {
            System.out.println("(outside the app: " + next + ")");
            continue;
          }
          start(next, stack.peek(), requestCode);
          continue;
        }
        Entry top = stack.peek();
        Activity activity = top.controller.get();
        // A finishing top is popped and taken through the rest of its lifecycle, and its result
        // goes to its caller. The Activity below is then restarted and resumed unless it is
        // finishing too, in which case the next round destroys it.
        if (activity.isFinishing()) {
          stack.pop();
          top.controller.pause().stop().destroy();
          Entry below = stack.peek();
          if (below != null) {
            // A result is delivered only if the finished Activity was started for one by the
            // Activity that is now directly below it.
            if (top.requestCode >= 0 && top.caller == below) {
              ShadowActivity shadow = shadowOf(activity);
              shadowOf(below.controller.get())
                  .receiveResult(top.controller.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            if (!below.controller.get().isFinishing()) {
              below.controller.restart().resume();
            }
          }
          continue;
        }
        break;
      }
    }

    /** The main looper's clock and the game threads' real time go on together. */
    private void waitFor(long ms) throws InterruptedException {
      // Works in 10 ms slices, each a 10 ms real sleep followed by up to 10 ms of looper time. For
      // ms = 25 the looper advances 10, 10, then 5 ms, while about 30 ms of real time pass; for ms
      // of 0 or less nothing happens.
      for (long done = 0; done < ms; done += 10) {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, ms - done)));
      }
    }

    private void tap(float x, float y) {
      long now = SystemClock.uptimeMillis();
      // Both events share the looper clock's time as their down time; the up event is stamped 50
      // ms later.
      MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
      MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
      ShadowUiAutomation.injectInputEvent(down);
      // Running the looper between the two events lets the down be handled before the up arrives.
      shadowOf(Looper.getMainLooper()).idle();
      ShadowUiAutomation.injectInputEvent(up);
    }

    /** A finger pressed at (x1, y1), moved to (x2, y2) in steps over ms of the two clocks, then lifted. */
    private void drag(float x1, float y1, float x2, float y2, long ms) throws InterruptedException {
      long start = SystemClock.uptimeMillis();
      ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x1, y1, 0));
      // One move per 20 ms, at least one. For ms = 500 there are 25 moves of 20 ms; for ms = 55
      // there are 2 moves of 27 ms each, because of integer division. The last move, where i =
      // moves, lands exactly on (x2, y2).
      long moves = Math.max(1, ms / 20);
      for (long i = 1; i <= moves; i++) {
        waitFor(ms / moves);
        // Every event keeps start as its down time, so the app sees them all as one gesture.
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
            x1 + (x2 - x1) * i / moves, y1 + (y2 - y1) * i / moves, 0));
      }
      ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
    }

    private void key(int code) {
      long now = SystemClock.uptimeMillis();
      ShadowUiAutomation.injectInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
      ShadowUiAutomation.injectInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
    }

    /**
     * Copies recursively and replaces files that exist. Files found only in the target are kept. A
     * missing source, or one that is not a directory, gives a null listing, and the method returns
     * without creating the target.
     */
    private static void copy(File from, File to) throws IOException {
      File[] files = from.listFiles();
      if (files == null) {
        return;
      }
      to.mkdirs();
      for (File file : files) {
        File target = new File(to, file.getName());
        if (file.isDirectory()) {
          copy(file, target);
        } else {
          Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }

    private void report(String what) throws Exception {
      step++;
      // Saves the data folder after every step, including the step that closes the app, so the
      // next run starts from the state after this step.
      copy(RuntimeEnvironment.getApplication().getDataDir(), storage);
      System.out.println("== " + step + ": " + what);
      if (stack.isEmpty()) {
        System.out.println("front: (none, the app has closed)");
        return;
      }
      System.out.println("front: " + stack.peek().controller.get().getClass().getName());
      CharSequence toast = ShadowToast.getTextOfLatestToast();
      if (toast != null && toast != lastToast) {
        System.out.println("toast: " + toast);
        lastToast = toast;
      }
      // Dialogs that have been shown are listed even after they close, so only those still showing
      // are printed.
      for (Dialog dialog : ShadowDialog.getShownDialogs()) {
        if (dialog.isShowing()) {
          List<String> parts = new ArrayList<>();
          // Gathers visible texts in depth-first order, with buttons in brackets.
          collect(dialog.getWindow().getDecorView(), parts);
          System.out.println("dialog: " + String.join(" | ", parts));
        }
      }
      Bitmap screen;
      try {
        screen = ShadowInstrumentation.getInstrumentation().getUiAutomation().takeScreenshot();
      } catch (Exception e) { // with one window Robolectric calls List.getFirst, which Java 17 lacks
        // Only the missing-method cause is caught; any other failure of the screenshot ends the
        // session.
        if (!(e.getCause() instanceof NoSuchMethodError)) {
          throw e;
        }
        // This fallback draws only the front Activity's own window, so a dialog on top of it is
        // not in the picture.
        View decor = stack.peek().controller.get().getWindow().getDecorView();
        screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
      }
      // Names run step-001.png, step-002.png and so on; from step 1000 on they have four digits.
      File file = new File(screens, String.format("step-%03d.png", step));
      try (OutputStream out = new FileOutputStream(file)) {
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("screen: " + file.getPath());
    }

    private static void collect(View view, List<String> parts) {
      // A view that is not visible is skipped along with all its children.
      if (view.getVisibility() != View.VISIBLE) {
        return;
      }
      // A Button is a TextView, so its text is caught here and marked with brackets.
      if (view instanceof TextView) {
        CharSequence text = ((TextView) view).getText();
        if (text != null && text.length() > 0) {
          parts.add(view instanceof Button ? "[" + text + "]" : text.toString());
        }
      }
      if (view instanceof ViewGroup) {
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
          collect(group.getChildAt(i), parts);
        }
      }
    }
  }
}
