package net.tellerio.catacombs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The start, not a test: plays the real MainActivity under Robolectric, its host here, from the
 * terminal. Each line of standard input is typed into Cmd and sent with GO; "menu X" chooses the
 * menu item X. After each line it prints the screen and every dialog that opened, and presses OK.
 */
@RunWith(RobolectricTestRunner.class)
public class Play
{
    public static void main(String[] args)
    {
        List<Failure> failures = JUnitCore.runClasses(Play.class).getFailures();
        for (Failure failure : failures) System.out.println(failure.getTrace());
        System.exit(failures.isEmpty() ? 0 : 1); // Robolectric's main thread would keep the JVM up
    }

    @Test
    public void play() throws IOException
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.Cmd);
        shadowOf(activity).setCurrentFocus(box); // the player's tap on the box
        show(activity, 0);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (!activity.isFinishing() && (line = in.readLine()) != null) {
            int shown = ShadowDialog.getShownDialogs().size();
            System.out.println("> " + line);
            if (line.startsWith("menu ")) {
                String item = "action_" + line.substring(5).trim().toLowerCase();
                shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(item, "id", activity.getPackageName()));
            } else {
                box.setText(line);
                box.onEditorAction(EditorInfo.IME_ACTION_GO);
            }
            show(activity, shown);
        }
    }

    // Prints the screen, then each dialog shown since the first ones already seen, pressing its OK
    private static void show(MainActivity activity, int seen)
    {
        for (int id : new int[] {R.id.L_Title, R.id.L_Desc, R.id.L_Exit, R.id.L_Item})
            System.out.println(((TextView) activity.findViewById(id)).getText());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = seen; i < dialogs.size(); i++) {
            AlertDialog dialog = (AlertDialog) dialogs.get(i);
            System.out.println("[" + shadowOf(dialog).getTitle() + "] " + shadowOf(dialog).getMessage());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println();
    }
}
