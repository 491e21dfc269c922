/*
 * Groups the listener callbacks into five interfaces that clients implement and register
 * separately, one per event family, so a client can subscribe to only the events it needs.
 */
package com.braberix.api;

import java.util.List;

/**
 * Has no members of its own and serves as a namespace, so the interfaces are referenced as
 * Events.Required and so on.
 */
public class Events {
    public interface Required {
        void signatureRequired(SignatureRequest signatureRequest, Device connectedDevice);
        void endOfTransaction(TransactionResult paymentResult, Device connectedDevice);
        void deviceDiscoveryFinished(final List<Device> deviceList);
    }

    public interface Status {
        void connectionStatusChanged(ConnectionStatus connectionStatus, Device device);
        void currentTransactionStatus(StatusInfo status, Device connectedDevice);
    }

    public interface Log {
        void deviceLogsReady(String devicesLog, Device connectedDevice);
        void onMessageLogged(LogLevel level, String message);
    }

    public interface PendingResults {
        void pendingTransactionResult(Device connectedDevice);
        void transactionResultReady(TransactionResult transactionResult, Device connectedDevice);
    }

    public interface ReportResult {
        void reportResult(TypeOfResult typeOfResult, String reportResult, DeviceStatus deviceStatus, Device connectedDevice);
    }
}
