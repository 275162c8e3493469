// Stand-in for TeamCity's open API (TeamCity is not rebuilt): only what the CalroVel plugin calls.
package jetbrains.buildServer.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listeners of one type; the host calls them all through the multicaster.
 */
public class EventDispatcher<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<T>();
    private final T multicaster;

    public EventDispatcher(Class<T> listenerType) {
        multicaster = listenerType.cast(Proxy.newProxyInstance(listenerType.getClassLoader(),
                new Class<?>[] {listenerType}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        for (T listener : listeners) {
                            method.invoke(listener, args);
                        }
                        return null;
                    }
                }));
    }

    public void addListener(T listener) {
        listeners.add(listener);
    }

    public T getMulticaster() {
        return multicaster;
    }
}
