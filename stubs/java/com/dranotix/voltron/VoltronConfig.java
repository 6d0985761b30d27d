// Stand-in: replaces VoltronConfig of the maker's networking library, which no registry serves.
// Written from the purchase SDK's calls; it holds the logging switch.
package com.dranotix.voltron;

/**
 * Settings given to {@link Voltron#with}.
 */
public class VoltronConfig {

    private final boolean loggingEnabled;

    private VoltronConfig(Builder builder) {
        this.loggingEnabled = builder.loggingEnabled;
    }

    /**
     * @return true when the services should log what they do
     */
    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static class Builder {

        private boolean loggingEnabled;

        public Builder setLoggingEnabled(boolean loggingEnabled) {
            this.loggingEnabled = loggingEnabled;
            return this;
        }

        public VoltronConfig build() {
            return new VoltronConfig(this);
        }
    }
}
