/*
 * Carries feature-availability queries across an Android Binder boundary. A service subclasses
 * Stub and implements the two query methods. A client passes the IBinder it receives to
 * Stub.asInterface. It gets the service object itself when both share a process, or otherwise a
 * Proxy that packs each call into a Parcel, sends it under a transaction code and unpacks the
 * reply. For each code, both sides must write and read the same fields in the same order.
 */
package com.talnora.smartposapi.core.aidl.featurecheck;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talnora.smartposapi.core.dto.Feature;

import java.util.List;

public interface IFeatureCheckService extends IInterface {
	public static abstract class Stub extends Binder implements IFeatureCheckService {
		private static final String DESCRIPTOR = "com.talnora.smartposapi.core.aidl.featurecheck.IFeatureCheckService";
		/**
		 * Proxy sends these codes and onTransact switches on them, so both must keep the same
		 * values.
		 */
		static final int TRANSACTION_getAvailableFeatures = 2;
		static final int TRANSACTION_isFeatureAvailable = 1;

		public Stub() {
			// Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
			// finds it when the caller is in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IFeatureCheckService asInterface(final IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A non-null local interface means the object lives in this process, so calls reach it
			// directly with no parceling; otherwise a Proxy wraps the remote binder.
			final IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
			if (queryLocalInterface != null && queryLocalInterface instanceof IFeatureCheckService) {
				return (IFeatureCheckService) queryLocalInterface;
			}
			return new Proxy(obj);
		}

		public static boolean setDefaultImpl(final IFeatureCheckService featureCheckService) {
			// One static slot is shared by every Proxy of this interface. Once it is filled, a
			// second call throws, and a null argument leaves it empty and returns false.
			if (Proxy.sDefaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if (featureCheckService != null) {
				Proxy.sDefaultImpl = featureCheckService;
				return true;
			}
			return false;
		}

		public static IFeatureCheckService getDefaultImpl() {
			return Proxy.sDefaultImpl;
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
			switch (code) {
			// Although it is listed first, a Java switch takes default only when no case matches,
			// so unknown codes go to Binder's own handling.
			default:
				return super.onTransact(code, data, reply, flags);
			// interface descriptor request
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_isFeatureAvailable:
				// Throws SecurityException if the interface token the caller wrote does not equal
				// DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				Feature feature;
				// A leading 1 means a Feature follows; 0 means the caller passed null, which
				// reaches isFeatureAvailable as null.
				if (data.readInt() != 0) {
					feature = Feature.CREATOR.createFromParcel(data);
				} else {
					feature = null;
				}
				final boolean featureAvailable = this.isFeatureAvailable(feature);
				// The no-exception header is what Proxy.readException consumes before it reads the
				// boolean, which is sent as 1 or 0.
				reply.writeNoException();
				reply.writeInt(featureAvailable ? 1 : 0);
				return true;
			case TRANSACTION_getAvailableFeatures:
				data.enforceInterface(DESCRIPTOR);
				final List<Feature> availableFeatures = this.getAvailableFeatures();
				reply.writeNoException();
				// A null list is written with length -1, and createTypedArrayList on the proxy
				// side turns that back into null.
				reply.writeTypedList(availableFeatures);
				return true;
			}
		}

		private static class Proxy implements IFeatureCheckService {
			public static IFeatureCheckService sDefaultImpl;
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

			public boolean isFeatureAvailable(final Feature feature) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					if (feature != null) {
						data.writeInt(1);
						feature.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// transact returns false when the far side did not handle the code. Only then,
					// and only if a default is registered, is the call answered locally with the
					// original argument.
					if (!this.mRemote.transact(Stub.TRANSACTION_isFeatureAvailable, data, reply, 0) && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().isFeatureAvailable(feature);
					}
					// Rethrows any exception the service wrote in place of writeNoException.
					reply.readException();
					boolean available = false;
					if (reply.readInt() != 0) {
						available = true;
					}
					return available;
				} finally {
					// Both Parcels come from a shared pool and go back to it here on every path,
					// including early returns and exceptions, so they must not be used afterwards.
					reply.recycle();
					data.recycle();
				}
			}

			public List<Feature> getAvailableFeatures() throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(Stub.DESCRIPTOR);
					if (!this.mRemote.transact(Stub.TRANSACTION_getAvailableFeatures, data, reply, 0) && Stub.getDefaultImpl() != null) {
						return Stub.getDefaultImpl().getAvailableFeatures();
					}
					reply.readException();
					return reply.createTypedArrayList(Feature.CREATOR);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

	boolean isFeatureAvailable(Feature feature) throws RemoteException;

	List<Feature> getAvailableFeatures() throws RemoteException;

	/**
	 * Answers every call with false or null and has no binder behind it, so asBinder returns null.
	 */
	public class Default implements IFeatureCheckService {
		public IBinder asBinder() {
			return null;
		}

		public boolean isFeatureAvailable(final Feature feature) throws RemoteException {
			return false;
		}

		public List<Feature> getAvailableFeatures() throws RemoteException {
			return null;
		}
	}
}
