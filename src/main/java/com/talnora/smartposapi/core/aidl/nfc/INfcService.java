/*
 * Exposes NFC card operations as a Binder interface: reading a card UID, reading and writing data
 * from string arguments, and reading and writing Mifare sectors. A service subclasses Stub, and a
 * client passes the received IBinder to Stub.asInterface to get the local object or a Proxy. Each
 * Proxy method writes the interface token and its arguments into pooled Parcels, sends them under
 * its transaction code and rebuilds the result from the reply. onTransact reads the same fields in
 * the same order and writes the result back. Every result travels as a 1/0 presence flag followed
 * by the object, so a null result survives the trip.
 */
package com.talnora.smartposapi.core.aidl.nfc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talnora.smartposapi.core.dto.cardreader.CardReadResult;
import com.talnora.smartposapi.core.dto.cardreader.CardReadResultMifareSector;
import com.talnora.smartposapi.core.dto.cardreader.MifareSectorRequest;

public interface INfcService extends IInterface {
	public static abstract class Stub extends Binder implements INfcService {
		private static final String DESCRIPTOR = "com.talnora.smartposapi.core.aidl.nfc.INfcService";
		/**
		 * Proxy and onTransact share these codes, so they must stay in step; changing one side
		 * alone makes a call reach the wrong method or fall through to Binder's default handling.
		 */
		static final int TRANSACTION_readMifareSectors = 4;
		static final int TRANSACTION_readNfcData = 2;
		static final int TRANSACTION_readNfcUID = 1;
		static final int TRANSACTION_writeMifareSectors = 5;
		static final int TRANSACTION_writeNfcData = 3;

		public Stub() {
			// Registers this object under DESCRIPTOR so that asInterface can return it directly to
			// callers in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static INfcService asInterface(final IBinder binder) {
			if (binder == null) {
				return null;
			}
			// A match means no marshalling is needed; otherwise every call goes through a Proxy
			// over the remote binder.
			final IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (queryLocalInterface != null && queryLocalInterface instanceof INfcService) {
				return (INfcService) queryLocalInterface;
			}
			return new Proxy(binder);
		}

		public static boolean setDefaultImpl(final INfcService nfcService) {
			// The fallback is one static slot for the whole process. A second registration throws,
			// and a null argument leaves the slot empty and returns false.
			if (Proxy.sDefaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if (nfcService != null) {
				Proxy.sDefaultImpl = nfcService;
				return true;
			}
			return false;
		}

		public static INfcService getDefaultImpl() {
			return Proxy.sDefaultImpl;
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
			switch (code) {
			// Taken only for codes that no case matches, even though it is written first.
			default:
				return super.onTransact(code, data, reply, flags);
			// interface descriptor request
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_writeMifareSectors: {
				// Throws SecurityException unless the caller wrote DESCRIPTOR as its interface
				// token.
				data.enforceInterface(DESCRIPTOR);
				MifareSectorRequest mifareSectorRequest;
				// A leading 1 means a MifareSectorRequest follows; 0 means the proxy was given
				// null, and the implementation receives null.
				if (data.readInt() != 0) {
					mifareSectorRequest = MifareSectorRequest.CREATOR.createFromParcel(data);
				} else {
					mifareSectorRequest = null;
				}
				final CardReadResult writeMifareSectors = this.writeMifareSectors(mifareSectorRequest);
				reply.writeNoException();
				if (writeMifareSectors != null) {
					reply.writeInt(1);
					// The flag value 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks
					// the object as a return value. The 1 written just before it is the presence
					// flag the proxy checks.
					writeMifareSectors.writeToParcel(reply, 1);
					return true;
				}
				reply.writeInt(0);
				return true;
			}
			case TRANSACTION_readMifareSectors: {
				data.enforceInterface(DESCRIPTOR);
				MifareSectorRequest mifareSectorRequest2;
				if (data.readInt() != 0) {
					mifareSectorRequest2 = MifareSectorRequest.CREATOR.createFromParcel(data);
				} else {
					mifareSectorRequest2 = null;
				}
				// This call returns the sector-specific type, while writeMifareSectors returns a
				// plain CardReadResult, so each proxy method must rebuild its result with the
				// matching CREATOR.
				final CardReadResultMifareSector mifareSectors = this.readMifareSectors(mifareSectorRequest2);
				reply.writeNoException();
				if (mifareSectors != null) {
					reply.writeInt(1);
					mifareSectors.writeToParcel(reply, 1);
					return true;
				}
				reply.writeInt(0);
				return true;
			}
			case TRANSACTION_writeNfcData:
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates arguments left to right, so the first string read becomes input
				// and the second becomes value, matching the order in which Proxy.writeNfcData
				// writes them.
				final CardReadResult writeNfcData = this.writeNfcData(data.readString(), data.readString());
				reply.writeNoException();
				if (writeNfcData != null) {
					reply.writeInt(1);
					writeNfcData.writeToParcel(reply, 1);
					return true;
				}
				reply.writeInt(0);
				return true;
			case TRANSACTION_readNfcData:
				data.enforceInterface(DESCRIPTOR);
				// Parcel strings may be null, so a null input written by the proxy arrives here as
				// null.
				final CardReadResult nfcData = this.readNfcData(data.readString());
				reply.writeNoException();
				if (nfcData != null) {
					reply.writeInt(1);
					nfcData.writeToParcel(reply, 1);
					return true;
				}
				reply.writeInt(0);
				return true;
			case TRANSACTION_readNfcUID:
				data.enforceInterface(DESCRIPTOR);
				// Only the interface token is sent for this code, so nothing else is read from
				// data.
				final CardReadResult nfcUID = this.readNfcUID();
				reply.writeNoException();
				if (nfcUID != null) {
					reply.writeInt(1);
					nfcUID.writeToParcel(reply, 1);
					return true;
				}
				reply.writeInt(0);
				return true;
			}
		}

		private static class Proxy implements INfcService {
			/**
			 * Static, so one fallback serves every Proxy of this interface in the process.
			 */
			public static INfcService sDefaultImpl;
			private IBinder mRemote;

			Proxy(final IBinder mRemote) {
				this.mRemote = mRemote;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return Stub.DESCRIPTOR;
			}

			public CardReadResult readNfcUID() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					// A false return from transact means the code was not handled on the far side;
					// only then, and only with a registered default, is the result produced
					// locally.
					if (!this.mRemote.transact(Stub.TRANSACTION_readNfcUID, data, reply, 0) && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().readNfcUID();
					}
					// Rethrows an exception the service wrote instead of the no-exception header,
					// so the result is read only after a clean reply.
					reply.readException();
					CardReadResult cardReadResult;
					// 0 means the service returned null; 1 means a CardReadResult follows in the
					// reply.
					if (reply.readInt() != 0) {
						cardReadResult = CardReadResult.CREATOR.createFromParcel(reply);
					} else {
						cardReadResult = null;
					}
					return cardReadResult;
				} finally {
					// The pooled Parcels are returned in finally so that they are released on the
					// fallback return and when an exception is thrown.
					reply.recycle();
					data.recycle();
				}
			}

