/*
 * Contract for anticheat adapters: register attaches one, getName labels it.
 */
package me.norbeza.donutsus.anticheat;

public interface AnticheatHook {
    void register();
    String getName();
}
