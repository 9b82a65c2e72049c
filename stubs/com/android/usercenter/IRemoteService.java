// Stand-in for the in-house AIDL interface com.android.usercenter.IRemoteService (not a published library).
// Written as the AIDL compiler would generate it: a Binder Stub and a Proxy for remote callers.
package com.android.usercenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {

    int getVersion() throws RemoteException;

    int getStatus() throws RemoteException;

    int getCount() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteService {
        private static final String DESCRIPTOR = "com.android.usercenter.IRemoteService";
        static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getCount = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteService) {
                return (IRemoteService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getVersion:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeInt(getVersion());
                    return true;
                case TRANSACTION_getStatus:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeInt(getStatus());
                    return true;
                case TRANSACTION_getCount:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeInt(getCount());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IRemoteService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int getVersion() throws RemoteException {
                return call(TRANSACTION_getVersion);
            }

            @Override
            public int getStatus() throws RemoteException {
                return call(TRANSACTION_getStatus);
            }

            @Override
            public int getCount() throws RemoteException {
                return call(TRANSACTION_getCount);
            }

            private int call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
