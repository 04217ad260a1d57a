package com.norvofen.cards.network.client;

import com.norvofen.cards.network.NetworkNode;

/** Holds inner classes for callbacks listened to by ClientGameNet.
 */
public abstract class ClientCallbacks {
    /** Callbacks for warnings regarding the current host, such as,
     * version upgrade required.
     */
    public interface WarningCallback {
        /**
         * Delivered unchanged through ClientGameNet.callWarnUpgrade to every registered warning
         * callback.
         */
        void warnUpgrade(boolean needToUpgrade);
    }

    /** Callbacks for a server connection attempt.
     */
    public interface ServerConnectionCallback {
        /**
         * Called when an attempt to connect to a server succeeds.
         * @param server server connected to
         */
        void serverConnected(NetworkNode server);

        /**
         * Called when an attempt to connect to a server fails
         * @param throwable throwable given out by the connection attempt
         * @param serverFailedTo server the connection was attempted to
         */
        void connectionError(Throwable throwable, NetworkNode serverFailedTo);
    }

    /** Callbacks for a host search attempt.
     */
    public interface ServerSearchCallback {
        /**
         * ClientGameNet fires these search events to every registered search callback, in
         * registration order.
         */
        void searchStarted();

        /**
         * Called when a host is found during search.
         * @param hostNode node representing the server found
         */
        void serverFound(NetworkNode hostNode);

        void searchEnded();

        void searchError(Throwable exc);
    }
}