			public CardReadResult readNfcData(final String input) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					// A null input is carried through as a null string and read back as null by
					// onTransact.
					data.writeString(input);
					if (!this.mRemote.transact(Stub.TRANSACTION_readNfcData, data, reply, 0) && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().readNfcData(input);
					}
					reply.readException();
					CardReadResult cardReadResult;
					if (reply.readInt() != 0) {
						cardReadResult = CardReadResult.CREATOR.createFromParcel(reply);
					} else {
						cardReadResult = null;
					}
					return cardReadResult;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public CardReadResult writeNfcData(final String input, final String value) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					data.writeString(input);
					data.writeString(value);
					// The fallback gets the original arguments, not anything read from the
					// parcels.
					if (!this.mRemote.transact(Stub.TRANSACTION_writeNfcData, data, reply, 0) && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().writeNfcData(input, value);
					}
					reply.readException();
					CardReadResult cardReadResult;
					if (reply.readInt() != 0) {
						cardReadResult = CardReadResult.CREATOR.createFromParcel(reply);
					} else {
						cardReadResult = null;
					}
					return cardReadResult;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public CardReadResultMifareSector readMifareSectors(final MifareSectorRequest mifareSectorRequest) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					// Writes the same 1/0 presence flag that onTransact reads before deciding
					// whether to build a MifareSectorRequest.
					if (mifareSectorRequest != null) {
						data.writeInt(1);
						mifareSectorRequest.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					if (!this.mRemote.transact(Stub.TRANSACTION_readMifareSectors, data, reply, 0) && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().readMifareSectors(mifareSectorRequest);
					}
					reply.readException();
					CardReadResultMifareSector cardReadResultMifareSector;
					if (reply.readInt() != 0) {
						// Uses the sector CREATOR because onTransact wrote a
						// CardReadResultMifareSector for this code.
						cardReadResultMifareSector = CardReadResultMifareSector.CREATOR.createFromParcel(reply);
					} else {
						cardReadResultMifareSector = null;
					}
					return cardReadResultMifareSector;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public CardReadResult writeMifareSectors(final MifareSectorRequest mifareSectorRequest) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					if (mifareSectorRequest != null) {
						data.writeInt(1);
						mifareSectorRequest.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Same fallback rule as the other calls: local handling only when transact
					// reports the code unhandled and a default exists.
					if (!this.mRemote.transact(Stub.TRANSACTION_writeMifareSectors, data, reply, 0) && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().writeMifareSectors(mifareSectorRequest);
					}
					reply.readException();
					CardReadResult cardReadResult;
					// Even though the request is a sector request, the reply for a write holds a
					// plain CardReadResult.
					if (reply.readInt() != 0) {
						cardReadResult = CardReadResult.CREATOR.createFromParcel(reply);
					} else {
						cardReadResult = null;
					}
					return cardReadResult;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	CardReadResultMifareSector readMifareSectors(MifareSectorRequest request) throws RemoteException;

	CardReadResult readNfcData(String input) throws RemoteException;

	CardReadResult readNfcUID() throws RemoteException;

	CardReadResult writeMifareSectors(MifareSectorRequest request) throws RemoteException;

	CardReadResult writeNfcData(String input, String value) throws RemoteException;

	/**
	 * Returns null from every method and has no binder behind it. Any implementation can be
	 * registered with setDefaultImpl, so callers of a fallback must cope with null results.
	 */
	public class Default implements INfcService {
		public CardReadResult readNfcUID() throws RemoteException {
			return null;
		}

		public IBinder asBinder() {
			return null;
		}

		public CardReadResultMifareSector readMifareSectors(final MifareSectorRequest mifareSectorRequest) throws RemoteException {
			return null;
		}

		public CardReadResult readNfcData(final String input) throws RemoteException {
			return null;
		}

		public CardReadResult writeMifareSectors(final MifareSectorRequest mifareSectorRequest) throws RemoteException {
			return null;
		}

		public CardReadResult writeNfcData(final String input, final String value) throws RemoteException {
			return null;
		}
	}
}
