package net.tellerio.catacombs;

import java.io.Serializable;

// Something that lies in a location or is carried (its location is the inventory)
public class Item implements Serializable
{
    private String title;
    private String description;
    private Location location;

    public Item(String title, String description, Location location)
    {
        this.title = title;
        this.description = description;
        this.location = location;
    }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public Location getLocation() { return location; }

    public void setLocation(Location location) { this.location = location; }
}
