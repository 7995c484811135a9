/*
 * Defers a PrinterService.write call: invoke passes the stored text and bytes to write and returns
 * null, so the call can be handed around as a Function0.
 */
package app.notify;

import kotlin.jvm.functions.Function0;

public final class WriteTask implements Function0<Object> {

    public final byte[] data;
    public final PrinterService service;
    public final String text;

    public WriteTask(PrinterService service, String text, byte[] data) {
        this.service = service;
        this.text = text;
        this.data = data;
    }

    @Override
    public final Object invoke() {
        this.service.write(this.text, this.data);
        return null;
    }

}
