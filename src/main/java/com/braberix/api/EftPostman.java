package com.braberix.api;

import java.io.IOException;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

/**
 * Class that keeps the state of a conversation
 */
class EftPostman implements EftEvent {
	/**
	 * A NACK is answered by resending the last frame until the third NACK since the last ACK. On
	 * that third one the frame is resent once more, then SESSION_END is written and the session is
	 * dropped.
	 */
	private static final int MAX_ATTEMPTS = 3;

	// To know if these guys are financial or not
	private static final EnumSet<Frame.Code> FinancialCodes = EnumSet.of(
			Frame.Code.SaleRequest, 
			Frame.Code.SaleResponse,
			Frame.Code.RefundRequest, 
			Frame.Code.RefundResponse, 
			Frame.Code.SaleReversalRequest,
			Frame.Code.SaleReversalResponse,
			Frame.Code.RefundReversalRequest,
			Frame.Code.RefundReversalResponse,
			Frame.Code.ConnectRequest,
			Frame.Code.ConnectResponse,
			Frame.Code.SendRequest,
			Frame.Code.SendResponse,
			Frame.Code.ReceiveRequest,
			Frame.Code.ReceiveResponse,
			Frame.Code.DisconnectRequest,
			Frame.Code.DisconnectResponse,
			Frame.Code.CardTokenizationRequest,
			Frame.Code.CardTokenizationResponse);

	// The rest of them. And initialisations
	private static final EnumSet<Frame.Code> commandCodes = EnumSet.complementOf(FinancialCodes);

	// Frames waiting to be written
	private Queue<ExtendedFrame> writingQueue;

	// Where we dump read frames
	private Queue<ExtendedFrame> readingQueue;

	// What do we write to the channel. For future reference (i.e. Negative Acks)
	private byte[] lastWrittenPackage = Util.empty;

	private final EftConnection eftConnection;

	/**
	 * Pairs a frame with the event that produced it. Outgoing frames carry a null type because
	 * they are never dispatched by type.
	 */
	class ExtendedFrame {
		private final Frame frame;
		private final EftEvent.Type type;

		/**
		 * @param frame Copy constructor from extendedFrame
		 */
		public ExtendedFrame(ExtendedFrame frame) {

				// The copy becomes the builder for a multipart message. It takes code, status and
				// validation length from the first part and is marked SingleFrame so the joined
				// result counts as complete.
				this.frame = new Frame(frame.getFrame().getCode(), frame.getFrame().getData(), frame.getFrame().getStatus(), Frame.Type.SingleFrame, frame.getFrame().getValidationLength());

			this.type = frame.getType();
		}

		/**
		 * @param eventType The type of the frame
		 * @param frame It's the frame
		 */
		public ExtendedFrame(EftEvent.Type eventType, Frame frame) {
			this.frame = frame;
			this.type = eventType;
		}

		/**
		 * @return The type of frame (Positive ack, multipart header, etc)
		 */
		public EftEvent.Type getType() {
			return this.type;
		}

		/**
		 * @return The frame contained inside
		 */
		public Frame getFrame() {
			return this.frame;
		}
	}

	/**
	 * Keeps at most one live Timer per name. Each activation starts a new Timer thread, and the
	 * previous one for that name is cancelled first.
	 */
	class TimeoutHandler {
		private final HashMap<TimeoutNames, Timer> timers;

		/**
		 * Initialises the TimeoutHandler
		 */
		public TimeoutHandler() {
			timers = new HashMap<>();
		}

		/**
		 * @param timerName the type of timer to cancel
		 */
		public synchronized void cancelTimer(TimeoutNames timerName) {
			if (timers.containsKey(timerName)) {
				timers.get(timerName).cancel();
				timers.remove(timerName);
			}
		}

		/**
		 * Activates the timer specified with the timerName
		 * @param timerName the type of timer to activate
		 */
		public synchronized void activateTimer(TimeoutNames timerName) {
			// Re-arming a running timer restarts its full delay. The nested call is allowed
			// because Java monitors are reentrant.
			cancelTimer(timerName);
			Timer timer = new Timer();
			timer.schedule(new HPTimerTask(timerName), timerName.getValue());
			timers.put(timerName, timer);
		}
	}

