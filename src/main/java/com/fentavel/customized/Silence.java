/*
 * Defines a Binder IPC contract of four calls: two that send one string and get an int back, one
 * that sends nothing and gets an int, and one that returns a boolean. Stub is the receiving side:
 * onTransact checks the interface token, calls the matching abstract method, then writes an
 * exception header and the result. Proxy is the calling side and writes each request in the same
 * order that Stub reads it, then reads the reply in the order Stub wrote it. asInterface chooses
 * between the in-process object and a Proxy, so callers always code against Silence alone.
 */
package com.fentavel.customized;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method may throw RemoteException because a call through Proxy crosses a process boundary
 * and can fail in transport.
 */
public interface Silence extends IInterface {
    int runInstall(String path) throws RemoteException;

    int runUninstall(String packageName) throws RemoteException;

    int queryInstallStatus() throws RemoteException;

    boolean isAppSignature() throws RemoteException;

    public abstract static class Stub extends Binder implements Silence {
        /**
         * Written as the first item of each request and checked by the receiver, so both ends must
         * use the identical string.
         */
        private static final String DESCRIPTOR = "com.fentavel.customized.Silence";

        /**
         * The Stub switch and every Proxy method share these codes, so a code must stay the same
         * on both ends of a connection or calls reach the wrong method.
         */
        static final int TRANSACTION_isAppSignature = 4;
        static final int TRANSACTION_queryInstallStatus = 3;
        static final int TRANSACTION_runInstall = 1;
        static final int TRANSACTION_runUninstall = 2;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static Silence asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // A same-process binder gives back the implementation itself, so calls run
                // directly without parceling; any other binder is wrapped in a Proxy that marshals
                // each call.
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                return (localInterface != null && localInterface instanceof Silence) ? (Silence) localInterface : new Stub.Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The descriptor query is answered without enforceInterface because the caller is
                // asking which interface this is.
                case INTERFACE_TRANSACTION:

                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_runInstall:  // 1

                    // enforceInterface consumes the token written by writeInterfaceToken and
                    // throws if it does not match, so the string read next lines up with the
                    // string the Proxy wrote after the token.
                    data.enforceInterface(DESCRIPTOR);
                    int installResult = this.runInstall(data.readString());
                    // The exception header must come before the result because Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(installResult);
                    return true;
                case TRANSACTION_runUninstall:
                    data.enforceInterface(DESCRIPTOR);
                    int uninstallResult = this.runUninstall(data.readString());
                    reply.writeNoException();
                    reply.writeInt(uninstallResult);
                    return true;
                case TRANSACTION_queryInstallStatus:
                    data.enforceInterface(DESCRIPTOR);
                    int status = this.queryInstallStatus();
                    reply.writeNoException();
                    reply.writeInt(status);
                    return true;
                case TRANSACTION_isAppSignature:
                    data.enforceInterface(DESCRIPTOR);
                    boolean appSignature = this.isAppSignature();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0; Proxy treats any nonzero value as
                    // true.
                    reply.writeInt(appSignature ? 1 : 0);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling rather than failing here.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements Silence {
            /**
             * Binder of the remote object; every call is sent through it, and asBinder returns it.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public int runInstall(String path) throws RemoteException {
                // Both parcels come from the shared pool, and the finally block returns them even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    // Flags 0 make this a blocking two-way call, so reply is filled in before
                    // transact returns.
                    this.remote.transact(TRANSACTION_runInstall, data, reply, 0);
                    // Rethrows an exception recorded by the remote side, so result is read only
                    // after a normal reply.
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int runUninstall(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    this.remote.transact(TRANSACTION_runUninstall, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int queryInstallStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent, since this call takes no arguments.
                    this.remote.transact(TRANSACTION_queryInstallStatus, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public boolean isAppSignature() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_isAppSignature, data, reply, 0);
                    reply.readException();
                    // For example, a reply int of 1 gives true and 0 gives false.
                    result = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
