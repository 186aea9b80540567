/*
 * Declares an app-wide store of typed events: producers push events, such as a created ticket
 * carrying its bundle id, and consumers pop one by class or clear all events of one type.
 */
package de.ralbeto.cleverlotto.app.components.events.custom;

public interface GlobalEventStack {

    // TYPES

    enum EventType {
        TICKET_CREATED
    }

    interface Event {
        EventType getType();
        long getTimestamp();
    }

    interface TicketCreatedEvent extends Event {
        String getBundleId();
    }


    // METHODS

    void push(Event event);

    void pushTicketCreated(String bundleId);

    <T extends Event> T pop(Class<T> clazz);

    <T extends Event> T pop(Class<T> clazz, boolean clearAllOfTyp);

    void clear(EventType type);
}
