package com.google.android.datatransport;

/** Stand-in for the transport library's event priority (not served by the registries here). */
public enum Priority {
    DEFAULT, VERY_LOW, HIGHEST
}
