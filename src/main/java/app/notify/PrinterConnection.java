/*
 * Receives the binder of the bound printer service and publishes it to the owning PrinterService.
 * On connect it stores a service object in owner.service and counts down owner.connectLatch, which
 * releases a print call in PrinterTask that waits up to three seconds. On disconnect it clears
 * owner.service, so later prints see no service.
 */
package app.notify;

import a2.b_2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.sunmi.peripheral.printer.SystemPropertyUtil;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import woyou.aidlservice.jiuiv5.IWoyouService;

public final class PrinterConnection implements ServiceConnection {
    public final PrinterService owner;

    public PrinterConnection(PrinterService printerService) {
        this.owner = printerService;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // A null binder is ignored: neither the service nor the latch changes, so a waiting print
        // call runs until its timeout.
        if (iBinder != null) {
            int[][] tables = a2.c.a;
            IInterface queryLocalInterface = iBinder.queryLocalInterface("woyou.aidlservice.jiuiv5.IWoyouService");
            IWoyouService service;
            // A local interface of the expected type is used directly; otherwise the binder is
            // wrapped in a b_2, whose field b gets a row of a2.c.a chosen by substrings of the
            // upper-cased hardware property.
            if (queryLocalInterface != null && (queryLocalInterface instanceof IWoyouService)) {
                service = (IWoyouService) queryLocalInterface;
            } else {
                b_2 woyouServiceProxy = new b_2();
                woyouServiceProxy.a = iBinder;
                String model = SystemPropertyUtil.getProperty("ro.sunmi.hardware", "").toUpperCase(Locale.ENGLISH);
                // The first matching test wins, so a model string containing "V1S" takes row 0
                // even though it also contains "V1".
                if (model.contains("V2") || model.contains("P2") || model.contains("P1") || model.contains("V1S") || "QBAO_H1".equals(model) || "X30TR".equals(model) || model.contains("V3") || model.contains("P3") || model.contains("VSTC") || model.contains("N8HU")) {
                    woyouServiceProxy.b = tables[0];
                } else if (model.contains("MINI") && (model.contains("T1") || model.contains("T2") || model.contains("D3"))) {
                    woyouServiceProxy.b = tables[1];
                } else if (model.contains("V1")) {
                    woyouServiceProxy.b = tables[2];
                } else if (model.contains("T1") || model.contains("T2") || model.contains("S2")) {
                    woyouServiceProxy.b = tables[3];
                } else {
                    woyouServiceProxy.b = tables[3];
                }
                service = woyouServiceProxy;
            }
            this.owner.service = service;
            CountDownLatch countDownLatch = this.owner.connectLatch;
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }

        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.owner.service = null;
    }
}
