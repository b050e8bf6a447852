// Stand-in for Vulcan's API: the violations Vulcan counts for a player, reached through its Factory.
package me.frep.vulcan.api;

import org.bukkit.entity.Player;

public interface VulcanAPI {

    int getTotalViolations(Player player);

    class Factory {

        private static VulcanAPI api;

        public static VulcanAPI getApi() {
            return api;
        }

        public static void setApi(VulcanAPI api) {
            Factory.api = api;
        }
    }
}