	/**
	 * Values are delays in milliseconds, passed to Timer.schedule.
	 */
	enum TimeoutNames {
		// 20 seconds
		AKNOWLEDGMENT(20000), 
		// 15 seconds
		COMMAND(15000), 
		// 120 seconds
		FINANCIAL(120000), 
		// 5 seconds
		INITIALISATION(5000);

		private final long value;

		/**
		 * @param value time for the timer
		 */
		private TimeoutNames(long value) {
			this.value = value;
		}

		/**
		 * @return The value of the timer
		 */
		public long getValue() {
			return this.value;
		}
	}

	/**
	 * Timer that resets the postman and, on an initialisation timeout,
	 * closes the connection
	 */
	class HPTimerTask extends TimerTask {
		private final TimeoutNames timer;

		/**
		 * @param timer Timer
		 */
		HPTimerTask(TimeoutNames timer) {
			this.timer = timer;
		}

		@Override
		public void run() {
			// This runs on the Timer's own thread, concurrently with the writer thread, so reset
			// can clear queues while the writer is using them.
			try {				
				reset();
				if (timer.equals(TimeoutNames.INITIALISATION)) {
					Logger.Log(LogLevel.Full, "activateTimer: Timeout");
					eftConnection.close();
				}
			} catch (ConcurrentModificationException e) {
				Logger.Log(LogLevel.Full, "Unable to cancel timer due to concurrent usage.");
			}
		}

	}

	/**
	 * waitingForAnswer and attempts are written by both the writer thread and timer threads.
	 */
	private TimeoutHandler timeoutHandler;
	private boolean inTransaction;
	private boolean waitingForAnswer;
	private int attempts;

	// The thread that writes
	private Thread writingThread;
	// A semaphore to guarantee that the thread stopped
	private Semaphore writingThreadStopped;
	// Cleared to stop the writing thread
	private volatile boolean keepWriting;
	
	/**
	 * @param eftConnection A connection
	 */
	public EftPostman(EftConnection eftConnection) {
		this.writingQueue = new ConcurrentLinkedQueue<>();
		this.readingQueue = new ConcurrentLinkedQueue<>();
		this.timeoutHandler = new TimeoutHandler();
		this.eftConnection = eftConnection;
		this.waitingForAnswer = false;
		this.attempts = 0;
	}
	
	/**
	 * Blocks until the writer loop ends and releases the semaphore. A loop stuck inside a write
	 * delays this.
	 */
	public void stopThread() {
		if(this.writingThread != null && this.writingThread.isAlive()) {
			Logger.Log(LogLevel.Full, "Attempting to stop writing thread");
			this.keepWriting = false;
			this.writingThreadStopped.acquireUninterruptibly();
		} else {
			Logger.Log(LogLevel.Full, "Writing thread was not running");
		}
	}
	
	public void startThread() {
		// A Java Thread can be started only once, so a terminated one is replaced by a new thread
		// with a fresh semaphore and keepWriting set to true.
		if(this.writingThread == null || this.writingThread.getState() == Thread.State.TERMINATED) {
			this.writingThread = writingThread();
		}
		if(!this.writingThread.isAlive()) {
			this.writingThread.start();
			Logger.Log(LogLevel.Full, "Postman thread started");
		}
	}

	/**
	 * @return returns true if the connection is in a transaction
	 */
	public boolean isInTransaction() {
		return inTransaction;
	}

	public void setInTransaction(boolean inTransaction) {
		this.inTransaction = inTransaction;
	}

	@Override
	public void onEftEvent(EftEvent.Type type, Frame data) {
		// This add to the read queue from the driver.
		addToReadQueue(type, data);
	}

	/**
	 * Returns the postman to idle: both queues are emptied, the pending retransmission is
	 * forgotten and every timer is stopped. Frames queued but not yet written are lost.
	 */
	public void reset() {
		this.writingQueue.clear();
		this.readingQueue.clear();
		this.waitingForAnswer = false;
		this.attempts = 0;
		this.setInTransaction(false);
		this.lastWrittenPackage = Util.empty;
		for (TimeoutNames timerName : TimeoutNames.values()) {
			this.timeoutHandler.cancelTimer(timerName);
		}
		Logger.Log(LogLevel.Debug, "Reset EftPostman");
	}

