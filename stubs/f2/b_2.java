package f2;

/** Stand-in for the barcode scanner plug-in's exception for "already started" (not served by any registry). */
public class b_2 extends Exception {
}
