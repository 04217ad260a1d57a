/*
 * Abstracts a connected game socket. It exposes the socket's input and output streams, its peer
 * node, closing, and a read-ended flag, plus a callback through which received messages and
 * disconnections are reported.
 */
package com.norvofen.cards.network.socket;

import com.norvofen.cards.network.NetworkNode;
import com.norvofen.cards.network.messages.dto.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface GameSocket {

	InputStream getInputStream() throws IOException;

	OutputStream getOutputStream() throws IOException;

	NetworkNode getNode();

	void close() throws IOException;

	boolean isClosed();

	boolean isReadEnded();

	void setReadEnded(boolean readEnded);

	Object getImplementer();


	interface SocketCallback{
		void messageReceived(NetworkNode node, Message message);

		void disconnected(NetworkNode node);
	}

}