	/**
	 * @param p A frame to add the write queue
	 * @return true if the frame was added
	 */
	public boolean addToWriteQueue(Frame p) {
		// The transaction flag is raised by queueing and cleared only by reset.
		this.setInTransaction(true);
		return writingQueue.add(new ExtendedFrame(null, p));
	}

	/**
	 * @param list A list of frames to add
	 * @return true if successful
	 */
	public boolean addToWriteQueue(List<Frame> list) {
		// The result is that of the last add only. An empty list returns false.
		boolean retValue = false;
		for (Frame frame : list) {
			retValue = addToWriteQueue(frame);
		}
		return retValue;
	}

	/**
	 * @param type The type of the event
	 * @param frame The frame received
	 * @return true if frame was added successfully
	 */
	public boolean addToReadQueue(EftEvent.Type type, Frame frame) {
		return readingQueue.add(new ExtendedFrame(type, frame));
	}

	/**
	 * types and frames are parallel lists. types needs at least as many entries as frames,
	 * otherwise get throws.
	 */
	public boolean addToReadQueue(List<EftEvent.Type> types, List<Frame> frames) {
		boolean retValue = false;
		for (int frameIdx = 0; frameIdx < frames.size(); frameIdx++) {
			retValue = addToReadQueue(types.get(frameIdx), frames.get(frameIdx));
		}
		return retValue;
	}
	
