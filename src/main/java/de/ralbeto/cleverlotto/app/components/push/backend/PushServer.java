package de.ralbeto.cleverlotto.app.components.push.backend;

/**
 * Contract for switching push handling on and off and reading its current state.
 */
public interface PushServer {

    void activate();

    void deactivate();

    boolean isActive();
}
