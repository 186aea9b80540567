/*
 * Creates both sides of activity events; a registration is built from an admin so that events
 * fired through it reach its listeners.
 */
package eu.ralbeto.appkit.components.events.activity;

public interface FKActivityEventFactory {

    FKActivityEventAdmin createAdminInterface();
    FKActivityEventRegistration createRegistrationInterface(final FKActivityEventAdmin eventAdmin);
    FKActivityEventAdmin getAdminInterfaceForRegistrationInterface(FKActivityEventRegistration eventRegistration);
}
