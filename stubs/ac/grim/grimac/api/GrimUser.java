// Stand-in for GrimAC's GrimUser: the player GrimAC watches.
package ac.grim.grimac.api;

import java.util.UUID;

public interface GrimUser {

    UUID getUniqueId();
}
