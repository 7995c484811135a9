package app.notify;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import net.garrador.pos.MainActivity;

import util.FileAgeComparator;

/**
 * Writes the crash's stack trace and device details to a text file, prunes old reports, then
 * passes the crash to the previous handler.
 */
public final class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    public final MainActivity activity;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReportHandler(final MainActivity activity, final Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.activity = activity;
        this.defaultHandler = uncaughtExceptionHandler;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(final Thread thread, final Throwable th) {
        final int defaultCode = MainActivity.DEFAULT_CODE;
        try {
            final File file = new File(this.activity.getExternalFilesDir(null), "plantages");
            file.mkdirs();
            // The name has one-second resolution, so two crashes in the same second share a file
            // name. Locale.US keeps the digits ASCII.
            final String format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
            final StringWriter stringWriter = new StringWriter();
            th.printStackTrace(new PrintWriter(stringWriter));
            final File file2 = new File(file, "plantage-" + format + ".txt");
            final StringBuilder abiList = new StringBuilder();
            abiList.append("");
            int abiCount = 0;
            // ABIs are joined with commas, e.g. two ABIs give "a,b" with no trailing comma.
            for (final String abi : Build.SUPPORTED_ABIS) {
                abiCount++;
                if (abiCount > 1) {
                    abiList.append(",");
                }
                abiList.append(abi);
            }
            abiList.append("");
            final String str = "ShopTill — plantage\nAppareil : " + Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + ") Android " + Build.VERSION.RELEASE + " API " + Build.VERSION.SDK_INT + " ABI " + abiList.toString() + "\nFil : " + thread.getName() + "\n\n" + stringWriter;
            Charset utf8charset = Charsets.UTF_8;
            Intrinsics.checkNotNullParameter(str, "text");
            Intrinsics.checkNotNullParameter(utf8charset, "charset");
            final FileOutputStream stream = new FileOutputStream(file2);
            // If writing fails, the stream is closed with the error and the error is rethrown.
            // The outer catch then absorbs it.
            try {
                stream.write(str.getBytes(utf8charset));
            } catch (final Throwable writeError) {
                CloseableKt.closeFinally(stream, writeError);
                throw writeError;
            }
            stream.close();
            // listFiles returns null when the directory cannot be listed, and pruning is then
            // skipped.
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                final FileAgeComparator fileAgeComparator = new FileAgeComparator(1);
                if (listFiles.length != 0) {
                    listFiles = Arrays.copyOf(listFiles, listFiles.length);
                    Intrinsics.checkNotNullExpressionValue(listFiles, "copyOf(...)");
                    if (listFiles.length > 1) {
                        Arrays.sort(listFiles, fileAgeComparator);
                    }
                }
                // Each file this yields is deleted. The sorted list includes the report just
                // written.
                final Iterator iterator = CollectionsKt.drop(ArraysKt.asList(listFiles), 5).iterator();
                while (iterator.hasNext()) {
                    ((File) iterator.next()).delete();
                }
            }
        } catch (final Throwable ignored) {
            // Writing the report is best effort; the default handler still runs.
        }
        // This runs whether or not the report was saved, so the crash still reaches the previous
        // handler. A null previous handler leaves nothing further to do.
        final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.defaultHandler;
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, th);
        }
    }
}
