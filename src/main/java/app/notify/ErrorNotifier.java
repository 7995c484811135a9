/*
 * Runnable that turns an exception into a code and a message and passes them, with null as the
 * third argument, to the listener's a method. The constructor used fixes which mapping runs:
 * putting the listener first sets kind 0, and putting the exception first sets kind 1.
 */
package app.notify;

import f2.b_2;
import f2.d_2;
import f2.s_2;

import s2.o_2;

public final class ErrorNotifier implements Runnable {

    public final int kind;

    public final o_2 listener;
    public final Exception exception;

    public ErrorNotifier(o_2 listener, Exception exception) {
        this.kind = 0;
        this.listener = listener;
        this.exception = exception;
    }

    public ErrorNotifier(Exception exception,
                         o_2 listener) {
        this.kind = 1;
        this.exception = exception;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Falls back to toString when the message is null, so the listener never gets a
                // null message for a print failure.
                String message = this.exception.getMessage();
                if (message == null) {
                    message = this.exception.toString();
                }
                this.listener.a("print_failed", message, null);
                break;
            default:
                // The type checks run in order, and an exception that matches none of the three
                // types gets the generic code and message.
                if (this.exception instanceof b_2) {
                    this.listener.a("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.", null);
                } else if (this.exception instanceof d_2) {
                    this.listener.a("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.", null);
                } else if (this.exception instanceof s_2) {
                    this.listener.a("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null);
                } else {
                    this.listener.a("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null);
                }
                break;
        }
    }

}
