// Stand-in for Bukkit's Event: what the plugin manager hands to event handlers.
package org.bukkit.event;

public abstract class Event {
}
