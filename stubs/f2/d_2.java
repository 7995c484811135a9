package f2;

/** Stand-in for the barcode scanner plug-in's exception for "failure to open the camera" (not served by any registry). */
public class d_2 extends Exception {
}
