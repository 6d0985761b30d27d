// Stand-in: replaces NetworkCallback of the maker's networking library, which no registry serves.
// Written from the purchase SDK's calls.
package com.dranotix.voltron;

/**
 * Receives the outcome of a {@link NetworkCall}, on the main thread.
 *
 * @param <T> type of the result
 */
public interface NetworkCallback<T> {

    void onSuccess(T result);

    void onFail(NetworkFailure error);
}
