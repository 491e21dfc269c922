/*
 * Stand-in for the Payten ECR service AIDL interface (com.payten.service.PaytenAidlInterface), which no registry
 * serves: the app binds to the Payten service and hands it ECR requests (JSON) through ecrResponse.
 * A service stand-in extends Stub; asInterface returns the Stub the binder carries.
 */
package com.payten.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface PaytenAidlInterface extends IInterface {

    void ecrResponse(String request) throws RemoteException;

    abstract class Stub extends Binder implements PaytenAidlInterface {

        private static final String DESCRIPTOR = "com.payten.service.PaytenAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PaytenAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return (PaytenAidlInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
