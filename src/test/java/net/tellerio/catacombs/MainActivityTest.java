/*
 * Drives MainActivity under Robolectric the way a player does. start builds a fresh activity
 * before each test and focuses the Cmd box, type fills that box and fires GO, and the results are
 * read back from the screen's text views and from the dialogs Robolectric records. The tests also
 * read and sometimes set the activity's own fields: loc, objs, chars and currentLocation. Setting
 * currentLocation lets a test begin a move from any place without walking there. Shown dialogs
 * pile up through a test, so dialogs() returns all of them in order.
 */
package net.tellerio.catacombs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

// What the game offers, played as a player plays it: commands typed into Cmd and sent
// with GO, menu items chosen, dialogs read from what was shown.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * The save file that the rejection test overwrites with a foreign object list before loading
     * it through loadgame and the load menu item.
     */
    private static final File SAVE = new File(Environment.getExternalStorageDirectory(), "Text Adventure/gameCt.dat");

    private MainActivity activity;
    private EditText box;

    @Before
    public void start()
    {
        // setup() runs the activity through create, start and resume, so the first screen is
        // already drawn when a test begins.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        box = activity.findViewById(R.id.Cmd);
        shadowOf(activity).setCurrentFocus(box); // the player's tap on the box
    }

    private void type(String command)
    {
        box.setText(command);
        // The command is reached only through the editor action, so setting the text alone would
        // do nothing.
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    private String screen(int id) { return ((TextView) activity.findViewById(id)).getText().toString(); }

    // "title | message" of every dialog shown so far, a line each
    private String dialogs()
    {
        String all = "";
        // Dialogs come back in the order they were shown; with none shown the result is the empty
        // string that startShowsLocation45OfTheWholeWorld expects.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            all += shadowOf((AlertDialog) dialog).getTitle() + " | " + shadowOf((AlertDialog) dialog).getMessage() + "\n";
        return all;
    }

    private void pressOk()
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the click, such as finishing, before the test
        // checks isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Index 0 is where carried items sit, as the GET tests show with the Bottle moving to at(0).
     */
    private Location at(int id) { return activity.loc.get(id); }

    private Item item(String title)
    {
        // Returns the first item with that exact title, or null when none is left, as after
        // Geralyn takes the Ring.
        for (Item obj : activity.objs) if (obj.getTitle().equals(title)) return obj;
        return null;
    }

    /**
     * Geralyn is expected at index 0 of chars.
     */
    private NPC geralyn() { return activity.chars.get(0); }

    // Geralyn reaches the ring's location and takes it, leaving the key at 18
    private void ringTaken()
    {
        geralyn().setLoc(at(19));
        // Calls hasRingFound directly instead of waiting for Geralyn to roam to 19 by chance.
        activity.hasRingFound(geralyn());
    }

    @Test
    public void startShowsLocation45OfTheWholeWorld()
    {
        assertEquals("Catacombs", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertSame(at(45), activity.currentLocation);
        assertEquals("Dark tunnel", screen(R.id.L_Title));
        assertEquals("Exits from here:\n NORTH EAST WEST", screen(R.id.L_Exit));
        assertEquals("There are no objects here. ", screen(R.id.L_Item));
        // 53 entries: the carried slot at 0 plus places up to 52, Street level.
        assertEquals(53, activity.loc.size());
        assertTrue(at(18).getDescription().endsWith("northern end.") && at(19).getDescription().endsWith("southern end."));
        assertTrue(at(21).getDescription().endsWith("north west corner.") && at(24).getDescription().endsWith("south east corner."));
        assertTrue(at(30).getDescription().contains("'Gs place no entry'") && at(42).getDescription().contains("stone steps"));
        assertEquals("Street level", at(52).getTitle());
        assertEquals("", dialogs());
    }

    @Test
    public void moveTakesFullShortAndGoNamesAndNoExitStays()
    {
        type("N");
        assertSame(at(37), activity.currentLocation);
        type("GO S");
        assertSame(at(45), activity.currentLocation);
        type("EAST");
        assertSame(at(46), activity.currentLocation);
        type("NORTH");
        assertSame(at(46), activity.currentLocation);
        // A move with no exit leaves the player where they were and reports an Input Error.
        assertTrue(dialogs().startsWith("Input Error | "));
    }

    @Test
    public void getTakesItemLyingHere()
    {
        activity.currentLocation = at(24);
        type("GET BOTTLE");
        assertSame(at(0), item("Bottle").getLocation());
        assertEquals("There are no objects here. ", screen(R.id.L_Item));
        type("PICKUP BOTTLE");
        assertSame(at(0), item("Bottle").getLocation());
        assertEquals("", dialogs());
    }

    @Test
    public void dropLeavesItemHereAndSetsGeralynRoaming()
    {
        activity.currentLocation = at(24);
        type("GET BOTTLE");
        type("W");
        type("DROP BOTTLE");
        assertSame(at(23), item("Bottle").getLocation());
        // The Cross already lies at 23, so the dropped Bottle is listed after it.
        assertTrue(screen(R.id.L_Item).startsWith("I can see here on the ground: Cross Bottle."));
        assertTrue(geralyn().getmove());
    }

    @Test
    public void getOfItemElsewhereAndDropOfItemNotCarriedAreErrors()
    {
        type("GET RING");
        type("DROP CROSS");
        assertEquals("Input Error | I don't understand your command GET RING. Please try again.\n"
                + "Input Error | I don't understand your command DROP CROSS. Please try again.\n", dialogs());
        assertSame(at(19), item("Ring").getLocation());
        assertSame(at(23), item("Cross").getLocation());
        // GET and DROP that fail change nothing, and in particular do not set Geralyn roaming.
        assertFalse(geralyn().getmove());
    }

    @Test
    public void lookShowsItemOrCharacterHere()
    {
        type("LOOK AT RING");
        // The Ring lies at 19, not here, so LOOK AT RING shows no dialog at all, not even an
        // error.
        assertEquals("", dialogs());
        activity.currentLocation = at(19);
        geralyn().setLoc(at(19));
        type("LOOK AT RING");
        type("EXAMINE GERALYN");
        assertTrue(dialogs().startsWith("Ring | It is a small golden ring."));
        assertTrue(dialogs().contains("Geralyn the Deranged | She is a large woman"));
    }

    @Test
    public void inventoryListsCarriedItems()
    {
        type("INV");
        activity.currentLocation = at(24);
        type("GET BOTTLE");
        type("INVENTORY");
        assertEquals("You are carrying: | Nothing at all!\nYou are carrying: | * Bottle\n\n", dialogs());
    }

    @Test
    public void talkShowsFirstTextOnceThenTheSecond()
    {
        activity.currentLocation = at(31);
        type("TALK TO GERALYN");
        // YELL counts as talking, so it and the second TALK both get the second text.
        type("YELL GERALYN");
        type("TALK GERALYN");
        String shown = dialogs();
        // The -1 limit keeps trailing empty pieces, so the count is right even when the text ends
        // the message: "a X".split("X", -1) gives 2 pieces, which counts as 1.
        assertEquals(1, shown.split("Clear off!", -1).length - 1);
        assertEquals(2, shown.split("Get out! You will regret it", -1).length - 1);
    }

    @Test
    public void wrongCommandIsEchoedInInputError()
    {
        type("xyzzy");
        assertEquals("Input Error | I don't understand your command XYZZY. Please try again.\n", dialogs());
    }

    @Test
    public void geralynStaysUntilSomethingIsDroppedThenRoams()
    {
        geralyn().setLoc(at(41)); // its one exit leads west to 40
        // Twenty turns without a drop must leave Geralyn in place while her roaming flag is off.
        for (int i = 0; i < 20; i++) type("LOOK");
        assertSame(at(41), geralyn().getLoc());
        activity.currentLocation = at(24);
        type("GET BOTTLE");
        type("DROP BOTTLE");
        // Each move is random, so the loop retries up to 100 turns rather than expecting a move on
        // the first; with one exit, 40 is the only place she can reach.
        for (int i = 0; i < 100 && geralyn().getLoc() == at(41); i++) type("LOOK");
        assertSame(at(40), geralyn().getLoc());
    }

    @Test
    public void geralynTakesTheRingOnceAndLeavesTheKeyAt18()
    {
        ringTaken();
        // A second call must change nothing: the titles below hold exactly one Key.
        activity.hasRingFound(geralyn());
        String titles = "";
        for (Item obj : activity.objs) titles += obj.getTitle() + " ";
        // The Ring is gone from objs and the Key is added at the end.
        assertEquals("Cage Cross Bottle Key ", titles);
        assertSame(at(18), item("Key").getLocation());
    }

    @Test
    public void getKeyOpensTheWayUpAt42AndDropKeyClosesIt()
    {
        ringTaken();
        activity.currentLocation = at(18);
        type("GET KEY");
        // Taking the Key adds UP as the last exit of 42.
        assertEquals("UP", at(42).getExits().lastElement().toString());
        activity.currentLocation = at(42);
        type("DROP KEY");
        // Dropping the Key takes 42 back to its single exit, EAST, and the exits line is redrawn.
        assertEquals(1, at(42).getExits().size());
        assertEquals("Exits from here:\n EAST", screen(R.id.L_Exit));
    }

    @Test
    public void upToStreetLevelWinsAndOkEnds()
    {
        ringTaken();
        activity.currentLocation = at(18);
        type("GET KEY");
        activity.currentLocation = at(42);
        type("U");
        assertEquals("Street level", screen(R.id.L_Title));
        assertTrue(dialogs().startsWith("Great Job!! | You Win"));
        // The win dialog does not end the activity on its own; only its OK does.
        assertFalse(activity.isFinishing());
        pressOk();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void meetingGeralynLosesAndOkEnds()
    {
        geralyn().setLoc(at(37));
        type("N");
        assertTrue(dialogs().startsWith("You lost!! | You Lost"));
        pressOk();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadBringsBackWhatSaveWrote()
    {
        activity.currentLocation = at(24);
        type("GET BOTTLE");
        geralyn().setLoc(at(30));
        // Saves with the Bottle carried, the player at 24, Geralyn at 30 and not roaming.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        type("W");
        // Each change made after the save must be undone by the load: the player's place, the
        // Bottle, Geralyn's place and her roaming flag.
        type("DROP BOTTLE");
        geralyn().setLoc(at(41));
        shadowOf(activity).clickMenuItem(R.id.action_load);
        assertSame(at(24), activity.currentLocation);
        assertSame(at(0), item("Bottle").getLocation());
        assertSame(at(30), geralyn().getLoc());
        assertFalse(geralyn().getmove());
        assertEquals("There are no objects here. ", screen(R.id.L_Item));
    }

    @Test
    public void loadRejectsClassOutsideTheAllowedPackagesAndKeepsTheGame() throws Exception
    {
        SAVE.getParentFile().mkdirs();
        ArrayList<Object> list = new ArrayList<Object>();
        // AtomicInteger is serializable but lies outside the game's classes, so deserializing it
        // must fail with InvalidClassException.
        list.add(new AtomicInteger(1));
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(SAVE))) { out.writeObject(list); }
        ArrayList<Item> objs = activity.objs;
        assertThrows(InvalidClassException.class, () -> activity.loadgame(SAVE.getPath()));
        shadowOf(activity).clickMenuItem(R.id.action_load);
        // The failed menu load must leave the same objs list and location 45, not a partly read
        // game.
        assertSame(objs, activity.objs);
        assertSame(at(45), activity.currentLocation);
    }

    @Test
    public void quitEnds()
    {
        shadowOf(activity).clickMenuItem(R.id.action_quit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheManifestsVersionName()
    {
        shadowOf(activity).clickMenuItem(R.id.action_about);
        // The version text is read from the manifest's version name.
        assertEquals("About | Welcome to Catacombs v1.0\n", dialogs());
    }

    @Test
    public void helpListsValidCommands()
    {
        shadowOf(activity).clickMenuItem(R.id.action_help);
        assertTrue(dialogs().startsWith("Valid Commands | N, NORTH\nS, SOUTH\n"));
    }
}
