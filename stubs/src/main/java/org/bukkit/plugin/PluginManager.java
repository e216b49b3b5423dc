// Stands in for Bukkit's API: knows the plug-ins and hands events to the listeners' @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final List<Plugin> plugins = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Method> handlers = new ArrayList<>();

    public void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    public Plugin getPlugin(String name) {
        for (Plugin plugin : plugins) {
            if (plugin.getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return plugin.isEnabled();
    }

    /**
     * The plugin argument is ignored here; Bukkit refuses to register for a disabled plug-in.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                listeners.add(listener);
                handlers.add(method);
            }
        }
    }

    public void callEvent(Object event) {
        for (int i = 0; i < handlers.size(); i++) {
            if (handlers.get(i).getParameterTypes()[0].isInstance(event)) {
                try {
                    handlers.get(i).invoke(listeners.get(i), event);
                } catch (InvocationTargetException e) {
                    // Handler exceptions propagate here; Bukkit logs them and keeps calling the
                    // others.
                    throw new RuntimeException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
