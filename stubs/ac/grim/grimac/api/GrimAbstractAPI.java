// Stand-in for GrimAC's API: its event bus.
package ac.grim.grimac.api;

import ac.grim.grimac.api.event.EventBus;

public interface GrimAbstractAPI {

    EventBus getEventBus();
}
