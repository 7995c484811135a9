package woyou.aidlservice.jiuiv5;

import android.os.IInterface;

/** Stand-in for the built-in printer library's service interface (not served by any registry). */
public interface IWoyouService extends IInterface {
}
