/*
 * Fans out SDK events to registered listeners: callers subscribe objects implementing one of the
 * Events interfaces through the registerEvents overloads. When an event method on the shared
 * singleton is called, it queues one task per matching listener on a static 20-thread pool and
 * returns without waiting. Each interface has its own HashSet, so a listener hears only the event
 * groups it was registered for. Registration, removal and dispatch all synchronize on the
 * singleton, so no set changes while a dispatch loop walks it.
 */
package com.braberix.api;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements every Events interface itself, so the singleton can be handed to event producers as a
 * single listener that relays each call to all subscribers.
 */
final class EventHandler implements Events.Required, Events.Status, Events.Log, Events.PendingResults, Events.ReportResult {
    /**
     * Eagerly created single instance; the private constructor keeps it the only one.
     */
    private static final EventHandler instance = new EventHandler();
    /**
     * Shared by every event type. With 20 threads, tasks for consecutive events can run at the
     * same time, so listeners get no ordering guarantee between events and may be called from
     * several threads.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(20);
    /**
     * One set per event group; HashSet rejects a second add of an equal listener and iterates in
     * no fixed order.
     */
    private final Set<Events.Required> requiredList;
    private final Set<Events.Status> statusList;
    private final Set<Events.Log> logList;
    private final Set<Events.PendingResults> pendingList;
    private final Set<Events.ReportResult> reportList;

    /**
     * Private, so the static instance is the only EventHandler; all five sets start empty.
     */
    private EventHandler() {
        requiredList = new HashSet<>();
        statusList = new HashSet<>();
        logList = new HashSet<>();
        pendingList = new HashSet<>();
        reportList = new HashSet<>();
    }

    /**
     * Returns the same eagerly built object on every call.
     */
    public static synchronized EventHandler getInstance() {
        return instance;
    }

    /**
     * Subscribe to Required events
     *
     * @param eventList to subscribe
     * @return true for a successful subscription
     */
    public synchronized boolean registerEvents(final Events.Required eventList) {
        // The null check short-circuits, so null returns false without touching the set. Adding an
        // already registered listener also returns false, so each listener gets one copy of each
        // event. An object implementing several Events interfaces makes this overloaded call
        // ambiguous unless it is cast, and it must be registered once per interface to hear each
        // group.
        return !(eventList == null) && requiredList.add(eventList);
    }

    /**
     * Subscribe to Status events
     *
     * @param eventList to subscribe
     * @return true for a successful subscription
     */
    public synchronized boolean registerEvents(final Events.Status eventList) {
        return !(eventList == null) && statusList.add(eventList);
    }

    /**
     * Subscribe to Log events
     *
     * @param eventList to subscribe
     * @return true for a successful subscription
     */
    public synchronized boolean registerEvents(final Events.Log eventList) {
        return !(eventList == null) && logList.add(eventList);
    }

    /**
     * Subscribe to PendingResults events
     *
     * @param eventList to subscribe
     * @return true for a successful subscription
     */
    public synchronized boolean registerEvents(final Events.PendingResults eventList) {
        return !(eventList == null) && pendingList.add(eventList);
    }

    /**
     * Subscribe to ReportResult events
     *
     * @param eventList to subscribe
     * @return true for a successful subscription
     */
    public synchronized boolean registerEvents(final Events.ReportResult eventList) {
        return !(eventList == null) && reportList.add(eventList);
    }

    /**
     * Unsubscribe from ReportResult events
     *
     * @param eventList to unsubscribe
     * @return true if it was removed
     */
    public synchronized boolean unregisterEvents(final Events.ReportResult eventList) {
        // Removal only affects later dispatches; tasks already queued for this listener still run.
        return !(eventList == null) && reportList.remove(eventList);
    }

    /**
     * Unsubscribe from Required events
     *
     * @param eventList to unsubscribe
     * @return true if it was removed
     */
    public synchronized boolean unregisterEvents(final Events.Required eventList) {
        return !(eventList == null) && requiredList.remove(eventList);
    }

    /**
     * Unsubscribe from Status events
     *
     * @param eventList to unsubscribe
     * @return true if it was removed
     */
    public synchronized boolean unregisterEvents(final Events.Status eventList) {
        return !(eventList == null) && statusList.remove(eventList);
    }

    /**
     * Unsubscribe from Log events
     *
     * @param eventList to unsubscribe
     * @return true if it was removed
     */
    public synchronized boolean unregisterEvents(final Events.Log eventList) {
        return !(eventList == null) && logList.remove(eventList);
    }

    /**
     * Unsubscribe from PendingResults events
     *
     * @param eventList to unsubscribe
     * @return true if it was removed
     */
    public synchronized boolean unregisterEvents(final Events.PendingResults eventList) {
        return !(eventList == null) && pendingList.remove(eventList);
    }

