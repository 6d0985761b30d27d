// Stand-in: replaces NetworkCall of the maker's networking library, which no registry serves.
// Written from the purchase SDK's calls (execute, cancel).
package com.dranotix.voltron;

import android.os.Handler;
import android.os.Looper;

/**
 * One request. {@link #execute} runs it on the next turn of the main thread and hands the result
 * or the failure to the callback, unless {@link #cancel} was called first.
 *
 * @param <T> type of the result
 */
public abstract class NetworkCall<T> {

    private volatile boolean cancelled;

    /**
     * Does the request's work.
     *
     * @return the result
     * @throws NetworkFailure when there is no result
     */
    protected abstract T perform() throws NetworkFailure;

    public void execute(final NetworkCallback<? super T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cancelled || callback == null) {
                    return;
                }
                T result;
                try {
                    result = perform();
                } catch (NetworkFailure failure) {
                    callback.onFail(failure);
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Stops the callback from being called.
     */
    public void cancel() {
        cancelled = true;
    }
}
