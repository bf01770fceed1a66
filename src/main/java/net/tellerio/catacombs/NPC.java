package net.tellerio.catacombs;

import java.io.Serializable;

// A character: what LOOK shows, what TALK says first and after that, where it stands and
// whether it roams
public class NPC implements Serializable
{
    private String name;
    private boolean move;
    private String info;
    private String text1;
    private String text2;
    private Location loc;
    private boolean second = false; // talked to once already

    public NPC(String name, boolean move, String info, String text1, String text2, Location loc)
    {
        this.name = name;
        this.move = move;
        this.info = info;
        this.text1 = text1;
        this.text2 = text2;
        this.loc = loc;
    }

    public String getName() { return name; }

    public String getInfo() { return info; }

    public String getText1() { return text1; }

    public String getText2() { return text2; }

    public Location getLoc() { return loc; }

    public void setLoc(Location loc) { this.loc = loc; }

    public boolean getmove() { return move; }

    public void setmove(boolean move) { this.move = move; }

    public boolean getsecond() { return second; }

    public void setsecond(boolean second) { this.second = second; }
}
