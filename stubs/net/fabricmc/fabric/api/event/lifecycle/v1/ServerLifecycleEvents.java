// Stand-in for Fabric API's server lifecycle events: listeners are kept until the host fires the event.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class ServerLifecycleEvents {
	public static final Event SERVER_STARTED = new Event();

	public static final class Event {
		private final List<Consumer<Object>> listeners = new ArrayList<>();

		/**
		 * This takes a Consumer here, while Fabric's register takes a ServerStarted listener.
		 */
		public void register(Consumer<Object> listener) {
			listeners.add(listener);
		}

		// Host side: a new server starts with no listeners, and fires them once it is up.
		public void clear() {
			listeners.clear();
		}

		public void fire(Object server) {
			listeners.forEach(listener -> listener.accept(server));
		}
	}
}
