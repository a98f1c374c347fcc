/*
 * Defines a three-call binder interface and its marshalling. On the calling side, asInterface
 * returns the local Stub when the binder lives in this process; otherwise it returns a Proxy that
 * writes the interface token and arguments into a Parcel and transacts. On the serving side,
 * Stub.onTransact checks the token, reads the arguments in the same order, invokes the
 * implementation and writes the reply. Proxy writes and Stub reads must keep identical order and
 * types, or values are misread.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICommandInterface extends IInterface {


    public String sendCommand(String commandName, int commandId, String param)
            throws RemoteException;

    public void dispatchCommand(String command) throws RemoteException;

    public int getStatus() throws RemoteException;

    public abstract class Stub extends Binder implements ICommandInterface {

        private static final String DESCRIPTOR = "com.tortemex.news2.commend.ICommandInterface";

        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION shared by Stub and Proxy;
         * renumbering one side without the other routes calls to the wrong method.
         */
        static final int TRANSACTION_sendCommand = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_dispatchCommand = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getStatus = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            // Registering the descriptor lets queryLocalInterface in this process return this
            // object, so asInterface skips parceling for same-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICommandInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICommandInterface))) {
                return ((ICommandInterface) iin);
            }
            // Any other binder is wrapped in a Proxy, while a null binder gives null.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            String commandName;
            int commandId;
            String param;
            String result;
            String command;
            int status;

            switch (code) {
                // INTERFACE_TRANSACTION answers with the descriptor, so a caller can check which
                // interface it is bound to.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_sendCommand: {
                    // enforceInterface rejects a parcel whose leading token differs from
                    // DESCRIPTOR, matching writeInterfaceToken on the Proxy side.
                    data.enforceInterface(DESCRIPTOR);
                    commandName = data.readString();
                    commandId = data.readInt();
                    param = data.readString();
                    result = this.sendCommand(commandName, commandId, param);
                    // writeNoException must come before the result, because the Proxy calls
                    // readException before it reads the string.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_dispatchCommand: {
                    data.enforceInterface(DESCRIPTOR);
                    command = data.readString();
                    this.dispatchCommand(command);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    status = this.getStatus();
                    reply.writeNoException();
                    reply.writeInt(status);
                    return true;
                }
            }
            // Codes not listed here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements ICommandInterface {

            private IBinder binder;

            Proxy(IBinder obj) {
                binder = obj;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public String sendCommand(String commandName, int commandId, String param)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(commandName);
                    data.writeInt(commandId);
                    data.writeString(param);
                    // Flags 0 makes this a synchronous call: transact waits for the reply parcel
                    // to be filled before readException runs.
                    binder.transact(TRANSACTION_sendCommand, data, reply, 0);
                    // readException rethrows any exception the service wrote in place of
                    // writeNoException.
                    reply.readException();
                    result = reply.readString();
                } finally {
                    // Both parcels return to the pool in finally, including when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void dispatchCommand(String command) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(command);
                    binder.transact(TRANSACTION_dispatchCommand, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int status;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    binder.transact(TRANSACTION_getStatus, data, reply, 0);
                    reply.readException();
                    status = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return status;
            }
        }
    }

}
