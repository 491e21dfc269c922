/*
 * Defines a Binder IPC contract for a chip card reader: reading a card UID or eID data, opening
 * the reader with a timeout, exchanging APDU commands and closing it. On the calling side,
 * asInterface wraps a remote IBinder in Proxy, which writes the interface token and arguments into
 * a Parcel, issues a transact with one of five codes, then reads an exception marker and a 0/1
 * presence flag before unparceling the result. On the serving side, Stub.onTransact checks the
 * token, reads the arguments in the same order, calls the subclass implementation and writes the
 * reply in that same format. If transact returns false and an implementation was registered
 * through setDefaultImpl, the proxy delegates the call to it instead. Default returns null or does
 * nothing for every method.
 */
package com.talnora.smartposapi.core.aidl.chipcardreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.talnora.smartposapi.core.dto.cardreader.ApduResponse;
import com.talnora.smartposapi.core.dto.cardreader.CardOpenResult;
import com.talnora.smartposapi.core.dto.cardreader.CardReadResult;

public interface IChipCardReaderService extends IInterface
{


  public static abstract class Stub extends Binder implements IChipCardReaderService
  {

    /**
     * Interface token written by every proxy call and checked with enforceInterface by the stub;
     * both sides must use the same string or the call is rejected.
     */
    private static final String DESCRIPTOR = "com.talnora.smartposapi.core.aidl.chipcardreader.IChipCardReaderService";

    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION, so readUID is +0 and closeCardReader is +4;
     * caller and service must agree on every number, or a call is routed to the wrong method.
     */
    static final int TRANSACTION_readUID = (FIRST_CALL_TRANSACTION+0);
    static final int TRANSACTION_readEidData = (FIRST_CALL_TRANSACTION+1);
    static final int TRANSACTION_openCardReader = (FIRST_CALL_TRANSACTION+2);
    static final int TRANSACTION_sendAPDU = (FIRST_CALL_TRANSACTION+3);
    static final int TRANSACTION_closeCardReader = (FIRST_CALL_TRANSACTION+4);
    public Stub()
    {
      // Registers this object under DESCRIPTOR so queryLocalInterface can hand it straight back to
      // callers in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }


    /**
     * Returns null for a null binder, the local object itself when the binder is in-process and
     * implements this interface, and otherwise a Proxy that marshals each call through transact.
     */
    public static IChipCardReaderService asInterface(IBinder iBinder)
    {
      if ((iBinder==null)) {
        return null;
      }
      IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
      if (((iInterface!=null)&&(iInterface instanceof IChipCardReaderService))) {
        return ((IChipCardReaderService)iInterface);
      }
      return new IChipCardReaderService.Stub.Proxy(iBinder);
    }

    @Override
    public IBinder asBinder()
    {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
      // Each case reads arguments in exactly the order Proxy wrote them; any mismatch would
      // misread the rest of the parcel.
      switch (code)
      {
        // Descriptor queries are answered without checking a token.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_readUID:
        {
          data.enforceInterface(DESCRIPTOR);
          CardReadResult registerCardId = this.readUID();
          // The no-exception marker must come first because the proxy calls readException before
          // anything else; it is followed by 1 and the parcelled result, or by 0 alone when the
          // result is null.
          reply.writeNoException();
          if ((registerCardId!=null)) {
            reply.writeInt(1);
            registerCardId.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_readEidData:
        {
          data.enforceInterface(DESCRIPTOR);
          String _arg0;
          _arg0 = data.readString();
          CardReadResult registerCardId = this.readEidData(_arg0);
          reply.writeNoException();
          if ((registerCardId!=null)) {
            reply.writeInt(1);
            registerCardId.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_openCardReader:
        {
          data.enforceInterface(DESCRIPTOR);
          long _arg0;
          _arg0 = data.readLong();
          CardOpenResult openCardReader = this.openCardReader(_arg0);
          reply.writeNoException();
          if ((openCardReader!=null)) {
            reply.writeInt(1);
            openCardReader.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_sendAPDU:
        {
          data.enforceInterface(DESCRIPTOR);
          byte[] _arg0;
          // Reads the length-prefixed array written by writeByteArray, so a null array sent by the
          // proxy arrives here as null.
          _arg0 = data.createByteArray();
          int _arg1;
          _arg1 = data.readInt();
          boolean _arg2;
          // The boolean travels as an int; any nonzero value is true, matching the 1 or 0 the
          // proxy writes.
          _arg2 = (0!=data.readInt());
          ApduResponse sendAPDU = this.sendAPDU(_arg0, _arg1, _arg2);
          reply.writeNoException();
          if ((sendAPDU!=null)) {
            reply.writeInt(1);
            sendAPDU.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_closeCardReader:
        {
          data.enforceInterface(DESCRIPTOR);
          this.closeCardReader();
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Codes not listed here fall through to Binder's own handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    /**
     * Each method obtains two pooled Parcels and recycles them in finally, so they are returned
     * even when transact or readException throws.
     */
    private static class Proxy implements IChipCardReaderService
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        mRemote = remote;
      }


      @Override
      public IBinder asBinder()
      {
        return mRemote;
      }

      /**
       * Returns the same token that every call writes first.
       */
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      @Override
      public CardReadResult readUID() throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        CardReadResult registerCardId;
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          // Flags 0 make this a blocking two-way call; a false status means the remote did not
          // handle the code, and if a default implementation is registered it answers instead of
          // the reply being read.
          boolean _status = mRemote.transact(Stub.TRANSACTION_readUID, data, reply, 0);
          if ((!_status && (Stub.getDefaultImpl() != null))) {
            return Stub.getDefaultImpl().readUID();
          }
          // Rethrows any exception the service wrote, before the result is read.
          reply.readException();
          // A 0 flag means the service returned null, so null is returned here too.
          if ((0!=reply.readInt())) {
            registerCardId = CardReadResult.CREATOR.createFromParcel(reply);
          } else {
            registerCardId = null;
          }
        }
        finally {
          reply.recycle();
          data.recycle();
        }
        return registerCardId;
      }

      @Override
      public CardReadResult readEidData(String timeOut) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        CardReadResult _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(timeOut);
          boolean _status = mRemote.transact(Stub.TRANSACTION_readEidData, _data, _reply, 0);
          if ((!_status && (Stub.getDefaultImpl() != null))) {
            return Stub.getDefaultImpl().readEidData(timeOut);
          }
          _reply.readException();
          if ((0!=_reply.readInt())) {
            _result = CardReadResult.CREATOR.createFromParcel(_reply);
          } else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public CardOpenResult openCardReader(long timeOut) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        CardOpenResult _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeLong(timeOut);
          boolean _status = mRemote.transact(Stub.TRANSACTION_openCardReader, _data, _reply, 0);
          if ((!_status && (Stub.getDefaultImpl() != null))) {
            return Stub.getDefaultImpl().openCardReader(timeOut);
          }
          _reply.readException();
          if ((0!=_reply.readInt())) {
            _result = CardOpenResult.CREATOR.createFromParcel(_reply);
          } else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public ApduResponse sendAPDU(byte[] apduData, int retry, boolean display) throws RemoteException
      {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        ApduResponse _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(apduData);
          _data.writeInt(retry);
          // Encoded as 1 for true and 0 for false, which onTransact decodes with a nonzero test.
          _data.writeInt(((display)?(1):(0)));
          boolean _status = mRemote.transact(Stub.TRANSACTION_sendAPDU, _data, _reply, 0);
          if ((!_status && (Stub.getDefaultImpl() != null))) {
            return Stub.getDefaultImpl().sendAPDU(apduData, retry, display);
          }
          _reply.readException();
          if ((0!=_reply.readInt())) {
            _result = ApduResponse.CREATOR.createFromParcel(_reply);
          } else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }

      @Override
      public void closeCardReader() throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          boolean _status = mRemote.transact(Stub.TRANSACTION_closeCardReader, data, reply, 0);
          if ((!_status && (Stub.getDefaultImpl() != null))) {
            // A void call has nothing to return, so the method exits right after delegating;
            // finally still recycles both parcels.
            Stub.getDefaultImpl().closeCardReader();
            return;
          }
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }

      /**
       * Shared static fallback read by every proxy through getDefaultImpl; it is set through
       * setDefaultImpl.
       */
      public static IChipCardReaderService sDefaultImpl;
    }


    /**
     * Accepts only the first non-null implementation: once one is set, any further call throws
     * IllegalStateException, while passing null returns false and leaves it unset so a later call
     * can still set it.
     */
    public static boolean setDefaultImpl(IChipCardReaderService impl) {
      if (IChipCardReaderService.Stub.Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null) {
        IChipCardReaderService.Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }

    /**
     * Get the default implementation of this interface.
     *
     * @see #setDefaultImpl(IChipCardReaderService)
     */
    public static IChipCardReaderService getDefaultImpl() {
      return IChipCardReaderService.Stub.Proxy.sDefaultImpl;
    }
  }

  /**
   * Each result may be null, because the proxy maps a 0 presence flag to null.
   */
  public CardReadResult readUID() throws RemoteException;

  /**
   * The String is passed to the service unchanged.
   */
  public CardReadResult readEidData(String registryType)
          throws RemoteException;

  public CardOpenResult openCardReader(long timeOut) throws RemoteException;

  /**
   * The int is sent as-is; Proxy and Default name this parameter retry.
   */
  public ApduResponse sendAPDU(byte[] apduData, int timeOut, boolean display)
          throws RemoteException;

  /**
   * Sends no arguments and only waits for the exception marker in the reply.
   */
  public void closeCardReader() throws RemoteException;

  /**
   * Returns null for every result and a null binder, so it can serve as the fallback registered
   * with setDefaultImpl.
   */
  class Default implements IChipCardReaderService
  {

    @Override
    public CardReadResult readUID() throws RemoteException
    {
      return null;
    }

    @Override
    public CardReadResult readEidData(String timeOut) throws RemoteException
    {
      return null;
    }

    @Override
    public CardOpenResult openCardReader(long timeOut) throws RemoteException
    {
      return null;
    }

    @Override
    public ApduResponse sendAPDU(byte[] apduData, int retry, boolean display) throws RemoteException
    {
      return null;
    }

    @Override
    public void closeCardReader() throws RemoteException
    {

    }

    @Override
    public IBinder asBinder()
    {
      return null;
    }
  }
}
