/*
 * Base for access-point nodes, which start with only a name; subclasses supply the address.
 */
package com.norvofen.cards.network.providers.wifi;

import com.norvofen.cards.network.socket.GameSocket;

public abstract class WifiAPNode extends WifiNode {
	public WifiAPNode(String name, GameSocket.SocketCallback socketCallback) {
		super(null, null, name, socketCallback);
	}
}
