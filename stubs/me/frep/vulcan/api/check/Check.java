// Stand-in for Vulcan's check type: a check's name and the violations a player has of it.
package me.frep.vulcan.api.check;

public class Check {

    private final String name;
    private final int vl;

    public Check(String name, int vl) {
        this.name = name;
        this.vl = vl;
    }

    public String getName() {
        return name;
    }

    public int getVl() {
        return vl;
    }
}
