/*
 * Stand-in for the event-discovery SDK, which can't be had: the mapper of the SDK's data-bound
 * layouts, which the app's mapper lists among its dependencies. None of the SDK's screens is here,
 * so it binds no layouts, as the runtime's adapters mapper it extends.
 */
package com.dranotix.mobile.discovery;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
