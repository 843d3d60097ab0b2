// Stand-in for the CW channel SDK's login callback.
package wxd.util;

public interface CallbackListener {

    void loginReback(String pid, String session, String user);
}
