// Stand-in for Helpshift's InstallConfig: the install options (logging on or off).
package com.helpshift;

public class InstallConfig {
    public final boolean enableLogging;

    private InstallConfig(boolean enableLogging) {
        this.enableLogging = enableLogging;
    }

    public static class Builder {
        private boolean enableLogging;

        public Builder setEnableLogging(boolean enableLogging) {
            this.enableLogging = enableLogging;
            return this;
        }

        public InstallConfig build() {
            return new InstallConfig(enableLogging);
        }
    }
}
