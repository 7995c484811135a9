package t2;

import j2.H_2;

import s2.o_2;

/** Stand-in for the UI engine's method-channel handler: one call in, one answer out. */
public interface n {
    void L(H_2 call, o_2 result);
}