	private Thread writingThread() {
		// Zero permits, so stopThread waits until the loop exits and releases one.
		this.writingThreadStopped = new Semaphore(0, true);
		this.keepWriting = true;
		
		Thread result = new Thread(new Runnable() {
			
			@Override
			public void run() {
				lastWrittenPackage = Util.empty;
				
				ExtendedFrame frameBuilder = null;
				
				// Process read frames first, otherwise write the next queued frame
				while (keepWriting) {
					try {
						if (readingQueue.isEmpty() == false) {
							// There is something to process
							ExtendedFrame nextFrame = readingQueue.poll();
							switch (nextFrame.getType()) {
							case PositiveACKReceived:
								timeoutHandler.cancelTimer(TimeoutNames.AKNOWLEDGMENT);
								Logger.Log(LogLevel.Debug, "We received an ACK");
								waitingForAnswer = false;
								attempts = 0;
								break;
							case NegativeACKReceived:
								// attempts goes back to 0 only on a positive ACK or a reset.
								attempts++;
								timeoutHandler.cancelTimer(TimeoutNames.AKNOWLEDGMENT);
								Logger.Log(LogLevel.Debug, "We received a NACK");
								// With nothing written yet there is nothing to resend. The NACK is
								// still counted.
								if (Arrays.equals(lastWrittenPackage, Util.empty) == false) {
									eftConnection.write(lastWrittenPackage);
									timeoutHandler.activateTimer(TimeoutNames.AKNOWLEDGMENT);
									if (attempts == MAX_ATTEMPTS) {
										Logger.Log(LogLevel.Debug, "No more attempts will be done");
										eftConnection.write(Frame.ControlCharacters.SESSION_END);
										throw new IOException("Handle will be broken");
									}
								}
								break;
							case EndOfSessionReceived:
								Logger.Log(LogLevel.Debug, "End of session");
								// Thrown so the end of session goes through the same reset and
								// reconnect path as a failed write.
								throw new IOException("Handle will be broken");
							case FaultyFrameReceived:
								// A NAK asks the terminal to send the frame again.
								eftConnection.write(Frame.ControlCharacters.NEGATIVE_ACK);
								Logger.Log(LogLevel.Debug, "We received a bad frame");
								break;
							case FrameReceived:
								// The response timer matching the code is stopped. Initialisation
								// is tested first because its code is also in commandCodes.
								if (nextFrame.getFrame().getCode().equals(Frame.Code.InitialisationResponse)) {
									timeoutHandler.cancelTimer(TimeoutNames.INITIALISATION);
								} else if (commandCodes.contains(nextFrame.getFrame().getCode())) {
									timeoutHandler.cancelTimer(TimeoutNames.COMMAND);
								} else if (FinancialCodes.contains(nextFrame.getFrame().getCode())) {
									timeoutHandler.cancelTimer(TimeoutNames.FINANCIAL);
								} else {
									Logger.Log(LogLevel.Debug, "We just received a strange frame");
								}
								// Every part of a multipart message is acknowledged separately.
								eftConnection.write(Frame.ControlCharacters.POSITIVE_ACK);
								Logger.Log(LogLevel.Debug, "We received a good frame");
								
								// When receiving multiframes we have to get the
								// information to reassemble the frame using the first frame.
								if(frameBuilder == null) {
									frameBuilder = new ExtendedFrame(nextFrame);
								} else {
									Logger.Log(LogLevel.Full, "Adding data from partial message");
									frameBuilder.getFrame().appendData(nextFrame.getFrame().getData());
								}
								
								// Wait for the remaining parts of a multipart message
								if(nextFrame.getFrame().isMultipart()) {
									// continue skips the decode and goes on with the while loop,
									// keeping frameBuilder for the next part.
									continue;
								}
								
								try {
									// Validate frame length.
									if (frameBuilder.getFrame().validateLength() == false) {
										Logger.Log(LogLevel.Debug, "Lenght was not validated");
										eftConnection.write(Frame.ControlCharacters.SESSION_END);
										// A length mismatch ends the session and discards
										// everything queued.
										reset();
									} else {
										eftConnection.getLogic().decodeFrame(frameBuilder.getFrame());
									}
								} catch (Exception e) {
									Logger.Log(LogLevel.Full, "Exception caught when decoding frame " + e.getMessage());
								} finally {
									//Clear frame builder
									frameBuilder = null;
								}

								break;
							default:
							}
						} else if (waitingForAnswer == false && writingQueue.isEmpty() == false) {
							// Nothing to read: write the next frame if not waiting for an answer
							ExtendedFrame frameToBeWriten = writingQueue.poll();
							waitingForAnswer = true;
							// Kept so a NACK can resend exactly these bytes.
							lastWrittenPackage = frameToBeWriten.getFrame().encapsulate();
		
							if (frameToBeWriten.getFrame().getCode().equals(Frame.Code.InitialisationRequest)) {
								Logger.Log(LogLevel.Debug, Util.bytesToHexString(lastWrittenPackage));
								eftConnection.write(lastWrittenPackage);
								timeoutHandler.activateTimer(TimeoutNames.AKNOWLEDGMENT);
								timeoutHandler.activateTimer(TimeoutNames.INITIALISATION);
							} else if (commandCodes.contains(frameToBeWriten.getFrame().getCode())) {
								Logger.Log(LogLevel.Debug, Util.bytesToHexString(lastWrittenPackage));
								eftConnection.write(lastWrittenPackage);
								timeoutHandler.activateTimer(TimeoutNames.AKNOWLEDGMENT);
								timeoutHandler.activateTimer(TimeoutNames.COMMAND);
							} else if (FinancialCodes.contains(frameToBeWriten.getFrame().getCode())) {
								Logger.Log(LogLevel.Debug, Util.bytesToHexString(lastWrittenPackage));
								eftConnection.write(lastWrittenPackage);
								timeoutHandler.activateTimer(TimeoutNames.AKNOWLEDGMENT);
								timeoutHandler.activateTimer(TimeoutNames.FINANCIAL);
							} else {
								Logger.Log(LogLevel.Debug, "We just wrote a strange frame");
							}
						}
					} catch (IOException e) {
						// A failed write resets state, asks the connection to reconnect and ends
						// this loop.
						Logger.Log(LogLevel.Full, "Unable to write to socket.");
						
						reset();
						
						eftConnection.reconnect();
						
						keepWriting = false;
						
						eftConnection.stopThread();
					} catch (Exception e) {
						Logger.Log(LogLevel.Full, "Butterflies in the EftPostman: " + e.getMessage());
					}
				}
				
				writingThreadStopped.release();
				
				Logger.Log(LogLevel.Full, "Postman thread stopped");
			}
		});
		
		return result;
	}
}
