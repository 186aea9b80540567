/*
 * Keeps pushed events in an insertion-ordered list. pop scans from the oldest entry, so despite
 * the name the earliest event of a matching class comes back first. Each event stamps its creation
 * time in milliseconds when it is built.
 */
package de.ralbeto.cleverlotto.app.components.events.custom.impl;

import de.ralbeto.cleverlotto.app.components.events.custom.GlobalEventStack;

import java.util.ArrayList;
import java.util.List;

public class GlobalEventStackImpl implements GlobalEventStack {

    // STATE

    private List<Event> events = new ArrayList<>();


    // METHODS

    @Override
    public void push(Event event) {
        events.add(event);
    }

    @Override
    public void pushTicketCreated(String bundleId) {
        push(new TicketCreatedEventImpl(bundleId));
    }

    @Override
    public <T extends Event> T pop(Class<T> clazz) {
        return pop(clazz, false);
    }

    @Override
    public <T extends Event> T pop(Class<T> clazz, boolean clearAllOfTyp) {
        // Removing inside the loop works only because the method returns right afterwards, before
        // the iterator advances again.
        for (Event event : events) {
            if (clazz.isInstance(event)) {
                events.remove(event);
                // Clearing afterwards also drops every other event of the same type; with three
                // TICKET_CREATED events, one is returned and the list ends with none.
                if (clearAllOfTyp) clear(event.getType());
                return (T) event;
            }
        }
        // Null when no event is an instance of the class.
        return null;
    }

    @Override
    public void clear(EventType type) {
        // Builds a new list of the other types instead of removing during iteration, then swaps it
        // in.
        List<Event> toSave = new ArrayList<>();
        for (Event event : events) {
            if (event.getType() != type) toSave.add(event);
        }
        events = toSave;
    }


    // INNER CLASSES

    class EventImpl implements Event {

        // STATE

        private EventType type;
        private long timestamp;


        // CONSTRUCTOR

        EventImpl(EventType type) {
            this.type = type;
            this.timestamp = System.currentTimeMillis();
        }


        // GETTER

        public EventType getType() {
            return type;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }


    class TicketCreatedEventImpl extends EventImpl implements TicketCreatedEvent {

        // STATE

        private String bundleId;


        // CONSTRUCTOR

        TicketCreatedEventImpl(String bundleId) {
            super(EventType.TICKET_CREATED);
            this.bundleId = bundleId;
        }


        // GETTER

        public String getBundleId() {
            return bundleId;
        }
    }
}
