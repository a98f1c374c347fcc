/*
 * Defines a one-method Binder interface for reporting a download's state, with a Stub that
 * receives the call and a Proxy that sends it. A holder of an IBinder turns it into a
 * DownloadCallback with Stub.asInterface. In the same process that returns the local Stub, and
 * otherwise a Proxy. Proxy.onStateChanged writes the interface token, a presence flag and the
 * DownloadInfo into a Parcel and transacts. Stub.onTransact reads them back in the same order and
 * calls the subclass's onStateChanged, so both sides must agree on DESCRIPTOR and the transaction
 * code.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tortemex.news2.download.DownloadInfo;

public interface DownloadCallback extends IInterface {
    public static abstract class Stub extends Binder implements DownloadCallback {
        private static final String DESCRIPTOR = "com.tortemex.news2.download.ICallback";

        /**
         * This is the only code handled besides INTERFACE_TRANSACTION; Proxy sends it and
         * onTransact dispatches on it, so both must use the same value.
         */
        static final int TRANSACTION_onStateChanged = (IBinder.FIRST_CALL_TRANSACTION);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can return it directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static DownloadCallback asInterface(IBinder obj) {
            if (obj == null)
                return null;

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local match skips parceling entirely; any other binder is wrapped in a Proxy that
            // marshals each call.
            if (iin != null && iin instanceof DownloadCallback)
                return (DownloadCallback) iin;

            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStateChanged:
                    data.enforceInterface(DESCRIPTOR);
                    DownloadInfo info = null;
                    // A leading int of 0 means the sender passed null, and any other value means a
                    // DownloadInfo follows, mirroring what Proxy.onStateChanged writes.
                    if (0 != data.readInt()) {
                        info = DownloadInfo.CREATOR.createFromParcel(data);
                    }

                    onStateChanged(info);
                    reply.writeNoException();

                    return true;
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements DownloadCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onStateChanged(DownloadInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onStateChanged, data, reply, 0);

                    // Rethrows on this side any exception the receiving side wrote into the reply
                    // instead of writeNoException.
                    reply.readException();
                } finally {
                    // Parcels from obtain are recycled in finally so that a failed transact still
                    // returns them to the pool.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onStateChanged(DownloadInfo info) throws RemoteException;
}
