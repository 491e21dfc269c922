package com.braberix.api;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * A connection to a card reader. Once the link is up (status Initializing) it reads the card reader's bytes
 * into the protocol processor, runs the postman that writes the queued frames, and starts the conversation with
 * an initialisation request. Subclasses provide the link itself (open, close, write, read).
 */
abstract class EftConnection extends Connection {

    private static final int READ_INTERVAL = 10; // Milliseconds between reads when nothing came in
    private static final int READ_BUFFER_SIZE = 1024;

    private final EftPostman postman;
    private final EftBusinessLogic logic;
    private final EftProtocolProcessor processor;

    // The thread reading from the card reader; a reading thread stops once it is no longer this one
    private volatile Thread readingThread;
    private volatile boolean waitingForSignature;
    private volatile boolean cancelAllowed;

    EftConnection(Device device, Mode mode, InternetConnectionFactory internetConnectionFactory) {
        super(device, mode);
        postman = new EftPostman(this);
        logic = new EftBusinessLogic(this, internetConnectionFactory);
        processor = new EftProtocolProcessor(postman, getEncoding());
    }

    Charset getEncoding() {
        return device.getEncoding();
    }

    EftPostman getPostman() {
        return postman;
    }

    EftBusinessLogic getLogic() {
        return logic;
    }

    void setWaitingForSignature(boolean waitingForSignature) {
        this.waitingForSignature = waitingForSignature;
    }

    void setCancelAllowed(boolean cancelAllowed) {
        this.cancelAllowed = cancelAllowed;
    }

    /**
     * @return true when the card reader's last event allowed cancelling the transaction
     */
    boolean isCancelAllowed() {
        return cancelAllowed;
    }

    @Override
    public boolean enqueue(Frame.Code code, Map<String, Object> parameters) {
        if (!isConnected()) {
            Logger.Log(LogLevel.Info, "Not connected to the card reader.");
            return false;
        }
        return logic.handleFrame(code, parameters);
    }

    @Override
    public boolean isCommunicating() {
        return postman.isInTransaction();
    }

    /**
     * Stops the reading and writing threads.
     *
     * @param isImmediate false to refuse while a transaction or a signature is pending
     * @return false when refused
     */
    @Override
    public boolean stopWorking(boolean isImmediate) {
        if (!isImmediate && (postman.isInTransaction() || waitingForSignature)) {
            return false;
        }
        stopThread();
        postman.stopThread();
        postman.reset();
        return true;
    }

    @Override
    public void stopReconnectionThread() {
        isReconnecting = false;
        reconnectionThread.interrupt();
    }

    /**
     * Stops the thread reading from the card reader.
     */
    void stopThread() {
        Thread thread = readingThread;
        readingThread = null;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    protected void connectionStatusChanged(ConnectionStatus connectionStatus) {
        super.connectionStatusChanged(connectionStatus);
        if (connectionStatus == ConnectionStatus.Initializing) {
            startWorking();
        } else if (connectionStatus == ConnectionStatus.Disconnected) {
            readingThread = null;
        }
    }

    private void startWorking() {
        processor.resetState();
        postman.reset();
        logic.reset();
        startReadingThread();
        postman.startThread();
        logic.init();
    }

    private void startReadingThread() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[READ_BUFFER_SIZE];
                while (readingThread == Thread.currentThread()) {
                    try {
                        int read = read(buffer);
                        if (read > 0) {
                            processor.processRawData(buffer, read);
                        } else {
                            Thread.sleep(READ_INTERVAL);
                        }
                    } catch (IOException e) {
                        Logger.Log(LogLevel.Debug, "Unable to read from the card reader. Reason: " + e.getMessage());
                        if (readingThread == Thread.currentThread()) {
                            readingThread = null;
                            if (connectionStatus == ConnectionStatus.Connected || connectionStatus == ConnectionStatus.Initializing) {
                                close();
                                reconnect();
                            }
                        }
                        break;
                    } catch (InterruptedException e) {
                        break;
                    } catch (RuntimeException e) {
                        Logger.Log(LogLevel.Debug, "Unable to process data from the card reader: " + e.getMessage());
                        processor.resetState();
                    }
                }
                Logger.Log(LogLevel.Full, "Reading thread stopped");
            }
        }, "EftConnection reader");
        readingThread = thread;
        thread.start();
    }
}
