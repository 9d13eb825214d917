// Stand-in for the device and the Unity game's scripts: launches MainUnityActivity through Robolectric
// as Android would, prints every log line, and acts on one command a line from standard input
// (press TEXT, back, pause, resume, or a public method of the activity with its arguments).
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Button;

import com.hl.game.MainUnityActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HostConsole {

    private static final int[] BUTTONS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
            DialogInterface.BUTTON_NEUTRAL};

    private ActivityController<? extends Activity> game;
    private Dialog shownDialog;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(HostConsole.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application application = RuntimeEnvironment.getApplication();
        // Gives the device a fixed ANDROID_ID, so getOpenUDID prints the same value on every run,
        // while a real device reports its own.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5e3f1a2b4c6d7e80");
        launch(new Intent(application, MainUnityActivity.class));
        printDialog();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                act(line.trim());
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            launchStarted(application);
            printDialog();
        }
    }

    private void printDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != shownDialog && dialog instanceof AlertDialog && dialog.isShowing()) {
            shownDialog = dialog;
            StringBuilder text = new StringBuilder("dialog: ").append(shadowOf((AlertDialog) dialog).getTitle())
                    .append(" / ").append(shadowOf((AlertDialog) dialog).getMessage());
            for (int which : BUTTONS) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && button.getText().length() > 0) {
                    text.append(" [").append(button.getText()).append("]");
                }
            }
            System.out.println(text);
        }
    }

    private void act(String line) throws Exception {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        Activity activity = game.get();
        switch (words[0]) {
            case "press":
                press(rest);
                return;
            case "back":
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            case "pause":
                game.pause();
                return;
            case "resume":
                game.resume();
                return;
        }
        for (Method method : activity.getClass().getMethods()) {
            if (method.getName().equals(words[0])) {
                Class<?>[] types = method.getParameterTypes();
                String[] texts = types.length == 0 ? new String[0] : rest.split(" ", types.length);
                if (texts.length < types.length) {
                    throw new IllegalArgumentException(words[0] + " takes " + types.length + " arguments");
                }
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = types[i] == int.class ? Integer.valueOf(texts[i]) : texts[i];
                }
                Object result = method.invoke(activity, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("= " + result);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no public method " + words[0]);
    }

    private void press(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            for (int which : BUTTONS) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && text.contentEquals(button.getText())) {
                    button.performClick();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no button " + text + " on the dialog showing now");
    }

    private void launchStarted(Application application) throws ClassNotFoundException {
        List<Intent> intents = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(application).getNextStartedActivity()) != null; ) {
            intents.add(0, intent); // Robolectric hands the newest first
        }
        for (Intent intent : intents) {
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("started " + intent.toUri(0) + (inner == null ? "" : " with " + inner.toUri(0)));
            ComponentName component = intent.getComponent();
            // Only activities of this app's own package are launched. A started intent for another
            // app, such as the store, a browser or the share chooser, is only printed, whereas
            // Android would open it.
            if (component != null && component.getPackageName().equals(application.getPackageName())) {
                launch(intent);
                launchStarted(application);
            }
        }
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> launched = Robolectric.buildActivity(type, intent).setup();
        if (launched.get() instanceof MainUnityActivity) {
            game = launched;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
