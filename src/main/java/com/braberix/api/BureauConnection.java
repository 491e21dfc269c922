/*
 * Provides a TLS socket connection to a bureau device in Manual mode, opened, written and read
 * directly by the caller. Each open, write and read restarts a communication timer that clears the
 * in-communication flag when the timeout passes, so isCommunicating turns false after a quiet
 * spell or on a failure. The timeout comes from the device on open. The read and write timeout
 * setters can override it, and they also set the socket's own read timeout.
 */
package com.braberix.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.SocketFactory;

final class BureauConnection extends InternetConnection {


    private Socket socket;
    private InputStream in;
    private OutputStream out;
    private Timer communicationTimer;
    private boolean inCommunication;
    /**
     * This initial value is replaced by the device timeout on each open.
     */
    private int communicationTimerValue = 40 * 1000; // Timeout of 40 seconds.

    public BureauConnection(Device device) {
        // In Manual mode the base class never schedules a reconnection for this connection.
        super(device, Mode.Manual);
    }

    @Override
    public boolean open() {
        communicationTimerValue = getDevice().getTimeout();

        if (device == null) {
            throw new IllegalArgumentException("No device found");
        }

        if (isConnected()) {
            Logger.Log(LogLevel.Full, "Already connected.");
            return true;
        }

        try {
            // The timer starts before the socket is made, so connecting counts toward
            // communication time.
            setInCommunication(true);
            SocketFactory factory = new BraberixTLSSocketFactory();
            setConnectionStatus(ConnectionStatus.Connecting);

            // The port is parsed from the device's port string, so a non-numeric port makes the
            // open fail through the catch.
            socket = factory.createSocket(device.getAddress(), Integer.parseInt(device.getPort()));
            // Sets the socket's read timeout from the device, in milliseconds; a read blocked
            // longer than that throws.
            socket.setSoTimeout(device.getTimeout());
            in = socket.getInputStream();
            out = socket.getOutputStream();
            setConnectionStatus(ConnectionStatus.Connected);
        } catch (Exception e) {
            setInCommunication(false);
            Logger.Log("Unable to open bureau connection" + e.getMessage());
            return false;
        }

        return true;
    }

    @Override
    public void onConnect() {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void stopReconnectionThread() {

    }

    @Override
    public boolean close() {
        // Clearing the flag also cancels any running communication timer.
        setInCommunication(false);
        setConnectionStatus(ConnectionStatus.Disconnecting);
        if (isConnected()) {
            try {
                in.close();
                out.close();
                socket.close();
            } catch (IOException e) {
                Logger.Log("Unable to close bureau connection" + e.getMessage());
                setInCommunication(false);
                return false;
            }

            setConnectionStatus(ConnectionStatus.Disconnected);
            return true;
        } else {
            out = null;
            in = null;
            socket = null;
            return false;
        }
    }

    @Override
    public boolean write(byte[] output) {
        // Restarts the timer even when not connected, in which case the call returns false without
        // writing.
        setInCommunication(true);
        if (isConnected()) {
            try {
                out.flush();
                out.write(output);
            } catch (IOException e) {
                setInCommunication(false);
                Logger.Log("Unable to write to bureau connection" + e.getMessage());
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int read(byte[] readByte) {
        int read = 0;
        setInCommunication(true);
        if (isConnected()) {
            try {
                // Blocks up to the socket timeout; a timeout is an IOException, so it yields 0 and
                // clears the flag, and the method also returns 0 when not connected.
                read = in.read(readByte);
            } catch (IOException e) {
                Logger.Log("Unable to read in bureau connection" + e.getMessage());
                setInCommunication(false);
            }
        }

        return read;
    }

    @Override
    public boolean isCommunicating() {
        return inCommunication;
    }

    @Override
    protected boolean isHandleValid() {
        // Valid only while the socket exists, is connected and neither direction has been shut
        // down.
        return socket != null && socket.isConnected() && !socket.isInputShutdown() && !socket.isOutputShutdown();
    }

    /**
     * Both timeout setters change the same socket timeout, so the last call wins for reads; before
     * open they do nothing.
     */
    @Override
    public void setReadTimeout(int milliseconds) {
        if(socket != null) {
            try {
                communicationTimerValue = milliseconds; // We already have a standard timeout, so override it.
                socket.setSoTimeout(milliseconds);
            } catch (SocketException iae) {
                Logger.Log(LogLevel.Debug, "Unable to set a timeout for the internet connection");
            }
        }

    }

    @Override
    public void setWriteTimeout(int milliseconds) {
        if(socket != null) {
            try {
                communicationTimerValue = milliseconds; // We already have a standard timeout, so override it.
                socket.setSoTimeout(milliseconds);
            } catch (SocketException iae) {
                Logger.Log(LogLevel.Debug, "Unable to set a timeout for the internet connection");
            }
        }

    }

    /**
     * Synchronized so cancelling and rescheduling happen together; each call cancels the old
     * timer, and true schedules a new one-shot timer. Example: with a 40000 ms value, a write at
     * time t and nothing after clears the flag at t + 40000.
     */
    private synchronized void setInCommunication(boolean isCommunicating) {
        inCommunication = isCommunicating;
        if (communicationTimer != null) {
            communicationTimer.cancel();
        }

        if (inCommunication) {
            Logger.Log(LogLevel.Debug, "Bureau timer started");
            communicationTimer = new Timer("Bureau communication timer");
            communicationTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Logger.Log(LogLevel.Full, "Bureau connection timed out.");
                    // Only clears the flag; the socket stays open.
                    inCommunication = false;
                }
            }, communicationTimerValue);
        }
    }
}
