/*
 * Defines a Binder interface for a printer: callers register and unregister print listeners, read
 * the basic or extended printer status, ask how many characters fit on a line, and submit a list
 * of print objects for a print result. Proxy turns each call into a blocking transaction and
 * decodes the reply. Stub.onTransact reads the same Parcel layout, calls the matching method on
 * the implementing object and writes the result back. Nullable parcelable values cross as an int
 * marker (1 present, 0 null) followed by the object, so both ends must write and read in the same
 * order. A process-wide default implementation, set once, handles codes the remote end does not
 * recognise.
 */
package com.talnora.smartposapi.core.aidl.printer;

import android.os.Parcel;

public interface IPrinterService extends android.os.IInterface {
    abstract class Stub extends android.os.Binder implements com.talnora.smartposapi.core.aidl.printer.IPrinterService {
        /**
         * Checked by enforceInterface on each incoming call; a Proxy that writes a different token
         * has its call rejected.
         */
        private static final java.lang.String DESCRIPTOR = "com.talnora.smartposapi.core.aidl.printer.IPrinterService";
        /**
         * Both ends must agree on these codes; renumbering breaks calls with a peer that still
         * uses the old numbers.
         */
        static final int TRANSACTION_getExtendedStatusOfPrinter = 6;
        static final int TRANSACTION_getMaxCharactersPerLine = 4;
        static final int TRANSACTION_getStatusOfPrinter = 3;
        static final int TRANSACTION_printDocument = 5;
        static final int TRANSACTION_registerPrinterListener = 1;
        static final int TRANSACTION_unregisterPrinterListener = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A same-process binder that implements IPrinterService is
         * returned directly. Any other binder gets a new Proxy wrapper.
         */
        public static com.talnora.smartposapi.core.aidl.printer.IPrinterService asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            android.os.IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof com.talnora.smartposapi.core.aidl.printer.IPrinterService)) {
                return new com.talnora.smartposapi.core.aidl.printer.IPrinterService.Stub.Proxy(binder);
            }
            return (com.talnora.smartposapi.core.aidl.printer.IPrinterService) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            // Filled only by case 6. The other cases keep their results in locals of their own.
            com.talnora.smartposapi.core.dto.ExtendedPrinterStatus _result;
            // INTERFACE_TRANSACTION is answered with the descriptor before any token check. Every
            // other code goes through the switch.
            if (code != android.os.IBinder.INTERFACE_TRANSACTION) {
                // Stays null when the caller sent the 0 marker for a missing PrintLineObject.
                com.talnora.smartposapi.core.dto.PrintLineObject printLine = null;
                switch (code) {
                    case TRANSACTION_registerPrinterListener /*1*/:
                        data.enforceInterface(DESCRIPTOR);
                        // The listener arrives as a binder and is turned back into an interface.
                        // In the same process this gives the caller's own object; otherwise it
                        // gives a new Proxy each time, so the listeners seen by register and
                        // unregister for one remote callback are different objects whose
                        // asBinder() values can still be compared. A null binder gives a null
                        // listener.
                        registerPrinterListener(com.talnora.smartposapi.core.aidl.printer.IPrinterListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_unregisterPrinterListener /*2*/:
                        data.enforceInterface(DESCRIPTOR);
                        unregisterPrinterListener(com.talnora.smartposapi.core.aidl.printer.IPrinterListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_getStatusOfPrinter /*3*/:
                        data.enforceInterface(DESCRIPTOR);
                        com.talnora.smartposapi.core.dto.PrinterStatus _result3 = getStatusOfPrinter();
                        reply.writeNoException();
                        if (_result3 != null) {
                            // Writes 1 (the constant's value) as the marker for a present object.
                            // The flag 1 passed to writeToParcel equals
                            // Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                            reply.writeInt(TRANSACTION_registerPrinterListener);
                            _result3.writeToParcel(reply, TRANSACTION_registerPrinterListener);
                        } else {
                            // A 0 marker with nothing after it; the Proxy reads this as a null
                            // PrinterStatus.
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_getMaxCharactersPerLine /*4*/:
                        data.enforceInterface(DESCRIPTOR);
                        // Reads the presence marker written by Proxy.getMaxCharactersPerLine. Only
                        // a non-zero marker is followed by PrintLineObject data.
                        if (data.readInt() != 0) {
                            printLine = com.talnora.smartposapi.core.dto.PrintLineObject.CREATOR.createFromParcel(data);
                        }
                        int _result4 = getMaxCharactersPerLine(printLine);
                        reply.writeNoException();
                        reply.writeInt(_result4);
                        return true;
                    case TRANSACTION_printDocument /*5*/:
                        data.enforceInterface(DESCRIPTOR);
                        // Rebuilds the list that Proxy.printDocument wrote with writeTypedList. A
                        // null list from the caller arrives as null.
                        com.talnora.smartposapi.core.dto.PrintResult _result5 = printDocument(data.createTypedArrayList(com.talnora.smartposapi.core.dto.PrintObject.CREATOR));
                        reply.writeNoException();
                        if (_result5 != null) {
                            reply.writeInt(TRANSACTION_registerPrinterListener);
                            _result5.writeToParcel(reply, TRANSACTION_registerPrinterListener);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case TRANSACTION_getExtendedStatusOfPrinter /*6*/:
                        data.enforceInterface(DESCRIPTOR);
                        // The result goes out with the same marker-then-object layout as cases 3
                        // and 5.
                        _result = getExtendedStatusOfPrinter();
                        reply.writeNoException();
                        if (_result != null) {
                            reply.writeInt(TRANSACTION_registerPrinterListener);
                            _result.writeToParcel(reply, TRANSACTION_registerPrinterListener);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    default:
                        // For an unknown code, Binder.onTransact returns false, so the caller's
                        // transact returns false and its default-implementation fallback is tried.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IPrinterService {
            /**
             * Static, so one fallback serves every IPrinterService Proxy in the process.
             */
            public static com.talnora.smartposapi.core.aidl.printer.IPrinterService sDefaultImpl;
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
            public void registerPrinterListener(com.talnora.smartposapi.core.aidl.printer.IPrinterListener listener) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, which the Stub turns back into a
                    // null listener.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Flag 0 makes a blocking call. When transact returns false and a default is
                    // set, that default takes the call and the reply Parcel is not read.
                    if (!this.mRemote.transact(Stub.TRANSACTION_registerPrinterListener, data, reply, 0) && com.talnora.smartposapi.core.aidl.printer.IPrinterService.Stub.getDefaultImpl() != null) {
                        com.talnora.smartposapi.core.aidl.printer.IPrinterService.Stub.getDefaultImpl().registerPrinterListener(listener);
                        return;
                    }
                    // Rethrows any exception the remote method recorded in the reply; otherwise it
                    // just consumes the no-exception marker.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterPrinterListener(com.talnora.smartposapi.core.aidl.printer.IPrinterListener listener) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_unregisterPrinterListener, data, reply, 0) && com.talnora.smartposapi.core.aidl.printer.IPrinterService.Stub.getDefaultImpl() != null) {
                        com.talnora.smartposapi.core.aidl.printer.IPrinterService.Stub.getDefaultImpl().unregisterPrinterListener(listener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public com.talnora.smartposapi.core.dto.PrinterStatus getStatusOfPrinter() throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getStatusOfPrinter, data, reply, 0) && com.talnora.smartposapi.core.aidl.printer.IPrinterService.Stub.getDefaultImpl() != null) {
                        return com.talnora.smartposapi.core.aidl.printer.IPrinterService.Stub.getDefaultImpl().getStatusOfPrinter();
                    }
                    // Must come before the marker is read, because the reply starts with the
                    // exception header.
                    reply.readException();
                    com.talnora.smartposapi.core.dto.PrinterStatus _result;
                    // 0 means the remote method returned null. Any other value means a
                    // PrinterStatus follows.
                    if (reply.readInt() != 0) {
                        _result = com.talnora.smartposapi.core.dto.PrinterStatus.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getMaxCharactersPerLine(com.talnora.smartposapi.core.dto.PrintLineObject printLine) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (printLine != null) {
                        // Writes 1 (the constant's value) as the presence marker before the
                        // PrintLineObject, using flag 0 since this is an argument rather than a
                        // return value.
                        data.writeInt(Stub.TRANSACTION_registerPrinterListener);
                        printLine.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(Stub.TRANSACTION_getMaxCharactersPerLine, data, reply, 0) && com.talnora.smartposapi.core.aidl.printer.IPrinterService.Stub.getDefaultImpl() != null) {
                        return com.talnora.smartposapi.core.aidl.printer.IPrinterService.Stub.getDefaultImpl().getMaxCharactersPerLine(printLine);
                    }
                    reply.readException();
                    // The count is read straight after the exception header. The Default
                    // implementation returns 0 when it is the one used.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public com.talnora.smartposapi.core.dto.PrintResult printDocument(java.util.List<com.talnora.smartposapi.core.dto.PrintObject> objects) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the element count followed by each element, which Stub reads back
                    // with createTypedArrayList.
                    data.writeTypedList(objects);
                    if (!this.mRemote.transact(Stub.TRANSACTION_printDocument, data, reply, 0) && com.talnora.smartposapi.core.aidl.printer.IPrinterService.Stub.getDefaultImpl() != null) {
                        return com.talnora.smartposapi.core.aidl.printer.IPrinterService.Stub.getDefaultImpl().printDocument(objects);
                    }
                    reply.readException();
                    com.talnora.smartposapi.core.dto.PrintResult _result;
                    // Same marker convention as getStatusOfPrinter: 0 gives null, any other value
                    // means a PrintResult follows.
                    if (reply.readInt() != 0) {
                        _result = com.talnora.smartposapi.core.dto.PrintResult.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public com.talnora.smartposapi.core.dto.ExtendedPrinterStatus getExtendedStatusOfPrinter() throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getExtendedStatusOfPrinter, data, reply, 0) && com.talnora.smartposapi.core.aidl.printer.IPrinterService.Stub.getDefaultImpl() != null) {
                        return com.talnora.smartposapi.core.aidl.printer.IPrinterService.Stub.getDefaultImpl().getExtendedStatusOfPrinter();
                    }
                    reply.readException();
                    com.talnora.smartposapi.core.dto.ExtendedPrinterStatus _result;
                    // The marker decides whether an ExtendedPrinterStatus is decoded or null is
                    // returned.
                    if (reply.readInt() != 0) {
                        _result = com.talnora.smartposapi.core.dto.ExtendedPrinterStatus.CREATOR.createFromParcel(reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Throws once a default is set, even if impl is null. Otherwise it stores a non-null impl
         * and returns true, or returns false for null.
         */
        public static boolean setDefaultImpl(com.talnora.smartposapi.core.aidl.printer.IPrinterService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.talnora.smartposapi.core.aidl.printer.IPrinterService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    void registerPrinterListener(com.talnora.smartposapi.core.aidl.printer.IPrinterListener listener) throws android.os.RemoteException;

    void unregisterPrinterListener(com.talnora.smartposapi.core.aidl.printer.IPrinterListener listener) throws android.os.RemoteException;

    com.talnora.smartposapi.core.dto.PrinterStatus getStatusOfPrinter() throws android.os.RemoteException;

    int getMaxCharactersPerLine(com.talnora.smartposapi.core.dto.PrintLineObject printLine) throws android.os.RemoteException;

    com.talnora.smartposapi.core.dto.PrintResult printDocument(java.util.List<com.talnora.smartposapi.core.dto.PrintObject> objects) throws android.os.RemoteException;

    com.talnora.smartposapi.core.dto.ExtendedPrinterStatus getExtendedStatusOfPrinter() throws android.os.RemoteException;

    /**
     * The listener methods do nothing, the three object getters return null,
     * getMaxCharactersPerLine returns 0, and asBinder returns null.
     */
    class Default implements IPrinterService {
        @Override
        public void registerPrinterListener(com.talnora.smartposapi.core.aidl.printer.IPrinterListener listener) throws android.os.RemoteException {
        }

        @Override
        public void unregisterPrinterListener(com.talnora.smartposapi.core.aidl.printer.IPrinterListener listener) throws android.os.RemoteException {
        }

        @Override
        public com.talnora.smartposapi.core.dto.PrinterStatus getStatusOfPrinter() throws android.os.RemoteException {
            return null;
        }

        @Override
        public int getMaxCharactersPerLine(com.talnora.smartposapi.core.dto.PrintLineObject printLine) throws android.os.RemoteException {
            return 0;
        }

        @Override
        public com.talnora.smartposapi.core.dto.PrintResult printDocument(java.util.List<com.talnora.smartposapi.core.dto.PrintObject> objects) throws android.os.RemoteException {
            return null;
        }

        @Override
        public com.talnora.smartposapi.core.dto.ExtendedPrinterStatus getExtendedStatusOfPrinter() throws android.os.RemoteException {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
