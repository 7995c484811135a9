package util;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by their last modification, newest first. The kind is kept as the app's other
 * multi-purpose classes keep theirs; crash reports use kind 1, the only one.
 */
public final class FileAgeComparator implements Comparator<File> {

    public final int kind;

    public FileAgeComparator(final int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(final File a, final File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
