/*
 * Runs a single-screen text adventure: onCreate builds a fixed map of 53 locations addressed by
 * their index in loc, with index 0 standing for the player's inventory, then adds their exits,
 * four items and one NPC. Each command typed into the input box goes through procInput, which
 * either follows a matching exit from currentLocation or handles an item, inventory or talk verb.
 * It then lets moveNPC wander the NPC and calls showLocation to redraw, which also runs the win
 * and loss checks, so any redraw can end the game. The shared state fields objs, loc, chars and
 * currentLocation are written and read back as one object stream by savegame and loadgame from the
 * menu. An NPC reaching the ring turns it into a key, and picking up the key opens the extra exit
 * to the winning location.
 */
package net.tellerio.catacombs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Random;

/**
 * All game state lives in this activity's fields and is rebuilt by onCreate, so each new onCreate
 * restarts the game at location 45 unless a save is loaded afterwards.
 */
public class MainActivity extends AppCompatActivity
{
    // Initialise Variables
    public ArrayList<Item> objs = new ArrayList<Item>();
    /**
     * Code throughout addresses locations by their position here: 0 holds carried items, 42
     * receives the key exit and 52 is the winning location, so inserting or reordering entries in
     * onCreate shifts all of those; loadgame swaps in a whole new list.
     */
    public ArrayList<Location> loc = new ArrayList<Location>();
    /**
     * haveilost and the DROP command work on chars.get(0), so this list must not be empty once
     * play starts.
     */
    public ArrayList<NPC> chars = new ArrayList<NPC>();
    /**
     * Must be one of the Location objects held in loc, since exits lead to those objects and
     * haveiwon compares it with loc.get(52).
     */
    public Location currentLocation;

    /**
     * Set by getInput; procInput reads it, so getInput must have run before any command is
     * handled.
     */
    public EditText mInput; // For the input box
    /**
     * Trimmed, upper-cased text of the last command with any leading "GO " removed; errorCmd
     * quotes it.
     */
    public String command;
    public String command1; // first word of the command
    public String command2; // rest of the command after the first word
    /**
     * Set by procInput when an exit matched, which skips verb parsing for that command.
     */
    public boolean move;
    Toolbar toolbar;

