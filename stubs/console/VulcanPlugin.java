// Stand-in for the Vulcan plug-in: counts each player's violations per check, fires VulcanFlagEvent and answers VulcanAPI.
package console;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.frep.vulcan.api.VulcanAPI;
import me.frep.vulcan.api.check.Check;
import me.frep.vulcan.api.event.VulcanFlagEvent;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class VulcanPlugin extends JavaPlugin implements VulcanAPI {

    private final Map<UUID, Map<String, Integer>> violations = new HashMap<>();

    @Override
    public void onEnable() {
        VulcanAPI.Factory.setApi(this);
    }

    public void flag(Player player, String check) {
        int vl = violations.computeIfAbsent(player.getUniqueId(), uuid -> new HashMap<>()).merge(check, 1, Integer::sum);
        getServer().getPluginManager().callEvent(new VulcanFlagEvent(player, new Check(check, vl)));
    }

    @Override
    public int getTotalViolations(Player player) {
        return violations.getOrDefault(player.getUniqueId(), Map.of()).values().stream().mapToInt(Integer::intValue).sum();
    }
}
