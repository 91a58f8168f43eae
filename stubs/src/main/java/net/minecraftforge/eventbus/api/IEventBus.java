// Stand-in for Forge 47 (stubs/, not Forge): posts events to listeners in priority order.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

public interface IEventBus {
    /** Registers the static @SubscribeEvent methods of a class. */
    void register(Object target);

    <T extends Event> void addListener(EventPriority priority, Class<T> type, Consumer<T> listener);

    /** True when the event was canceled: a canceled event reaches no later listener. */
    boolean post(Event event);

    static IEventBus create() {
        return new IEventBus() {
            private final List<Listener> listeners = new ArrayList<>();

            @Override
            public void register(Object target) {
                // Only a Class is accepted here, and only its static methods count, while Forge
                // also takes an object and registers its instance methods.
                for (Method method : ((Class<?>) target).getMethods()) {
                    SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
                    if (subscribe != null && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 1) {
                        add(subscribe.priority(), method.getParameterTypes()[0], event -> invoke(method, event));
                    }
                }
            }

            @Override
            public <T extends Event> void addListener(EventPriority priority, Class<T> type, Consumer<T> listener) {
                add(priority, type, event -> listener.accept(type.cast(event)));
            }

            @Override
            public boolean post(Event event) {
                for (Listener listener : List.copyOf(listeners)) {
                    // Stops at the first listener after cancellation, while Forge still calls
                    // listeners that asked to receive canceled events.
                    if (event.isCanceled()) {
                        break;
                    }
                    if (listener.type().isInstance(event)) {
                        listener.action().accept(event);
                    }
                }
                return event.isCanceled();
            }

            private void add(EventPriority priority, Class<?> type, Consumer<Event> action) {
                listeners.add(new Listener(priority, type, action));
                listeners.sort(Comparator.comparing(Listener::priority));
            }

            private void invoke(Method method, Event event) {
                try {
                    method.invoke(null, event);
                } catch (InvocationTargetException thrown) {
                    if (thrown.getCause() instanceof RuntimeException runtime) {
                        throw runtime;
                    }
                    throw new IllegalStateException(thrown.getCause());
                } catch (IllegalAccessException inaccessible) {
                    throw new IllegalStateException(inaccessible);
                }
            }
        };
    }

    record Listener(EventPriority priority, Class<?> type, Consumer<Event> action) {
    }
}
