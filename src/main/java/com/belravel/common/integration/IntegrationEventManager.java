/*
 * Broadcasts app events to the integrations by wrapping an action type and an optional payload in
 * an ActionEvent and posting it on the shared RxBus instance, after a verbose log line naming the
 * type.
 */
package com.belravel.common.integration;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;

/**
 * Tells the app's third-party integrations that something happened in the app (a sign-in state
 * change, the push tags to register, the message centre to open), by action type. Each event is
 * posted on the app's RxBus as an {@link ActionEvent}; an integration registers for that class and
 * acts on the types it knows.
 */
public class IntegrationEventManager {

    /** One action for the integrations: its type (e.g. "sso login event action type") and data. */
    public static class ActionEvent {
        public final String actionType;
        /**
         * Typed as Object, so a receiver has to cast it to whatever its action type carries.
         */
        public final Object data;

        public ActionEvent(String actionType, Object data) {
            this.actionType = actionType;
            this.data = data;
        }
    }

    /** Posts the action to the integrations listening on the bus; the data may be null. */
    public static void performActionEvent(String actionType, Object data) {
        DLog.v("Integration", "Action event: " + actionType);
        RxBus.getInstance().post(new ActionEvent(actionType, data));
    }
}
