// Stand-in for GrimAC's event bus: posts each event to the subscribers of its type.
package ac.grim.grimac.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import ac.grim.grimac.api.plugin.GrimPlugin;

public class EventBus {

    private final List<Consumer<Object>> subscribers = new ArrayList<>();

    public <T> void subscribe(GrimPlugin plugin, Class<T> type, Consumer<T> listener) {
        subscribers.add(event -> {
            if (type.isInstance(event)) {
                listener.accept(type.cast(event));
            }
        });
    }

    public void post(Object event) {
        subscribers.forEach(subscriber -> subscriber.accept(event));
    }
}
