package com.belravel.nba.mobile.accounts.api.base;

/**
 * Marks a resource parsed from a sign-on server reply.
 */
public interface SSOResource {
}
