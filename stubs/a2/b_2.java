package a2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Stand-in for the built-in printer library's binder proxy: a, the service's binder; b, the
 * transaction table of the device's model (from c.a); b(), the printer's status.
 */
public final class b_2 implements IWoyouService {

    public IBinder a;
    public int[] b;

    @Override
    public IBinder asBinder() {
        return a;
    }

    public int b() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("woyou.aidlservice.jiuiv5.IWoyouService");
            a.transact(b[0], data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
