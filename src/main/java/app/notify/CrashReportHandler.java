/*
 * Records an uncaught exception to a text file before passing it on. uncaughtException builds a
 * report from device build fields, the thread name and the stack trace, and writes it in UTF-8 to
 * a "plantages" folder in the activity's external files directory. It then prunes that folder to
 * five files. A failure in any of those steps is swallowed, so the wrapped default handler, when
 * not null, still gets the same thread and throwable last.
 */
package app.notify;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

import net.garrador.pos.MainActivity;

import util.FileAgeComparator;

public final class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    public final MainActivity activity;
    /**
     * Handler that was in place before this one; it may be null, in which case nothing is chained
     * after the report.
     */
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReportHandler(final MainActivity activity, final Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.activity = activity;
        this.defaultHandler = uncaughtExceptionHandler;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(final Thread thread, final Throwable th) {
        try {
            final File folder = new File(this.activity.getExternalFilesDir(null), "plantages");
            folder.mkdirs();
            // Timestamp to the second with a fixed locale, so the digits do not depend on the
            // device language; two crashes in the same second get the same file name, and the
            // later write replaces the earlier file.
            final String date = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
            final StringWriter stringWriter = new StringWriter();
            th.printStackTrace(new PrintWriter(stringWriter));
            final File reportFile = new File(folder, "plantage-" + date + ".txt");
            final StringBuilder abiList = new StringBuilder();
            int abiCount = 0;
            // Joins the ABIs with commas and no trailing separator; the first entry goes in
            // without a comma because abiCount is then 1, so two ABIs give "first,second".
            for (final String abi : Build.SUPPORTED_ABIS) {
                abiCount++;
                if (abiCount > 1) {
                    abiList.append(",");
                }
                abiList.append(abi);
            }
            final String report = "ShopTill — plantage\nAppareil : " + Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + ") Android " + Build.VERSION.RELEASE + " API " + Build.VERSION.SDK_INT + " ABI " + abiList.toString() + "\nFil : " + thread.getName() + "\n\n" + stringWriter;
            final FileOutputStream stream = new FileOutputStream(reportFile);
            // If writing fails, the stream is closed with the error and the error is rethrown.
            // The outer catch then absorbs it.
            try {
                stream.write(report.getBytes(Charsets.UTF_8));
            } catch (final Throwable writeError) {
                CloseableKt.closeFinally(stream, writeError);
                throw writeError;
            }
            // Closed here only on success; on the failure path closeFinally has already closed the
            // stream.
            stream.close();
            File[] listFiles = folder.listFiles();
            if (listFiles != null) {
                // The listing is sorted with FileAgeComparator(1), and every file after the first
                // five in that order is deleted; with six files one is removed, and with five or
                // fewer nothing is.
                final FileAgeComparator fileAgeComparator = new FileAgeComparator(1);
                if (listFiles.length != 0) {
                    listFiles = Arrays.copyOf(listFiles, listFiles.length);
                    if (listFiles.length > 1) {
                        Arrays.sort(listFiles, fileAgeComparator);
                    }
                }
                final Iterator<File> iterator = CollectionsKt.drop(ArraysKt.asList(listFiles), 5).iterator();
                while (iterator.hasNext()) {
                    iterator.next().delete();
                }
            }
        } catch (final Throwable ignored) {
            // Writing the report is best effort; the default handler still runs.
        }
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, th);
        }
    }
}
