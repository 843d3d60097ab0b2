// Stand-in for the CW channel SDK's addresses: the platform server's address, set by each run.
package wxd.util;

public class Conet {

    public static String TerraceUrl = "http://localhost:8080/";
}
