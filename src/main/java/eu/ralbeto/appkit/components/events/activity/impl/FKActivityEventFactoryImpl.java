/*
 * Creates activity-event handlers and keeps each one in a list so it can be found again later.
 * Both lookup methods scan that list by object identity, so they only accept objects returned by
 * createAdminInterface. The handler implements both the admin and the registration interface, so
 * each lookup returns the same object it was given.
 */
package eu.ralbeto.appkit.components.events.activity.impl;

import eu.ralbeto.appkit.components.events.activity.FKActivityEventAdmin;
import eu.ralbeto.appkit.components.events.activity.FKActivityEventFactory;
import eu.ralbeto.appkit.components.events.activity.FKActivityEventRegistration;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to manage the Activity lifecycle events.
 *
 */
public class FKActivityEventFactoryImpl implements FKActivityEventFactory {

    /**
     * This list grows by one with each createAdminInterface call, and nothing here ever removes an
     * entry.
     */
    private List<FKActivityEventHandler> listOfActivityEventHandler = null;

    public FKActivityEventFactoryImpl() {
        listOfActivityEventHandler = new ArrayList<FKActivityEventHandler>();
    }

    @Override
    public FKActivityEventRegistration createRegistrationInterface(FKActivityEventAdmin adminInterface) {
        for (FKActivityEventHandler h : listOfActivityEventHandler) {
            // if found remember
            if (h == adminInterface) {
                // The check uses ==, so an equal but distinct instance is not matched. A null
                // argument matches nothing and reaches the exception below.
                return h;
            }
        }

        throw new IllegalArgumentException("Unknown FKActivityEventAdmin!");
    }

    @Override
    public FKActivityEventAdmin createAdminInterface() {
        FKActivityEventHandler handler = new FKActivityEventHandler();
        listOfActivityEventHandler.add(handler);
        return handler;
    }

    @Override
    public FKActivityEventAdmin getAdminInterfaceForRegistrationInterface(FKActivityEventRegistration registrationInterface) {
        for (FKActivityEventHandler h : listOfActivityEventHandler) {
            // if found remember
            if (h == registrationInterface) {
                return h;
            }
        }

        throw new IllegalArgumentException("Unknown FKActivityEventRegistration!");
    }
}
