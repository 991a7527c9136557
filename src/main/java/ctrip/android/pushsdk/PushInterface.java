/*
 * Defines a Binder IPC contract with three calls: set the push server's address and port, register
 * a client ID, and switch logging. Stub is the service-side base class; a subclass implements the
 * three methods, and onTransact unpacks each Parcel by transaction code in the same order that
 * Proxy2 packs it. asInterface returns the local object when caller and service share a process;
 * otherwise it wraps the binder in Proxy2, which marshals every call. The descriptor string, the
 * argument order and the codes must match on both sides, or the calls fail or are misread.
 */
package ctrip.android.pushsdk;

public interface PushInterface extends android.os.IInterface
{
    public abstract void setServerConfig(String pushIP, int pushPort) throws android.os.RemoteException;
    public abstract void registerApp(String clientID) throws android.os.RemoteException;
    public abstract void enableLog(boolean logFlag) throws android.os.RemoteException;

    public abstract static class Stub extends android.os.Binder implements PushInterface {
        public Stub() {
            // Registers this object under the descriptor, so that queryLocalInterface in
            // asInterface finds it when called in the same process.
            this.attachInterface(this, "ctrip.android.pushsdk.PushInterface");
        }

        /**
         * A null binder gives null. A binder from the same process gives the implementation
         * itself, with no parceling. Anything else gets a new Proxy2.
         */
        public static PushInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("ctrip.android.pushsdk.PushInterface");
            if (((iin != null) && (iin instanceof PushInterface))) {
                return ((PushInterface) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the same string the other cases
                // enforce.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("ctrip.android.pushsdk.PushInterface");
                    return true;
                }
                case TRANSACTION_setServerConfig: {
                    // enforceInterface checks the token that Proxy2 wrote with
                    // writeInterfaceToken. The fields are then read in the order they were
                    // written: the string first, then the int.
                    data.enforceInterface("ctrip.android.pushsdk.PushInterface");
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1 =data.readInt();
                    this.setServerConfig(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerApp: {
                    data.enforceInterface("ctrip.android.pushsdk.PushInterface");
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.registerApp(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_enableLog: {
                    data.enforceInterface("ctrip.android.pushsdk.PushInterface");
                    boolean _arg0;
                    // The boolean travels as an int. Any non-zero value reads as true, matching
                    // the 1 or 0 that Proxy2 writes.
                    _arg0 = (0 != data.readInt());
                    this.enableLog(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements PushInterface {
            private android.os.IBinder remote;

            Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }


            @Override
            public void setServerConfig(String pushIP, int pushPort) throws android.os.RemoteException {
                // Both Parcels come from the pool and are recycled in finally on every path,
                // including when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("ctrip.android.pushsdk.PushInterface");
                    _data.writeString(pushIP);
                    _data.writeInt(pushPort);
                    // Flag 0 makes the call synchronous, so it blocks until the service's
                    // onTransact returns. readException then rethrows any exception the service
                    // wrote into the reply.
                    remote.transact(Stub.TRANSACTION_setServerConfig, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerApp(String clientID) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("ctrip.android.pushsdk.PushInterface");
                    _data.writeString(clientID);
                    remote.transact(Stub.TRANSACTION_registerApp, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void enableLog(boolean logFlag) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("ctrip.android.pushsdk.PushInterface");
                    _data.writeInt((logFlag ? 1 : 0));
                    remote.transact(Stub.TRANSACTION_enableLog, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        //用作区分不同方法的id
        static final int TRANSACTION_setServerConfig = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * The codes are offsets 0, 1 and 2 from FIRST_CALL_TRANSACTION. Stub and Proxy2 both use
         * these constants, so changing one changes both sides together.
         */
        static final int TRANSACTION_registerApp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_enableLog = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }
}
