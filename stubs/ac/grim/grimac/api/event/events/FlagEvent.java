// Stand-in for GrimAC's FlagEvent: GrimAC flags a player for a check.
package ac.grim.grimac.api.event.events;

import ac.grim.grimac.api.AbstractCheck;
import ac.grim.grimac.api.GrimUser;

public class FlagEvent {

    private final GrimUser player;
    private final AbstractCheck check;

    public FlagEvent(GrimUser player, AbstractCheck check) {
        this.player = player;
        this.check = check;
    }

    public GrimUser getPlayer() {
        return player;
    }

    public AbstractCheck getCheck() {
        return check;
    }
}
