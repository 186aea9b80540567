/*
 * Turns JSON objects into ticket bundles by handing the raw org.json object held by JsonObjectImpl
 * to TicketBundleImpl.fromJson. Any failure while reading reaches the caller as an
 * IllegalArgumentException, whether it is a JSONException or a runtime exception such as a
 * ClassCastException for a JsonObject of another class. Every other conversion throws
 * UnsupportedOperationException, so toTicketBundle is the only one a caller can use.
 */
package de.ralbeto.lottokitng.generated;

import org.json.JSONException;

/**
 * Java core: ticket bundles to and from their JSON form (see TicketBundleImpl); an import without
 * an id gets a new one.
 */
class JsonConverterImpl implements JsonConverter {
    /**
     * One shared converter; the class keeps no state, so every caller can use this instance.
     */
    static final JsonConverterImpl INSTANCE = new JsonConverterImpl();

    @Override public TicketBundle toTicketBundle(JsonObject json) {
        try {
            // The cast reaches into mJson directly, which works only because both classes share
            // this package and json was made by JsonObjectImpl.
            return TicketBundleImpl.fromJson(((JsonObjectImpl) json).mJson);
        } catch (JSONException | RuntimeException e) {
            // The cause stays attached and its message is appended, so the log shows which key or
            // value broke the import.
            throw new IllegalArgumentException("Not a ticket bundle: " + e.getMessage(), e);
        }
    }

    @Override public JsonObject fromTicketBundle(TicketBundle bundle) { throw new UnsupportedOperationException(); }
    @Override public Amount toAmount(JsonObject json) { throw new UnsupportedOperationException(); }
    @Override public JsonObject fromAmount(Amount amount) { throw new UnsupportedOperationException(); }
    @Override public Drawing toDrawing(JsonObject json) { throw new UnsupportedOperationException(); }
    @Override public JsonObject fromDrawing(Drawing drawing, boolean b) { throw new UnsupportedOperationException(); }
    @Override public JsonObject fromDrawing(Drawing drawing) { throw new UnsupportedOperationException(); }
    @Override public Ticket toTicket(JsonObject json) { throw new UnsupportedOperationException(); }
    @Override public JsonObject fromTicket(Ticket ticket) { throw new UnsupportedOperationException(); }
    @Override public StatisticsJackpots toStatisticsJackpots(JsonObject json) { throw new UnsupportedOperationException(); }
    @Override public JsonObject fromStatisticsJackpots(StatisticsJackpots value) { throw new UnsupportedOperationException(); }
    @Override public StatisticsNumbers toStatisticsNumbers(JsonObject json) { throw new UnsupportedOperationException(); }
    @Override public JsonObject fromStatisticsNumbers(StatisticsNumbers value) { throw new UnsupportedOperationException(); }
    @Override public StatisticsMillionaires toStatisticsMillionaires(JsonObject json) { throw new UnsupportedOperationException(); }
    @Override public JsonObject fromStatisticsMillionaires(StatisticsMillionaires value) { throw new UnsupportedOperationException(); }
    @Override public StatisticsParticipations toStatisticsParticipations(JsonObject json) { throw new UnsupportedOperationException(); }
    @Override public JsonObject fromStatisticsParticipations(StatisticsParticipations value) { throw new UnsupportedOperationException(); }
    @Override public UserData toUserData(JsonObject json) { throw new UnsupportedOperationException(); }
    @Override public JsonObject fromUserData(UserData value) { throw new UnsupportedOperationException(); }
    @Override public News toNews(JsonObject json) { throw new UnsupportedOperationException(); }
    @Override public JsonObject fromNews(News value) { throw new UnsupportedOperationException(); }
    @Override public NewsEvent toNewsEvent(JsonObject json) { throw new UnsupportedOperationException(); }
    @Override public JsonObject fromNewsEvent(NewsEvent value) { throw new UnsupportedOperationException(); }
}
