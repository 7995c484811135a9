package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.Parcel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the built-in printer's service on the device, which cannot be had here: a binder
 * that answers the status it holds to any status query and keeps each chunk that transaction 11
 * sends. The start and the tests bind it in place of the device's service.
 */
public final class PrinterDevice extends Binder {

    public volatile int status = 1;
    public final List<byte[]> chunks = new CopyOnWriteArrayList<>();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface("woyou.aidlservice.jiuiv5.IWoyouService");
        reply.writeNoException();
        if (code == 11) {
            chunks.add(data.createByteArray());
        } else {
            reply.writeInt(status);
        }
        return true;
    }
}
