package app.core.util;

import com.valtatix.serverlib.support.tool.Encryption;

/**
 * The encodings the server protocol asks for, as the phone app calls them: values such as the
 * user ID, serial, device and versions go as Base64, the password as its SHA-256 text (the
 * program's {@link Encryption}, which its own requests use the same way).
 */
public class ValueEncoder {

    private static final ValueEncoder instance = new ValueEncoder();

    public static ValueEncoder getInstance() {
        return instance;
    }

    public String encode(String value) {
        return Encryption.getBase64encode(value);
    }

    public String encodePassword(String password) {
        return Encryption.getSHA256Old(password);
    }
}
