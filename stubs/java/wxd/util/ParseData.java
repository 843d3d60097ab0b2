// Stand-in for the CW channel SDK's reply decoding: a reply is Base64 of a serialized String.
package wxd.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class ParseData {

    public static String deciphering(String data) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
        try {
            return (String) in.readObject();
        } finally {
            in.close();
        }
    }
}
