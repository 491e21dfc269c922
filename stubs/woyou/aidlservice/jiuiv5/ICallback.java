/*
 * Stand-in for the Sunmi printer service AIDL (woyou.aidlservice.jiuiv5.ICallback), which no registry serves:
 * the callback a print call may carry; the app passes none.
 */
package woyou.aidlservice.jiuiv5;

import android.os.IInterface;

public interface ICallback extends IInterface {
}