    /**
     * Each dispatch method follows this pattern: walk the matching set and queue one task per
     * listener, so a slow listener does not hold up the caller or the other listeners.
     */
    @Override
    public synchronized void signatureRequired(final SignatureRequest request, final Device connectedDevice) {
        for (final Events.Required e : requiredList) {
            try {
                // The task captures the loop variable and the final parameters, so every listener
                // receives the same argument objects, shared between threads.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        e.signatureRequired(request, connectedDevice);
                    }
                };
                // Returns once the task is queued; the listener runs later on a pool thread.
                executor.execute(r);
            } catch (Exception exception) {
                Logger.Log(LogLevel.Debug, "Unable to send signatureRequired successfully to the user of the hapi-interface");
            }
        }
    }

    @Override
    public synchronized void endOfTransaction(final TransactionResult paymentResult, final Device connectedDevice) {
        // Uses the same set as signatureRequired, so every Required listener also gets
        // end-of-transaction and discovery events.
        for (final Events.Required e : requiredList) {
            try {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        e.endOfTransaction(paymentResult, connectedDevice);
                    }
                };
                executor.execute(r);
            } catch (Exception exception) {
                Logger.Log(LogLevel.Debug, "Unable to send endOfTransaction successfully to the user of the hapi-interface");
            }
        }
    }

    @Override
    public synchronized void deviceDiscoveryFinished(final List<Device> deviceList) {
        for (final Events.Required e : requiredList) {
            try {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        e.deviceDiscoveryFinished(deviceList);
                    }
                };
                executor.execute(r);
            } catch (Exception exception) {
                Logger.Log(LogLevel.Debug, "Unable to send deviceDiscoveryFinished successfully to the user of the hapi-interface");
            }
        }
    }

    @Override
    public synchronized void connectionStatusChanged(final ConnectionStatus connectionStatus, final Device device) {
        // Status events go only to listeners registered through the Status overload.
        for (final Events.Status e : statusList) {
            try {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        e.connectionStatusChanged(connectionStatus, device);
                    }
                };
                executor.execute(r);
            } catch (Exception exception) {
                Logger.Log(LogLevel.Debug, "Unable to send connectionStatusChanged successfully to the user of the hapi-interface");
            }
        }
    }

    @Override
    public synchronized void currentTransactionStatus(final StatusInfo status, final Device connectedDevice) {
        for (final Events.Status e : statusList) {
            try {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        e.currentTransactionStatus(status, connectedDevice);
                    }
                };
                executor.execute(r);
            } catch (Exception exception) {
                Logger.Log(LogLevel.Debug, "Unable to send currentTransactionStatus successfully to the user of the hapi-interface");
            }
        }
    }

    @Override
    public synchronized void deviceLogsReady(final String log, final Device device) {
        // Log listeners receive both device log dumps and individual logged messages.
        for (final Events.Log e : logList) {
            try {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        e.deviceLogsReady(log, device);
                    }
                };
                executor.execute(r);
            } catch (Exception exception) {
                Logger.Log(LogLevel.Debug, "Unable to send deviceLogsReady successfully to the user of the hapi-interface");
            }
        }
    }

    /**
     * Each logged message becomes a separate pool task per Log listener, so messages may reach a
     * listener out of order.
     */
    @Override
    public synchronized void onMessageLogged(final LogLevel level, final String message) {
        for (final Events.Log e : logList) {
            try {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        e.onMessageLogged(level, message);
                    }
                };
                executor.execute(r);

            } catch (Exception exception) {
                Logger.Log(LogLevel.Debug, "Unable to send onMessageLogged successfully to the user of the hapi-interface");
            }
        }
    }

    @Override
    public synchronized void pendingTransactionResult(final Device device) {
        // Pending-result events reach only listeners registered through the PendingResults
        // overload.
        for (final Events.PendingResults e : pendingList) {
            try {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        e.pendingTransactionResult(device);
                    }
                };
                executor.execute(r);
            } catch (Exception exception) {
                Logger.Log(LogLevel.Debug, "Unable to send onMessageLogged successfully to the user of the hapi-interface");
            }
        }
    }

    @Override
    public synchronized void transactionResultReady(final TransactionResult transactionResult, final Device device) {
        // Goes to the same PendingResults listeners as pendingTransactionResult, carrying the
        // finished result.
        for (final Events.PendingResults e : pendingList) {
            try {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        e.transactionResultReady(transactionResult, device);
                    }
                };
                executor.execute(r);
            } catch (Exception exception) {
                Logger.Log(LogLevel.Debug, "Unable to send onMessageLogged successfully to the user of the hapi-interface");
            }
        }
    }

    /**
     * The report arrives as a String together with its type and the device status, all forwarded
     * unchanged.
     */
    @Override
    public synchronized void reportResult(final TypeOfResult type, final String transactionResult, final DeviceStatus deviceStatus, final Device device) {
        for (final Events.ReportResult e : reportList) {
            try {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        e.reportResult(type, transactionResult, deviceStatus, device);
                    }
                };
                executor.execute(r);
            } catch (Exception exception) {
                Logger.Log(LogLevel.Debug, "Unable to send reportResult successfully to the user of the hapi-interface");
            }
        }
    }
}
