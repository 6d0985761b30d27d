package com.belravel.common.android.integrations;

import com.belravel.common.android.util.AbstractYcUrlResolver;

/**
 * A feature resolver that opens a third-party integration (ticketing and the like) from an in-app
 * link. It is added to the app's resolver like any other feature resolver.
 */
public abstract class IntegrationYCUrlResolver extends AbstractYcUrlResolver {
}
