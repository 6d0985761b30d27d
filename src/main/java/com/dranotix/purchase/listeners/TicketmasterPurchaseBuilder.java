/*
 * Fluent contract for configuring a purchase: each setter returns the builder so calls chain, and
 * startPurchaseActivity also returns it, so it can end a chain.
 */
package com.dranotix.purchase.listeners;

import com.dranotix.purchase.internal.ClubSiteConfiguration;

import java.util.ArrayList;

public interface TicketmasterPurchaseBuilder {

    TicketmasterPurchaseBuilder setOverFlowMenus(ArrayList<String> overflowMenus);

    TicketmasterPurchaseBuilder setShareMessage(String shareMessage);

    TicketmasterPurchaseBuilder setClubSiteConfiguration(ClubSiteConfiguration clubSiteConfiguration);

    TicketmasterPurchaseBuilder setDiscreteId(String discreteId);

    TicketmasterPurchaseBuilder setCameFrom(String cameFrom);

    TicketmasterPurchaseBuilder setEnvironment(String environment);

    TicketmasterPurchaseBuilder startPurchaseActivity();
}
