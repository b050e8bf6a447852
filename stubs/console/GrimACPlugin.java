// Stand-in for the GrimAC plug-in: counts violations per player and check, and posts FlagEvent on its API's event bus.
package console;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ac.grim.grimac.api.AbstractCheck;
import ac.grim.grimac.api.GrimAbstractAPI;
import ac.grim.grimac.api.event.EventBus;
import ac.grim.grimac.api.event.events.FlagEvent;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class GrimACPlugin extends JavaPlugin implements GrimAbstractAPI {

    private static class Check implements AbstractCheck {
        private final String name;
        private double violations;

        private Check(String name) {
            this.name = name;
        }

        @Override
        public String getCheckName() {
            return name;
        }

        @Override
        public double getViolations() {
            return violations;
        }
    }

    private final EventBus eventBus = new EventBus();
    private final Map<UUID, Map<String, Check>> checks = new HashMap<>();
    private final boolean withApi;

    // an older GrimAC registers no API provider
    public GrimACPlugin(boolean withApi) {
        this.withApi = withApi;
    }

    @Override
    public void onEnable() {
        if (withApi) {
            getServer().getServicesManager().register(GrimAbstractAPI.class, this, this);
        }
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    // subscribers see the check before the new violation is counted
    public void flag(Player player, String checkName) {
        Check check = checks.computeIfAbsent(player.getUniqueId(), uuid -> new HashMap<>()).computeIfAbsent(checkName, Check::new);
        eventBus.post(new FlagEvent(player::getUniqueId, check));
        check.violations++;
    }
}
