/*
 * Reads framed messages from a game socket on a dedicated thread and passes all except heartbeats
 * to a callback. Each frame is a two-byte big-endian length followed by that many bytes, decoded
 * with Message.fromBytes. Heartbeats go instead to a timer task that counts two-second ticks;
 * after too many ticks without a beat, it reports a disconnect and cancels the thread. The
 * constructor takes the input stream, run starts the monitor timer and loops until canceled, and
 * cancel stops the timer and closes the stream so that a blocked read ends.
 */
package com.norvofen.cards.network.socket;

import com.badlogic.gdx.Gdx;
import com.norvofen.cards.network.messages.dto.Heartbeat;
import com.norvofen.cards.network.messages.dto.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RxThread extends Thread {
	private static final String TAG = "RxThread";

	private InputStream stream;

	private GameSocket socket;

	private volatile boolean canceled = false;

	private GameSocket.SocketCallback socketCallback;

	/**
	 * Counts consecutive IOExceptions on a still-open socket; it is reset after every complete
	 * frame, and more than 20 in a row cancels the thread.
	 */
	private int timeOuts = 0;

	/*
		Alarm and HeartbeatMonitorTask variables
	* */
	private Timer heartbeatMonitorTimer;
	private HeartbeatMonitorTask heartbeatMonitorTask;

	public RxThread(GameSocket socket, GameSocket.SocketCallback socketCallback) throws IOException{
		this.socket = socket;
		this.socketCallback = socketCallback;
		this.stream = socket.getInputStream();

		heartbeatMonitorTimer = new Timer();
		heartbeatMonitorTask = new HeartbeatMonitorTask();

	}

	private class HeartbeatMonitorTask extends TimerTask{
		/**
		 * Volatile because the reader thread resets it and the timer thread increments and checks
		 * it.
		 */
		private volatile int ticksSinceLastBeat = 0;
		private long lastRun = 0;
		public void onHeartbeatReceived(Heartbeat heartbeat){
			ticksSinceLastBeat = 0;
			long currentTime = System.currentTimeMillis();
			if(lastRun != 0){
				Gdx.app.debug(TAG, "heartbeat recv interval " + (float)(currentTime - lastRun)/1000);
			}
			lastRun = currentTime;

		}

		@Override
		public void run() {
			// Ticks start at 0 and the task first runs after 100 ms, so with no beat at all the
			// check trips on the eighth run: 100 + 7 × 2000 = 14.1 s after start.
			if(ticksSinceLastBeat > 6) {
				Gdx.app.error(TAG, "Heartbeat timeout, disconnecting");
				socketCallback.disconnected(socket.getNode());
				socket.getNode().onHeartbeatTimeOut();
				RxThread.this.cancel();
			} else {
				ticksSinceLastBeat++;

			}
		}
	}

	private void tryToSleep(long duration){
		try {
			sleep(duration);
		} catch (InterruptedException e) {
			Gdx.app.error(TAG, String.format(Locale.getDefault(), "tryToSleep(%d) interrupted", duration));
		}
	}

	/**
	 * Stops the monitor timer, interrupts any retry sleep, then sets the flag before closing the
	 * stream; the IOException that the close raises in a blocked read then sees canceled and
	 * leaves the loop.
	 */
	public void cancel(){
		Gdx.app.debug(TAG, "cancel() thread");
		heartbeatMonitorTimer.cancel();
		interrupt();
		canceled = true;
		try {
			stream.close();
		} catch (IOException e) {
			Gdx.app.error(TAG, "closing stream in cancel() resulted in exception", e);
		}
	}

	@Override
	public void run() {
		// First tick after 100 ms, then every 2000 ms, which sets the heartbeat timeout scale.
		heartbeatMonitorTimer.scheduleAtFixedRate(heartbeatMonitorTask, 100, 2000);
		readLoop:
		while(!canceled){
			int b1, b2;
            int length;
            int offset;

            try {
                b1 = stream.read();
                b2 = stream.read();
				if(b1 < 0 || b2 < 0){
					Gdx.app.error(TAG, "Stream read returned -1");
					socket.setReadEnded(true);
					cancel();
					break;
				}
				// Big-endian length, e.g. b1 = 1 and b2 = 4 give 256 + 4 = 260 bytes; the largest
				// frame is 65535.
				length = b1 << 8;
				length += b2;

				/*
					Now read the actual message
				* */
				byte[] arrayBuffer = new byte[length];
				offset = 0;

				// A single read may return fewer bytes than asked for, so this keeps reading until
				// the whole frame is filled or the stream ends.
				while (offset < length) {
					int rcv = stream.read(arrayBuffer, offset, length - offset);
					if(rcv < 0){
						Gdx.app.error(TAG, "Stream read returned -1");
						socket.setReadEnded(true);
						cancel();
						break readLoop;
                    }
					offset += rcv;
                }

				timeOuts = 0;

				Message message = Message.fromBytes(arrayBuffer);
				if(message == null) {
					Gdx.app.error(TAG, "Message.fromBytes() returned null");
					continue;
				}

				// Heartbeats only feed the timeout monitor and are never passed to the callback.
				if(message instanceof Heartbeat){
					heartbeatMonitorTask.onHeartbeatReceived((Heartbeat) message);
					continue;
				}
				Gdx.app.debug(TAG, "Successful read of message of type " + message.getClass().getName());
                socketCallback.messageReceived(socket.getNode(), message);

			} catch (IOException e) {
				// An exception caused by cancel() closing the stream ends the loop quietly.
				if(canceled){
					Gdx.app.debug(TAG, "canceled");
					break;
				}
				Gdx.app.error(TAG, "IOException while reading from stream", e);

				if(socket.isClosed()){
					Gdx.app.error(TAG, "The socket was closed");
					cancel();
				} else {
					Gdx.app.debug(TAG, "Waiting 200ms before trying to listen again");
					tryToSleep(200);
					timeOuts++;
					// After 21 failed reads, about 4.2 s of 200 ms waits, the thread gives up.
					if(timeOuts > 20) {
						cancel();
					}
				}
			}

		}
		Gdx.app.debug(TAG, "thread ending");
        // Reached after every exit from the loop, so the callback always hears about the thread
        // ending.
        socketCallback.disconnected(socket.getNode());
	}

	public void setSocketCallback(GameSocket.SocketCallback socketCallback) {
		this.socketCallback = socketCallback;
	}
}
