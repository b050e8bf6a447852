// Stand-in for GrimAC's GrimPlugin: the plug-in that subscribes to GrimAC's events.
package ac.grim.grimac.api.plugin;

public interface GrimPlugin {
}
