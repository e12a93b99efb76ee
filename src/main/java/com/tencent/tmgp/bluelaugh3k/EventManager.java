/*
 * A process-wide publish/subscribe registry keyed by event-type strings. Listeners are kept per
 * type in insertion order, and triggerEvent calls them synchronously on the caller's thread. The
 * single instance is created lazily by the holder class. The map and its lists are not
 * synchronized.
 */
package com.tencent.tmgp.bluelaugh3k;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventManager {

    // 事件监听器接口
    public interface EventListener {
        void onEvent(Object eventData);
    }

    // 存储事件类型与监听器列表的映射
    private final Map<String, List<EventListener>> eventListeners;

    private EventManager() {
        eventListeners = new HashMap<>();
    }

    // 单例模式
    public static EventManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // 注册事件监听器
    public void registerListener(String eventType, EventListener listener) {
        List<EventListener> listeners = eventListeners.get(eventType);
        if (listeners == null) {
            listeners = new ArrayList<>();
            eventListeners.put(eventType, listeners);
        }
        // Duplicates are not checked, so registering the same listener twice makes it fire twice
        // per trigger.
        listeners.add(listener);
    }

    // 移除事件监听器
    public void removeListener(String eventType, EventListener listener) {
        List<EventListener> listeners = eventListeners.get(eventType);
        if (listeners != null) {
            // Removes one occurrence. A list left empty is dropped from the map, so an unused type
            // no longer has an entry.
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                eventListeners.remove(eventType);
            }
        }
    }

    // 触发事件
    public void triggerEvent(String eventType, Object eventData) {
        List<EventListener> listeners = eventListeners.get(eventType);
        if (listeners != null) {
            // Iterates the live list. A listener that registers or removes for the same type
            // during dispatch changes the list mid-loop, and the ArrayList iterator then throws
            // ConcurrentModificationException.
            for (EventListener listener : listeners) {
                listener.onEvent(eventData);
            }
        }
    }

    // 静态内部类实现单例模式
    private static class SingletonHolder {
        private static final EventManager INSTANCE = new EventManager();
    }
}