    /**
     * Builds the world in a fixed order: the location list first, because exits, items and the NPC
     * all take Location objects fetched by index, then the starting position.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) // first to run - create method
    {
        super.onCreate(savedInstanceState);
        // Sets up the ad library once per activity creation; showAd is called later from onResume,
        // haveiwon and haveilost.
        AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
        AdBuddiz.cacheAds(this);
        // The layout must be set before initToolBar, which looks up the toolbar view by id.
        setContentView(R.layout.activity_main);

        initToolBar();

        // set location tree
        loc.add(new Location("Inventory","MyStorage"));
        // The entry added just above, at index 0, is never a real place: items whose location is
        // it count as carried. From here, indices 1 to 17 are plain tunnels.
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        // Indices 18 and 19; the ring starts at 19 and the key later appears at 18.
        loc.add(new Location("Small cavern in the tunnels","It is dark but for the light of your trusty torch. You cannot see very far, you stand at the northern end."));
        loc.add(new Location("Small cavern in the tunnels","It is dark but for the light of your trusty torch. You cannot see very far, you stand at the southern end."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));

        // Indices 21 to 24, where the cage, cross and bottle start at 21, 23 and 24.
        loc.add(new Location("Large cavern in the tunnels","It is dark but for the light of your trusty torch. You cannot see very far, you stand in the north west corner."));
        loc.add(new Location("Large cavern in the tunnels","It is dark but for the light of your trusty torch. You cannot see very far, you stand in the north east corner."));
        loc.add(new Location("Large cavern in the tunnels","It is dark but for the light of your trusty torch. You cannot see very far, you stand in the south west corner."));
        loc.add(new Location("Large cavern in the tunnels","It is dark but for the light of your trusty torch. You cannot see very far, you stand in the south east corner."));

        // Indices 25 to 51 follow in order.
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        // Index 30, whose exits include the NPC's starting place at 31.
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground. Over the arch to the east you can see crudely scratched into the stone 'Gs place no entry'."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        // Index 42, the location that gains the exit to 52 while the key is carried.
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a feint musty smell in the air but you are below ground although you can feel a slight breeze. There are some stone steps leading up here and an iron grate secured with a lock, this must be the way out."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        loc.add(new Location("Dark tunnel","It is dark but for the light of your trusty torch. You cannot see very far, there is a musty smell in the air but you are below ground."));
        // Index 52 has no exits of its own; reaching it ends the game through haveiwon.
        loc.add(new Location("Street level","Fresh air at last, you can even sense approaching rain. Boy rain has never felt so good."));

        //Set up the exits
        loc.get(1).addExit(new Exit(3,loc.get(2)));
        // Each Exit pairs a numeric direction code with the Location it leads to, and each link is
        // added separately in both directions, so deleting one line leaves a one-way passage. A
        // location's exits are listed, matched and randomly picked in the order added here.
        loc.get(1).addExit(new Exit(2,loc.get(10)));
        loc.get(2).addExit(new Exit(4,loc.get(1)));
        loc.get(2).addExit(new Exit(9,loc.get(11)));
        loc.get(3).addExit(new Exit(3,loc.get(4)));
        loc.get(4).addExit(new Exit(3,loc.get(5)));
        loc.get(4).addExit(new Exit(4,loc.get(3)));
        loc.get(5).addExit(new Exit(3,loc.get(6)));
        loc.get(5).addExit(new Exit(4,loc.get(4)));
        loc.get(5).addExit(new Exit(9,loc.get(13)));
        loc.get(6).addExit(new Exit(4,loc.get(5)));
        loc.get(6).addExit(new Exit(2,loc.get(14)));
        loc.get(7).addExit(new Exit(3,loc.get(8)));
        loc.get(7).addExit(new Exit(2,loc.get(15)));
        loc.get(8).addExit(new Exit(4,loc.get(7)));
        loc.get(8).addExit(new Exit(3,loc.get(9)));
        loc.get(8).addExit(new Exit(2,loc.get(16)));
        loc.get(8).addExit(new Exit(9,loc.get(17)));
        loc.get(9).addExit(new Exit(4,loc.get(8)));
        loc.get(10).addExit(new Exit(1,loc.get(1)));
        loc.get(10).addExit(new Exit(9,loc.get(18)));
        loc.get(11).addExit(new Exit(3,loc.get(12)));
        loc.get(11).addExit(new Exit(8,loc.get(2)));
        loc.get(12).addExit(new Exit(3,loc.get(13)));
        loc.get(12).addExit(new Exit(4,loc.get(11)));
        loc.get(13).addExit(new Exit(7,loc.get(5)));
        loc.get(13).addExit(new Exit(4,loc.get(12)));
        loc.get(14).addExit(new Exit(1,loc.get(6)));
        loc.get(15).addExit(new Exit(1,loc.get(7)));
        loc.get(15).addExit(new Exit(3,loc.get(16)));
        loc.get(15).addExit(new Exit(2,loc.get(26)));
        loc.get(16).addExit(new Exit(1,loc.get(8)));
        loc.get(16).addExit(new Exit(3,loc.get(17)));
        loc.get(16).addExit(new Exit(4,loc.get(15)));
        loc.get(17).addExit(new Exit(4,loc.get(16)));
        loc.get(17).addExit(new Exit(8,loc.get(8)));
        loc.get(18).addExit(new Exit(8,loc.get(10)));
        loc.get(18).addExit(new Exit(2,loc.get(19)));
        loc.get(19).addExit(new Exit(1,loc.get(18)));
        loc.get(19).addExit(new Exit(9,loc.get(32)));
        loc.get(20).addExit(new Exit(3,loc.get(21)));
        loc.get(20).addExit(new Exit(2,loc.get(27)));
        loc.get(21).addExit(new Exit(3,loc.get(22)));
        loc.get(21).addExit(new Exit(9,loc.get(24)));
        loc.get(21).addExit(new Exit(2,loc.get(23)));
        loc.get(21).addExit(new Exit(4,loc.get(20)));
        loc.get(22).addExit(new Exit(3,loc.get(25)));
        loc.get(22).addExit(new Exit(2,loc.get(24)));
        loc.get(22).addExit(new Exit(10,loc.get(23)));
        loc.get(22).addExit(new Exit(4,loc.get(21)));
        loc.get(23).addExit(new Exit(1,loc.get(21)));
        loc.get(23).addExit(new Exit(7,loc.get(22)));
        loc.get(23).addExit(new Exit(3,loc.get(24)));
        loc.get(23).addExit(new Exit(2,loc.get(34)));
        loc.get(24).addExit(new Exit(1,loc.get(22)));
        loc.get(24).addExit(new Exit(3,loc.get(28)));
        loc.get(24).addExit(new Exit(4,loc.get(23)));
        loc.get(24).addExit(new Exit(8,loc.get(21)));
        loc.get(25).addExit(new Exit(3,loc.get(26)));
        loc.get(25).addExit(new Exit(4,loc.get(22)));
        loc.get(26).addExit(new Exit(1,loc.get(15)));
        loc.get(26).addExit(new Exit(2,loc.get(29)));
        loc.get(26).addExit(new Exit(4,loc.get(25)));
        loc.get(27).addExit(new Exit(1,loc.get(20)));
        loc.get(27).addExit(new Exit(2,loc.get(33)));
        loc.get(28).addExit(new Exit(2,loc.get(35)));
        loc.get(28).addExit(new Exit(4,loc.get(24)));
        loc.get(29).addExit(new Exit(1,loc.get(26)));
        loc.get(29).addExit(new Exit(3,loc.get(30)));
        loc.get(29).addExit(new Exit(2,loc.get(36)));
        loc.get(30).addExit(new Exit(3,loc.get(31)));
        loc.get(30).addExit(new Exit(4,loc.get(29)));
        loc.get(31).addExit(new Exit(4,loc.get(30)));
        loc.get(32).addExit(new Exit(3,loc.get(33)));
        loc.get(32).addExit(new Exit(8,loc.get(19)));
        loc.get(33).addExit(new Exit(1,loc.get(27)));
        loc.get(33).addExit(new Exit(4,loc.get(32)));
        loc.get(34).addExit(new Exit(1,loc.get(23)));
        loc.get(34).addExit(new Exit(10,loc.get(37)));
        loc.get(35).addExit(new Exit(1,loc.get(28)));
        loc.get(35).addExit(new Exit(2,loc.get(38)));
        loc.get(36).addExit(new Exit(1,loc.get(29)));
        loc.get(36).addExit(new Exit(9,loc.get(40)));
        loc.get(37).addExit(new Exit(7,loc.get(34)));
        loc.get(37).addExit(new Exit(2,loc.get(45)));
        loc.get(38).addExit(new Exit(1,loc.get(35)));
        loc.get(38).addExit(new Exit(10,loc.get(47)));
        loc.get(39).addExit(new Exit(9,loc.get(50)));
        loc.get(40).addExit(new Exit(3,loc.get(41)));
        loc.get(40).addExit(new Exit(8,loc.get(36)));
        loc.get(41).addExit(new Exit(4,loc.get(40)));
        loc.get(42).addExit(new Exit(3,loc.get(43)));
        loc.get(43).addExit(new Exit(3,loc.get(44)));
        loc.get(43).addExit(new Exit(4,loc.get(42)));
        loc.get(44).addExit(new Exit(3,loc.get(45)));
        loc.get(44).addExit(new Exit(4,loc.get(43)));
        loc.get(45).addExit(new Exit(1,loc.get(37)));
        loc.get(45).addExit(new Exit(3,loc.get(46)));
        loc.get(45).addExit(new Exit(4,loc.get(44)));
        loc.get(46).addExit(new Exit(3,loc.get(47)));
        loc.get(46).addExit(new Exit(4,loc.get(45)));
        loc.get(47).addExit(new Exit(7,loc.get(38)));
        loc.get(47).addExit(new Exit(3,loc.get(48)));
        loc.get(47).addExit(new Exit(4,loc.get(46)));
        loc.get(48).addExit(new Exit(3,loc.get(49)));
        loc.get(48).addExit(new Exit(4,loc.get(47)));
        loc.get(49).addExit(new Exit(3,loc.get(50)));
        loc.get(49).addExit(new Exit(4,loc.get(48)));
        loc.get(50).addExit(new Exit(3,loc.get(51)));
        loc.get(50).addExit(new Exit(4,loc.get(49)));
        loc.get(50).addExit(new Exit(8,loc.get(39)));
        loc.get(51).addExit(new Exit(4,loc.get(50)));

        // The ring must stay at index 0 of objs, because hasRingFound only ever checks
        // objs.get(0).
        objs.add(new Item("Ring", "It is a small golden ring. The workmanship is exquisite. There is a design on the front that looks like an interlocking G and W.", loc.get(19)));
        objs.add(new Item("Cage", "It is a large rusty iron bird cage. Maybe it was painted or gilded once.", loc.get(21)));
        objs.add(new Item("Cross", "It is a large ornate cross. Maybe it will clean up well.", loc.get(23)));
        objs.add(new Item("Bottle", "It is a large onion shaped bottle. What it contained have long gone but it may be worth something.", loc.get(24)));

        // The NPC starts at location 31 and the player, on the next line, at 45.
        chars.add(new NPC("Geralyn the Deranged", false,"She is a large woman bent on protecting her domain, the catacombs. Her dress is in tatters but she does wear a battered broach. She seems to be looking for something.","She launches into a long speech. You tune out for most of it, this guy must like the sound of his own voice. What you do catch is 'Clear off! This place belongs to me.' but eventually she stops.","Another tirade culminating in 'Get out! You will regret it'",loc.get(31)));
        // Start the game
        currentLocation = loc.get(45);
    }

    /**
     * Each resume redraws the current location, attaches the input handler and redraws again;
     * since showLocation runs the win and loss checks, an ending dialog can be raised by either
     * redraw.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Shown on every resume, not only the first launch.
        AdBuddiz.showAd(this); // this shows the ad when the app opens
        showLocation();
        getInput();
        showLocation();
    }

    /**
     * Returning true makes the inflated menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) // add menu
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    /**
     * Must run after setContentView; setSupportActionBar makes this toolbar host the menu from
     * onCreateOptionsMenu.
     */
    public void initToolBar() // tool bar functions
    {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.showOverflowMenu();
        toolbar.setLogo(R.mipmap.ic_launcher);
        setSupportActionBar(toolbar);
    }

