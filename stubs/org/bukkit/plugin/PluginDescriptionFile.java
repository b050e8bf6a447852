// Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says of a plug-in.
package org.bukkit.plugin;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginDescriptionFile {

    private final Map<String, Object> yaml;

    public PluginDescriptionFile(Map<String, Object> yaml) {
        this.yaml = yaml;
    }

    public String getName() {
        return (String) yaml.get("name");
    }

    public String getMain() {
        return (String) yaml.get("main");
    }

    /**
     * A missing version gives the text null here, whereas Bukkit refuses to load a plugin.yml
     * without one.
     */
    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getDescription() {
        return (String) yaml.get("description");
    }

    @SuppressWarnings("unchecked")
    public List<String> getAuthors() {
        return (List<String>) yaml.getOrDefault("authors", List.of());
    }

    public Set<?> getCommands() {
        return ((Map<?, ?>) yaml.getOrDefault("commands", Map.of())).keySet();
    }
}
