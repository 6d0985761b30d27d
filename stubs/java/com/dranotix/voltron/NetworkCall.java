// Stand-in: replaces NetworkCall of the maker's networking library, which no registry serves.
// Written from the purchase SDK's calls (execute, cancel).
package com.dranotix.voltron;

import android.os.Handler;
import android.os.Looper;

/**
 * One request. {@link #execute} runs it on a background thread and hands the result or the failure
 * to the callback on the main thread, unless {@link #cancel} was called first.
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
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = perform();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled && callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                } catch (final NetworkFailure failure) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled && callback != null) {
                                callback.onFail(failure);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Stops the callback from being called.
     */
    public void cancel() {
        cancelled = true;
    }
}