    /**
     * All menu actions share the save directory prepared first. IOException and
     * ClassNotFoundException from load or save are only printed to the log, so the player gets no
     * message and the game state stays as it was.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) // dialog message boxes
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The directory is prepared on every menu selection, including quit and help; mkdirs
        // simply returns false when it already exists.
        String sdCard = Environment.getExternalStorageDirectory().toString();
        File directory = new File(sdCard + File.separator + "Text Adventure");
        directory.mkdirs();

        switch (id) {
            case R.id.action_load:
                try {
                    // Save and load both use the fixed name gameCt.dat in that directory, so there
                    // is a single save slot and each save overwrites the last.
                    loadgame(directory.toString() + File.separator + "gameCt.dat");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // Redraws whether or not loading succeeded, which also runs the win and loss
                // checks against the loaded position.
                showLocation();
                break;
            case R.id.action_save:
                try {
                    savegame(directory.toString() + File.separator + "gameCt.dat");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_quit:
                // Ends the activity without saving.
                finish();
                break;
            case R.id.action_about: {
                AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                alertDialog.setTitle("About");
                PackageInfo pInfo = null;
                try {
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // If the package lookup fails, string concatenation turns the null into the text
                // "null", giving a message ending in "vnull".
                String versionName = pInfo != null ? pInfo.versionName : null;
                alertDialog.setMessage("Welcome to " + getString(R.string.app_name) + " v" + versionName);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //closes the dialog
                            }
                        });
                alertDialog.show();
                break;
            }
            case R.id.action_help: {
                AlertDialog helpDialog = new AlertDialog.Builder(MainActivity.this).create();
                helpDialog.setTitle("Valid Commands");
                // Static text, not built from the exits or from the verb switch in procInput, so
                // it has to be kept in step with them by hand.
                helpDialog.setMessage("N, NORTH\nS, SOUTH\nE, EAST\nW, WEST\nNE, NORTHEAST\nNW, NORTHWEST\nSE, SOUTHEAST\nSW, SOUTHWEST\nI, IN\nO, OUT\nU, UP\nD, DOWN\nINV, INVENTORY\nGET, PICKUP\nDROP, EXAMINE\nREAD, TALK\nYELL, LOOK");
                helpDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //closes the dialog
                            }
                        });
                helpDialog.show();
                break;
            }

        }
        // Passes the item on to the superclass even after handling it here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when no exit matched and either the verb is unknown or GET or DROP found no usable
     * item.
     */
    public void errorCmd() // tells the user they have entered a wrong command
    {
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setTitle("Input Error");
        String tmp = "I don't understand your command";
        tmp += ' ' + command + ". ";
        tmp += "Please try again.";
        alertDialog.setMessage(tmp);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    // Load game saved in SDcard
    public void loadgame(String filename) throws IOException, ClassNotFoundException {

        // Because all four objects come from one stream, items, exits, the NPC and currentLocation
        // refer to the same Location objects as the new loc, which the equals and identity
        // comparisons elsewhere rely on.
        FileInputStream fis = new FileInputStream(filename);
        try {
            ObjectInputStream ois = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Every class named in the stream, array types included, is checked before it
                    // is loaded; a rejected name throws InvalidClassException, which is an
                    // IOException, so nothing is assigned.
                    if (!isSaveGameClass(desc.getName())) {
                        throw new java.io.InvalidClassException(desc.getName(), "Unexpected class in save file");
                    }
                    return super.resolveClass(desc);
                }
            };
            // The read order must match savegame exactly: objs, loc, chars, then currentLocation.
            ArrayList<Item> savedObjs = (ArrayList<Item>) ois.readObject();
            ArrayList<Location> savedLoc = (ArrayList<Location>) ois.readObject();
            ArrayList<NPC> savedChars = (ArrayList<NPC>) ois.readObject();

            Location savedLocation = (Location) ois.readObject();
            // The game changes only once all four have been read, so a failed load leaves it whole.
            objs = savedObjs;
            loc = savedLoc;
            chars = savedChars;
            currentLocation = savedLocation;
            // Closing the object stream also closes fis; if a read throws instead, the finally
            // block still closes the file.
            ois.close();
        } finally {
            fis.close();
        }
    }

    // Classes that a save file written by savegame may contain
    private static boolean isSaveGameClass(String name) {
        // Takes a name as ObjectStreamClass reports it, for example
        // "[[Lnet.tellerio.catacombs.Item;" or "[I", and reduces it to the element type before
        // checking.
        String element = name;
        while (element.startsWith("[")) element = element.substring(1);
        // After the brackets are stripped, a one-character name such as "I" from "[I" is a
        // primitive type code.
        if (element.length() == 1) return true; // array of a primitive type
        // Unwraps the "L...;" form of an object array element, so "[Ljava.lang.Integer;" becomes
        // "java.lang.Integer".
        if (element.startsWith("L") && element.endsWith(";")) element = element.substring(1, element.length() - 1);
        // Includes the trailing dot, so "net.tellerio.catacombs." matches classes in this
        // package and its subpackages, but not a sibling package whose name merely starts the same
        // way.
        String appPackage = MainActivity.class.getName().substring(0, MainActivity.class.getName().lastIndexOf('.') + 1);
        if (element.startsWith(appPackage)) return true;
        // Anything outside the app package is allowed only if it sits directly in java.lang or
        // java.util: "java.util.concurrent.ConcurrentHashMap" yields package
        // "java.util.concurrent" and is refused, and a name with no dot is refused.
        int lastDot = element.lastIndexOf('.');
        if (lastDot < 0) return false;
        String pkg = element.substring(0, lastDot);
        return pkg.equals("java.lang") || pkg.equals("java.util");
    }

    // Save the game to the given file
    public void savegame(String filename) throws IOException {
        // Opening the stream creates or truncates the file at once, so a failure while writing
        // leaves a partial save; a later loadgame then fails while reading and leaves the game
        // unchanged.
        FileOutputStream fos = new FileOutputStream(filename);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // The write order here is the read order loadgame expects. ObjectOutputStream needs
            // every object reachable from these four to be serializable, otherwise writeObject
            // throws NotSerializableException.
            oos.writeObject(objs);
            oos.writeObject(loc);
            oos.writeObject(chars);
            oos.writeObject(currentLocation);
            // Closing flushes the object stream into fos; the finally close of fos then has no
            // further effect, but still closes the file if a write throws.
            oos.close();
        } finally {
            fos.close();
        }
    }

    // check to see if you have won
    public void haveiwon() {
        // Location 52 is only reachable through the exit added at 42 when the key is picked up.
        // Tapping OK on the dialog ends the activity.
        if (currentLocation.equals(loc.get(52))) {
            AdBuddiz.showAd(this);
            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
            alertDialog.setTitle("Great Job!!");
            alertDialog.setMessage("You Win, you have escaped the catacombs under the streets, you are going to find which so called friend locked you down there as a joke because its just not funny.");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.show();
        }
    }
    // Check to see if you have lost
    public void haveilost() {
        // The game is lost whenever chars.get(0) stands on the player's location, whether the
        // player walked in or the NPC moved there in moveNPC.
        if (chars.get(0).getLoc().equals(currentLocation)) {
            AdBuddiz.showAd(this);
            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
            alertDialog.setTitle("You lost!!");
            alertDialog.setMessage("You Lost, The crazy lady has caught you. Who knows what will happen now. Maybe your so called friends will come and get you.");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialog.show();
        }
    }

    // Set up the place name, description, name of room exits, items and people in the room
    private void showLocation() {
        // Fills the four text views from currentLocation and the shared lists, then runs the end
        // checks, so it must only be called after setContentView and once currentLocation is set.
        TextView myTextView = findViewById(R.id.L_Title);
        myTextView.setText(currentLocation.getTitle());
        myTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        myTextView.setTypeface(null, Typeface.BOLD);

        TextView myTextView2 = findViewById(R.id.L_Desc);
        myTextView2.setText(currentLocation.getDescription());

        // Exits are listed by their string form in the order they were added, each preceded by a
        // space.
        String tmp = "Exits from here:\n";
        for (Enumeration<Exit> exits = currentLocation.getExits().elements(); exits.hasMoreElements(); ) {
            Exit exit = exits.nextElement();
            tmp += " " + exit;
        }
        TextView myTextView3 = findViewById(R.id.L_Exit);
        myTextView3.setText(tmp);

        tmp = "I can see here on the ground:";
        boolean itemFound = false;
        for (Item obj : objs)
            if (currentLocation.equals(obj.getLocation())) {
                tmp += ' ' + obj.getTitle();
                itemFound = true;
            }
        tmp += ". ";
        if (itemFound == false) tmp = "There are no objects here.";

        //npcs
        boolean npcFound = false;
        // With the NPC here this gives "You can see Geralyn the Deranged." and is emptied
        // otherwise, leaving only a trailing space after the item text.
        String tmp2 = "You can see";
        for (NPC npc : chars)
            if (currentLocation.equals(npc.getLoc())) {
                tmp2 += ' ' + npc.getName();
                npcFound = true;
            }
        tmp2 += ".";
        if (npcFound == false) tmp2 = "";
        TextView myTextView4 = findViewById(R.id.L_Item);
        myTextView4.setText(tmp + " " + tmp2);
        // The win check runs before the loss check, so both dialogs can be raised on one redraw if
        // both conditions hold.
        haveiwon();
        haveilost();
    }

    // allow the enter key and get input from the edit field, from the enter key press then
    // process input
    public void getInput() {
        // Only IME_ACTION_GO runs procInput; any other editor action, such as Done or Next, does
        // nothing here.
        mInput = findViewById(R.id.Cmd);
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    procInput();
                }
                // Returning false leaves the action unconsumed, so the default handling for it
                // still runs.
                return false;
            }
        });
    }

    // Process the command from the input screen
    public void procInput() {
        // Upper-casing here is why every comparison below uses upper-case titles, names and verbs.
        command = mInput.getText().toString().trim().toUpperCase(); // get the command from the text box and save it to the string variable
        // set the move flag to false we do not want to move if we dont check the flag when trying direction
        // that will try to get an item or something
        move = false;
        // Example: "  go north " becomes "NORTH" once trimmed, upper-cased and stripped of "GO ".
        if (command.startsWith("GO ")) command = command.substring(3, command.length());
        // Every exit is checked against the whole command by long and short name; the enumeration
        // stays on the starting location, so if two exits matched, the later one would win.
        for (Enumeration<Exit> exits = currentLocation.getExits().elements(); exits.hasMoreElements(); ) {
            Exit exit = exits.nextElement();
            if (exit.getDirectionName().compareTo(command) == 0 || exit.getShortDirectionName().compareTo(command) == 0) {
                currentLocation = exit.getLeadsTo();
                move = true;
            }
        }
        // If we have not moved then check for commands inc GET DROP etc
        if (move == false) {
            // Splits at the first space: "LOOK AT CAGE" gives command1 "LOOK" and command2 "AT
            // CAGE", which the next step cuts to "CAGE"; a command with no space gets an empty
            // command2.
            if (command.contains(" ")) {
                command1 = command.substring(0, command.indexOf(" ")).trim();
                command2 = command.substring(command.indexOf(" ") + 1, command.length()).trim();
            } else {
                command1 = command;
                command2 = "";
            }
            // Only one leading "AT" or "TO" is removed, and the rest is trimmed.
            if (command2.startsWith("AT") || command2.startsWith("TO"))
                command2 = command2.substring(2, command2.length()).trim();
            // Carried items are those whose location is this entry.
            Location inventory = loc.get(0);
            boolean found = false;

            // A String switch compares with equals, so command1 must already be upper-case.
            switch (command1) {
                case "GET":
                case "PICKUP":
                    boolean taken = false; // true when an item is picked up from the ground here
                    for (Item obj : objs)
                        if (command2.equals(obj.getTitle().toUpperCase())) {
                            // An item can be taken from the current location or re-taken while
                            // already carried; the second case counts as found but not as taken,
                            // so no error shows and the key exit is not added twice.
                            if (obj.getLocation().equals(currentLocation) || obj.getLocation().equals(inventory)) {
                                if (obj.getLocation().equals(currentLocation)) taken = true;
                                obj.setLocation(inventory);
                                found = true;
                            }
                        }
                    // Picking up the key from the ground opens an extra exit with code 5 from location
                    // 42 to location 52. Location 52 is the same location that haveiwon tests for.
                    if (command2.toUpperCase().equals("KEY") && taken == true) loc.get(42).addExit(new Exit(5, loc.get(52)));
                    if (found != true) errorCmd();
                    break;
                case "DROP":
                    for (Item obj : objs)
                        if (command2.equals(obj.getTitle().toUpperCase())) {
                            // Only carried items can be dropped, and any successful drop, of any
                            // item, sets the move flag on chars.get(0), which moveNPC checks
                            // before moving that NPC.
                            if (obj.getLocation().equals(inventory)) {
                                obj.setLocation(currentLocation);
                                found = true;
                                chars.get(0).setmove(true);
                            }
                        }
                    // Removes the last exit added to location 42, which is the key exit only while
                    // nothing else has been appended there since the key was picked up.
                    if (command2.toUpperCase().equals("KEY") && found == true) loc.get(42).remLastExit();
                    if (found != true) errorCmd();
                    break;
                // No error is shown here when nothing matches; every present item and NPC with a
                // matching name gets its own dialog.
                case "READ":
                case "LOOK":
                case "EXAMINE":
                    for (Item obj : objs) {
                        if (command2.equals(obj.getTitle().toUpperCase())) {
                            if (obj.getLocation().equals(currentLocation) || obj.getLocation().equals(inventory)) {
                                AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                                alertDialog.setTitle(obj.getTitle());
                                alertDialog.setMessage(obj.getDescription());
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.show();
                            }
                        }
                    }
                    for (NPC npc : chars) {
                        // NPCs are matched by the first word of their name, so "EXAMINE GERALYN"
                        // matches "Geralyn the Deranged"; each name must contain a space, since
                        // indexOf returning -1 makes substring throw.
                        if (command2.equals(npc.getName().substring(0, npc.getName().indexOf(" ")).trim().toUpperCase())) {
                            if (npc.getLoc().equals(currentLocation)) {
                                AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                                alertDialog.setTitle(npc.getName());
                                alertDialog.setMessage(npc.getInfo());
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.show();
                            }
                        }
                    }
                    break;
                case "INV":
                case "INVENTORY":
                    String tmp = "";
                    for (Item obj : objs)
                        if (inventory == obj.getLocation())
                            tmp += "* " + obj.getTitle() + "\n";
                    // Identity comparison is used, so only items whose location is the very
                    // inventory object count; an empty result becomes "Nothing at all!".
                    if (tmp.isEmpty()) tmp = "Nothing at all!";
                    AlertDialog alertInv = new AlertDialog.Builder(MainActivity.this).create();
                    alertInv.setTitle("You are carrying:");
                    alertInv.setMessage(tmp);
                    alertInv.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //closes the dialog
                                }
                            });
                    alertInv.show();
                    break;
                case "YELL":
                case "TALK":
                    for (NPC npc : chars) {
                        if (command2.equals(npc.getName().substring(0, npc.getName().indexOf(" ")).trim().toUpperCase())) {
                            if (npc.getLoc().equals(currentLocation)) {
                                AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                                alertDialog.setTitle(npc.getName());
                                // The first talk shows getText1 and sets the flag, so every later
                                // talk with this NPC shows getText2.
                                if (npc.getsecond() == false) {
                                    alertDialog.setMessage(npc.getText1());
                                    npc.setsecond(true);
                                } else {
                                    alertDialog.setMessage(npc.getText2());
                                }
                                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                alertDialog.show();
                            }
                        }
                    }
                    break;
                // Unknown verbs land here, including a direction with no exit from the current
                // location.
                default:
                    errorCmd();
                    break;
            }
        }
        // Runs for every command, moved or not, so the box is empty for the next entry.
        mInput.setText(""); // clear the text from the input after it is used.

        // This clears the keyboard after hitting enter
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was forced open; the window token comes
        // from the focused view.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The NPC moves after the player's command and before the redraw, so the loss check in
        // showLocation sees both new positions.
        moveNPC();
        showLocation(); // finally show the location
    }

    // Move the NPCs at random
    public void moveNPC()
    {
        // Only NPCs whose move flag is set take a step each turn.
        for(NPC npc: chars)
        {
            if (npc.getmove()) {
                Random random = new Random();
                // Draws from 0 up to the exit count, where 0 means stay put: with 2 exits,
                // nextInt(3) gives 0, 1 or 2, and 1 or 2 pick the first or second exit.
                int direction = random.nextInt(npc.getLoc().getExits().size() + 1);
                // break leaves the loop over chars, so any later NPC also stays put this turn.
                if (direction == 0) break;

                direction = direction - 1;

                for (Enumeration<Exit> exits = npc.getLoc().getExits().elements(); exits.hasMoreElements(); ) {
                    Exit exit = exits.nextElement();
                    // Finds the chosen exit again by comparing each exit's direction name with the
                    // chosen exit's string form, then moves the NPC along the first match and
                    // stops scanning.
                    if (exit.getDirectionName().compareTo(npc.getLoc().getExits().get(direction).toString()) == 0) {
                        npc.setLoc(exit.getLeadsTo());
                        // The ring check runs only after an actual move, so the NPC must step onto
                        // the ring's location, not merely start there.
                        hasRingFound(npc);
                        break;
                    }
                }
            }
        }
    }

    // When Geralyn reaches the ring, she takes it and leaves the key behind
    public void hasRingFound(NPC npc)
    {
        // Applies only to an NPC whose name begins with the word "Geralyn".
        if ("Geralyn".equals(npc.getName().substring(0, npc.getName().indexOf(" ")).trim()))
        {
            // Checks only objs.get(0) and its title; a carried ring sits at the inventory entry,
            // which no exit leads to, so holding the ring keeps the swap from happening.
            if ("Ring".equals(objs.get(0).getTitle()) && npc.getLoc().equals(objs.get(0).getLocation()))
            {
                Log.d("Found it",npc.getName());
                // Removing index 0 shifts the cage to the front, so this check can succeed only
                // once in a game.
                objs.remove(0);
                // The key always appears at location 18, wherever the ring was found.
                objs.add(new Item("Key", "A single large black iron key on a ring with chain attached.", loc.get(18)));
            }
        }
    }
}
