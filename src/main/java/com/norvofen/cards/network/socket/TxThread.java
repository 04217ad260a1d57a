/*
 * Writes messages to a game socket from a single thread. Callers enqueue messages with send, and
 * run takes them from the queue in order, writing each one as a two-byte big-endian length
 * followed by its bytes, the framing that RxThread reads. While run is active, a timer enqueues a
 * heartbeat every two seconds; the timer is cancelled when the loop ends. cancel sets a flag and
 * interrupts the blocking take.
 */
package com.norvofen.cards.network.socket;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.messages.dto.Heartbeat;
import com.norvofen.cards.network.messages.dto.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TxThread extends Thread {
	private static final String TAG = "TxThread";

	private GameSocket socket;

	private OutputStream stream;

	private BlockingQueue<Message> messageQueue;

	private Timer heartbeatTimer;
	private volatile boolean canceled = false;

    public TxThread(GameSocket socket) throws IOException {
		this.socket = socket;
		stream = socket.getOutputStream();
		heartbeatTimer = new Timer();
		messageQueue = new LinkedBlockingQueue<>();

	}

	private class HeartbeatTxTask extends TimerTask{
		/**
		 * One heartbeat instance is created and reused for every tick.
		 */
		private Heartbeat heartbeat = new Heartbeat(false);
		private long lastRun = 0;

		@Override
		public void run() {
			send(heartbeat);
			long currentTime = System.currentTimeMillis();
			if(lastRun != 0){
				Gdx.app.debug(TAG, "heartbeat send interval "
						+ (currentTime - lastRun) / 1000.0F);
			}
			lastRun = currentTime;
		}
	}

	public void cancel() {
		canceled = true;
		interrupt();
	}

	@Override
	public void run() {
		// First heartbeat after 100 ms, then one every 2000 ms, queued behind any pending
		// messages.
		heartbeatTimer.scheduleAtFixedRate(new HeartbeatTxTask(), 100, 2000);
		while(!isInterrupted() && !canceled){
			try {

				Message message = messageQueue.take();

				ByteBuffer byteBuffer = message.toBytes();
				// The frame length is the size of the buffer's whole backing array; for example,
				// 300 bytes is written as the bytes 1 and 44.
				int length = byteBuffer.array().length;

				stream.write((length >> 8) & 0x0ff);
				stream.write(length & 0x0ff);
				stream.write(byteBuffer.array());
				stream.flush();
				if(!(message instanceof Heartbeat)){
					Gdx.app.debug(TAG, "Flushed message of type " + message.getClass().getName());
				}

			} catch (IOException e) {
				Gdx.app.error(TAG, "IOException on stream.write() or stream.flush()", e);
				// Setting the interrupt flag makes the loop condition fail, so a write error stops
				// the thread.
				interrupt();
			} catch (InterruptedException e) {
				// A caught InterruptedException clears the flag, so an interrupt without cancel is
				// only logged and the thread goes back to waiting.
				if( !canceled ) {
					Gdx.app.error(TAG, "messageQueue.take() unexpectedly interrupted", e);
				} else {
					Gdx.app.debug(TAG, "Thread canceled, ending");
					break;
				}
			}
		}
		heartbeatTimer.cancel();
	}

	public boolean send(Message message) {
		// offer never blocks; the queue is created with no bound, so it only refuses at its
		// maximum capacity.
		boolean result = messageQueue.offer(message);
		if(!result)
			Gdx.app.error(TAG, "Insertion to messageQueue failed, queue size " + messageQueue.size());
		return result;
	}

}
