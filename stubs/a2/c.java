package a2;

/**
 * Stand-in for the built-in printer library's transaction tables, one for each family of models;
 * a table's first entry is the code of its status query.
 */
public final class c {
    public static final int[][] a = {{3}, {4}, {5}, {6}};
}
