package net.tellerio.catacombs;

import java.io.Serializable;
import java.util.Vector;

// A place in the catacombs: its title, its description and the exits out of it
public class Location implements Serializable
{
    private String title;
    private String description;
    private Vector<Exit> exits = new Vector<Exit>();

    public Location(String title, String description)
    {
        this.title = title;
        this.description = description;
    }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public Vector<Exit> getExits() { return exits; }

    public void addExit(Exit exit) { exits.addElement(exit); }

    // Removes the exit added last
    public void remLastExit() { exits.removeElementAt(exits.size() - 1); }
}
