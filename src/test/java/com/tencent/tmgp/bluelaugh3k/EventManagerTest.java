/*
 * Checks the shared EventManager singleton's per-type listener lists. Registering the same
 * listener twice makes it hear each trigger twice, in registration order. Each removeListener
 * drops one registration. Once a type has no listeners left, its key is gone from the private
 * eventListeners map, which is read here by reflection. Removing from a type that is already empty
 * or was never used, such as "share", has no effect on other types: "pay" still reaches second.
 */
package com.tencent.tmgp.bluelaugh3k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class EventManagerTest {

    @Test
    public void listenersOfATypeHearItsDataOncePerRegistrationUntilRemoved() throws Exception {
        EventManager events = EventManager.getInstance();
        List<String> heard = new ArrayList<>();
        EventManager.EventListener first = data -> heard.add("first " + data);
        EventManager.EventListener second = data -> heard.add("second " + data);
        events.registerListener("login", first);
        events.registerListener("login", first);
        events.registerListener("login", second);
        events.registerListener("pay", second);

        events.triggerEvent("login", 1);
        assertEquals(List.of("first 1", "first 1", "second 1"), heard);

        heard.clear();
        events.removeListener("login", first);
        events.removeListener("login", second);
        events.triggerEvent("login", 2);
        // first was registered twice and removed once, so one registration of first remains.
        assertEquals(List.of("first 2"), heard);

        heard.clear();
        events.removeListener("login", first);
        events.removeListener("login", first);
        events.removeListener("share", first);
        events.triggerEvent("login", 3);
        events.triggerEvent("pay", 4);
        assertEquals(List.of("second 4"), heard);
        Field types = EventManager.class.getDeclaredField("eventListeners");
        types.setAccessible(true);
        assertFalse(((Map<?, ?>) types.get(events)).containsKey("login"));
    }
}
