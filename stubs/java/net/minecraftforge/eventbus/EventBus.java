// Stand-in for Forge's event bus (stubs/): calls the static @SubscribeEvent methods of the registered
// classes whose parameter type the posted event is.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus {
    private final List<Method> listeners = new ArrayList<>();

    public void register(Class<?> subscriber) {
        for (Method method : subscriber.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 1) listeners.add(method);
        }
    }

    public void post(Object event) {
        for (Method listener : listeners) {
            if (!listener.getParameterTypes()[0].isInstance(event)) continue;
            try { listener.invoke(null, event); } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
        }
    }
}
