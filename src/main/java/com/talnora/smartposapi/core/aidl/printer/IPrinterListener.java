/*
 * Defines a Binder callback through which a printer side reports how a print ended: either one
 * success message, or an error given as a level and a reason. Stub receives incoming transactions,
 * checks the interface token and passes the unpacked strings to its own onPrintSuccess or
 * onPrintError. Proxy packs the same calls into Parcels and sends them to a remote Binder.
 * asInterface picks the local object or a Proxy. A process-wide default implementation, set at
 * most once, handles calls the remote end does not recognise, and Default is a no-op
 * implementation.
 */
package com.talnora.smartposapi.core.aidl.printer;

import android.os.Parcel;

public interface IPrinterListener extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements com.talnora.smartposapi.core.aidl.printer.IPrinterListener {
        /**
         * Proxy writes this string as the interface token and Stub checks it with
         * enforceInterface, so both ends must use the same text or the call is rejected before any
         * argument is read.
         */
        private static final java.lang.String DESCRIPTOR = "com.talnora.smartposapi.core.aidl.printer.IPrinterListener";
        /**
         * Both ends must agree on these codes; renumbering them breaks calls with a peer that
         * still uses the old values.
         */
        static final int TRANSACTION_onPrintError = 2;
        static final int TRANSACTION_onPrintSuccess = 1;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface return this object in its
            // own process, so asInterface can skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from the same process that implements this interface
         * is returned as is. Any other binder is wrapped in a new Proxy, so two calls for one
         * remote binder give two different Proxy objects.
         */
        public static com.talnora.smartposapi.core.aidl.printer.IPrinterListener asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof com.talnora.smartposapi.core.aidl.printer.IPrinterListener)) {
                return new com.talnora.smartposapi.core.aidl.printer.IPrinterListener.Stub.Proxy(binder);
            }
            return (com.talnora.smartposapi.core.aidl.printer.IPrinterListener) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            // Code 1 goes to onPrintSuccess and code 2 to onPrintError. INTERFACE_TRANSACTION is
            // answered with the descriptor, and any other code falls through to Binder.onTransact.
            if (code != TRANSACTION_onPrintSuccess) {
                if (code != TRANSACTION_onPrintError) {
                    if (code != android.os.IBinder.INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                // The two strings are read as level then reason, the order Proxy.onPrintError
                // writes them; reading them the other way round would swap the two values.
                onPrintError(data.readString(), data.readString());
                // Writes the no-exception marker that the caller's readException consumes before
                // returning.
                reply.writeNoException();
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            onPrintSuccess(data.readString());
            reply.writeNoException();
            return true;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IPrinterListener {
            /**
             * Static, so one fallback is shared by every Proxy of this interface in the process.
             */
            public static com.talnora.smartposapi.core.aidl.printer.IPrinterListener sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onPrintSuccess(java.lang.String message) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(message);
                    // Flag 0 makes a blocking call that waits for the reply. If transact returns
                    // false, the remote end did not handle the code, and a default implementation,
                    // when one is set, takes the call locally instead.
                    if (!this.mRemote.transact(Stub.TRANSACTION_onPrintSuccess, data, reply, 0) && com.talnora.smartposapi.core.aidl.printer.IPrinterListener.Stub.getDefaultImpl() != null) {
                        com.talnora.smartposapi.core.aidl.printer.IPrinterListener.Stub.getDefaultImpl().onPrintSuccess(message);
                        return;
                    }
                    reply.readException();
                } finally {
                    // Runs on every path, including the early return and a thrown RemoteException,
                    // so both pooled Parcels always go back.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPrintError(java.lang.String level, java.lang.String reason) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(level);
                    data.writeString(reason);
                    if (!this.mRemote.transact(Stub.TRANSACTION_onPrintError, data, reply, 0) && com.talnora.smartposapi.core.aidl.printer.IPrinterListener.Stub.getDefaultImpl() != null) {
                        com.talnora.smartposapi.core.aidl.printer.IPrinterListener.Stub.getDefaultImpl().onPrintError(level, reason);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Throws if a default is already set, even when impl is null. Otherwise it stores a
         * non-null impl and returns true, or returns false for null without changing anything.
         */
        public static boolean setDefaultImpl(com.talnora.smartposapi.core.aidl.printer.IPrinterListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.talnora.smartposapi.core.aidl.printer.IPrinterListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    void onPrintSuccess(java.lang.String message) throws android.os.RemoteException;

    void onPrintError(java.lang.String level, java.lang.String reason) throws android.os.RemoteException;

    /**
     * Both callbacks do nothing and asBinder returns null.
     */
    class Default implements IPrinterListener {
        @Override
        public void onPrintSuccess(java.lang.String message) throws android.os.RemoteException {
        }

        @Override
        public void onPrintError(java.lang.String level, java.lang.String reason) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
