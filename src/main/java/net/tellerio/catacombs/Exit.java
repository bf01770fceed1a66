package net.tellerio.catacombs;

import java.io.Serializable;

// A way out of a location: a direction code and the location it leads to
public class Exit implements Serializable
{
    // Names by direction code 1..12, upper case as procInput compares them
    private static final String[] directionNames = {"", "NORTH", "SOUTH", "EAST", "WEST", "UP", "DOWN", "NORTHEAST", "NORTHWEST", "SOUTHEAST", "SOUTHWEST", "IN", "OUT"};
    private static final String[] shortDirectionNames = {"", "N", "S", "E", "W", "U", "D", "NE", "NW", "SE", "SW", "I", "O"};

    private int direction;
    private Location leadsTo;

    public Exit(int direction, Location leadsTo)
    {
        this.direction = direction;
        this.leadsTo = leadsTo;
    }

    public String getDirectionName() { return directionNames[direction]; }

    public String getShortDirectionName() { return shortDirectionNames[direction]; }

    public Location getLeadsTo() { return leadsTo; }

    @Override
    public String toString() { return getDirectionName(); }
}
