// Stand-in for the CW channel SDK's payment callback.
package wxd.util;

public interface OperateGame {

    void payFinish(String user);
}
