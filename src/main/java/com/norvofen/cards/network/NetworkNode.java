/*
 * Manages the I/O threads of one peer connection over a GameSocket that the subclass supplies.
 * startChannel creates a receive thread feeding the socket callback and a transmit thread used by
 * sendMessage. sendMessage starts the channel on demand when no transmit thread exists. disconnect
 * cancels and clears both threads before closing the socket, so a later send starts a fresh
 * channel.
 */
package com.norvofen.cards.network;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.messages.dto.Message;
import com.norvofen.cards.network.socket.GameSocket;
import com.norvofen.cards.network.socket.RxThread;
import com.norvofen.cards.network.socket.TxThread;

import java.io.IOException;

public abstract class NetworkNode {

	private static final String TAG = "NetworkNode";

	protected RxThread rxThread;
	protected TxThread txThread;

	/**
	 * Both references are set to null after cancelling, and that is what makes the next
	 * sendMessage start a new channel.
	 */
	public void cancelTxRxThreadsIfExist() {
		if(getRxThread() != null) {
			getRxThread().cancel();
			rxThread = null;
		}
		if(getTxThread() != null) {
			getTxThread().cancel();
			txThread = null;
		}
	}

	public void disconnect() {
		cancelTxRxThreadsIfExist();

		// A null socket is only logged, and a failure to close is logged instead of thrown, so
		// callers never see an IOException from closing.
		if (getSocket() == null) {
			Gdx.app.error(TAG, "disconnect(): getSocket() already null");
		} else {
			try {
				getSocket().close();
			} catch (IOException e1) {
				Gdx.app.error(TAG, "IOEx while trying to close socket to " + getAddress() + " in disconnect()");
			}
		}
	}

	public abstract String getAddress();

	public abstract String getName();

	public RxThread getRxThread() {
		return rxThread;
	}

	public abstract GameSocket getSocket();

	protected abstract GameSocket.SocketCallback getSocketCallback();

	public TxThread getTxThread() {
		return txThread;
	}

	public abstract boolean isConnected();

	/**
	 * Only the transmit thread is cancelled, and its reference is kept.
	 */
	public void onHeartbeatTimeOut(){
		if(getTxThread() != null) {
			getTxThread().cancel();
		}
	}

	public void sendMessage(Message message) {
		if(txThread == null) {
			try {
				startChannel();
			} catch(Exception e){
				Gdx.app.error(TAG, "txThread null when sendMessage() called, startChannel() failed", e);
				return;
			}
		}
		txThread.send(message);
	}

	public abstract void setName(String name);

	public abstract void setSocketCallback(GameSocket.SocketCallback socketCallback);

	/**
	 * Both null checks run before any thread is built, so a failed start leaves the current thread
	 * references untouched. The NullPointerExceptions thrown here are caught by the generic catch
	 * in sendMessage.
	 */
	public void startChannel() throws IOException {
		if(getSocket() == null){
			String message = "startChannel() called for " + getClass().getName() + " but getSocket() returns null";
			Gdx.app.error(TAG, message);
			throw new NullPointerException(message);
		}

		if(getSocketCallback() == null){
			String message = "startChannel() called for " + getClass().getName() + " but getSocketCallback() returns null";
			Gdx.app.error(TAG, message);
			throw new NullPointerException(message);
		}

		rxThread = new RxThread(getSocket(), getSocketCallback());
		txThread =  new TxThread(getSocket());

		rxThread.start();
		txThread.start();
	}

}
