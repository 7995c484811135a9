/*
 * Runs one of three printer or camera jobs as a Function0, picked by kind. Kind 0 calls open with
 * the String argument, closes what it returns, and returns TRUE when neither step throws. Kind 1
 * sends a byte array to the printer service, binding and waiting for PrinterConnection when
 * needed, and otherwise writes to the device named "InnerPrinter". Any other kind checks camera
 * stream use cases and returns a Boolean. Every throwable, checked or not, leaves invoke unchanged
 * through rethrowUnchecked.
 */
package app.notify;

import D.S0_2;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.os.Parcel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import q.i0_2;

import r.j_2;

import woyou.aidlservice.jiuiv5.IWoyouService;

public final class PrinterTask implements Function0<Object> {

    public final int kind;
    public final Object target;
    public final Object argument;

    public PrinterTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        try {
            boolean supported = false;
            // Status defaults to 1, which matches none of the error codes below, so a status query
            // that throws lets printing go ahead.
            int status = 1;
            switch (this.kind) {
                case 0:
                    ((PrinterService) this.target).open((String) this.argument).close();
                    return Boolean.TRUE;
                case 1:
                    PrinterService service = (PrinterService) this.target;
                    byte[] bytes = (byte[]) this.argument;
                    IWoyouService woyou = service.service;
                    if (woyou == null) {
                        if (service.isAvailable()) {
                            // A fresh latch is installed before binding, so PrinterConnection
                            // counts down the latch this call waits on.
                            CountDownLatch latch = service.connectLatch = new CountDownLatch(1);
                            // Binds only once per PrinterService; when it is already bound, the
                            // call just waits for a connection that may still be pending.
                            if (!service.bound) {
                                try {
                                    Context context = service.context.getApplicationContext();
                                    PrinterConnection connection = service.connection;
                                    if (context == null || connection == null) {
                                        // Thrown here and caught just below, so a missing context
                                        // or connection counts as a failed bind.
                                        throw new a2.a_2("parameter must be not null!");
                                    }
                                    Intent intent = new Intent();
                                    intent.setPackage("woyou.aidlservice.jiuiv5");
                                    intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
                                    service.bound = context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
                                } catch (Exception e) {
                                    service.bound = false;
                                }
                                if (!service.bound) {
                                    woyou = null;
                                } else {
                                    // await returns after three seconds even when no connection
                                    // arrived; service.service is then read again and may still be
                                    // null, which leads to the device fallback.
                                    latch.await(3L, TimeUnit.SECONDS);
                                    woyou = service.service;
                                }
                            } else {
                                latch.await(3L, TimeUnit.SECONDS);
                                woyou = service.service;
                            }
                        } else {
                            woyou = null;
                        }

                    }
                    // Fallback: writes through the first device named "InnerPrinter", and
                    // throws when there is none.
                    if (woyou == null) {
                        Pair<String, String> printer = null;
                        Iterator<Pair<String, String>> it = service.getDevices().iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            Pair<String, String> next = it.next();
                            if ("InnerPrinter".equals(next.getSecond())) {
                                printer = next;
                                break;
                            }
                        }
                        if (printer == null) {
                            throw new IllegalStateException("Ce terminal n'expose pas d'imprimante intégrée");
                        }
                        service.write(printer.getFirst(), bytes);
                        return null;
                    }
                    try {
                        status = ((a2.b_2) woyou).b();
                    } catch (Exception e2) {
                    }
                    // Status codes 4, 5, 6 and 505 each stop the print with an
                    // IllegalStateException carrying that condition's message, and any other value
                    // lets the data be sent.
                    if (status == 4) {
                        throw new IllegalStateException("Imprimante intégrée : plus de papier");
                    }
                    if (status == 5) {
                        throw new IllegalStateException("Imprimante intégrée : surchauffe");
                    }
                    if (status == 6) {
                        throw new IllegalStateException("Imprimante intégrée : capot ouvert");
                    }
                    if (status == 505) {
                        throw new IllegalStateException("Ce terminal n'a pas d'imprimante");
                    }
                    // The data is sent in chunks of at most 16384 bytes.
                    int offset = 0;
                    // For example, 40000 bytes go out as blocks [0,16384), [16384,32768) and
                    // [32768,40000), the last holding 7232 bytes; an empty array sends nothing,
                    // although the status check above still ran.
                    while (offset < bytes.length) {
                        int end = Math.min(offset + 16384, bytes.length);
                        byte[] block = Arrays.copyOfRange(bytes, offset, end);
                        a2.b_2 proxy = (a2.b_2) woyou;
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            // Each block is written as the interface token, the byte array and a
                            // null binder, then sent with transaction code 11; readException
                            // rethrows an exception reported in the reply.
                            data.writeInterfaceToken("woyou.aidlservice.jiuiv5.IWoyouService");
                            data.writeByteArray(block);
                            data.writeStrongBinder(null);
                            proxy.a.transact(11, data, reply, 0);
                            reply.readException();
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                        offset = end;
                    }
                    return null;
                default:
                    i0_2 camera = (i0_2) this.target;
                    List<?> useCases = (List<?>) this.argument;
                    j_2 characteristics = camera.m;
                    // Throws if the camera's characteristics object is null.
                    Intrinsics.checkNotNullParameter(characteristics, "characteristicsCompat");
                    // Before API 33, or when the camera lists no use cases, the result stays
                    // false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        long[] available = characteristics.a(CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES);
                        if (available != null && available.length != 0) {
                            Set<Long> set = new HashSet<>();
                            for (long j : available) {
                                set.add(j);
                            }
                            supported = true;
                            // True only when every requested use case is in the available set; an
                            // empty request list with a non-empty available set gives true.
                            for (Object holder : useCases) {
                                if (!set.contains(((S0_2) holder).c.a())) {
                                    supported = false;
                                    break;
                                }
                            }
                        }
                    }
                    return supported;
            }
        } catch (Throwable thrown) {
            // InterruptedException from await and any other throwable reach the caller unchanged,
            // not wrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
