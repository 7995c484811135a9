package a2;

/** Stand-in for the built-in printer library's exception (not served by any registry). */
public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
