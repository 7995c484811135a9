package f2;

/** Stand-in for the barcode scanner plug-in's exception for "no camera" (not served by any registry). */
public class s_2 extends Exception {
}
