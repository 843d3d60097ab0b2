/*
 * Checks FatherBiz against a PlatformServer. getString posts the JSON to Conet.TerraceUrl and
 * returns the deciphered reply, or "-1" when unreachable. getResult reads the integer r and gives
 * -1 for non-JSON text.
 */
package wxd.biz;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;
import wxd.util.Conet;

@RunWith(RobolectricTestRunner.class)
public class FatherBizTest {

    @Test
    public void getStringDeciphersTheServersReplyAndGivesMinusOneWhenUnreachable() throws Exception {
        PlatformServer server = new PlatformServer();
        Conet.TerraceUrl = server.url();
        assertEquals("2004$1|ann|s1", FatherBiz.getString("{\"user\":\"ann\",\"session\":\"s1\"}", true));
        // Stopping the server makes the same call unreachable, which yields "-1" rather than an
        // exception.
        server.stop();
        assertEquals("-1", FatherBiz.getString("{\"user\":\"ann\",\"session\":\"s1\"}", true));
    }

    @Test
    public void getResultReadsRAndGivesMinusOneForText() {
        assertEquals(4, FatherBiz.getResult("{\"r\":4}"));
        assertEquals(-1, FatherBiz.getResult("not json"));
    }
}
