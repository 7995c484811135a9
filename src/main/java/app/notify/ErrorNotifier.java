package app.notify;

import f2.b_2;
import f2.d_2;
import f2.s_2;

import s2.o_2;

/**
 * Reports an exception to a result as an error. The constructor's argument order selects the kind.
 */
public final class ErrorNotifier implements Runnable {

    public final int kind;

    public final o_2 listener;
    public final Exception exception;

    public ErrorNotifier(o_2 flutterResult, Exception exception) {
        this.kind = 0;
        this.listener = flutterResult;
        this.exception = exception;
    }

    public ErrorNotifier(Exception exc,
                         o_2 mobileScanner) {
        this.kind = 1;
        this.exception = exc;
        this.listener = mobileScanner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Throwable th = this.exception;
                String message = th.getMessage();
                // Falls back to toString so the reported message is never null.
                if (message == null) {
                    message = th.toString();
                }
                this.listener.a("print_failed", message, null);
                break;
            default:
                Exception th2 = this.exception;
                // Known scanner exceptions map to fixed codes and any other type to the generic
                // one. The exception's own message is not passed on.
                if (th2 instanceof b_2) {
                    this.listener.a("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.", null);
                } else if (th2 instanceof d_2) {
                    this.listener.a("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.", null);
                } else if (th2 instanceof s_2) {
                    this.listener.a("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null);
                } else {
                    this.listener.a("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null);
                }
                break;
        }
    }

}
