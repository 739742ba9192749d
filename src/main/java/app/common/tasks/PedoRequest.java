package app.common.tasks;

import com.valtatix.serverlib.support.network.ServerAddress;

import org.simpleframework.xml.core.Persister;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A request to the pedometer server (check, view, update): a form POST to its page, through the
 * one server setting, whose XML answer is read as the program's matching response class.
 */
final class PedoRequest {
    static final String PEDOMETER_URL = "https://www.stepsync.example/app/pedometer/";

    private PedoRequest() {
    }

    /** Posts the form (name, value, name, value, ...) to the page; the answer, or null when none came. */
    static <T> T post(String page, Class<T> answer, String... form) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                        .append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(ServerAddress.of(PEDOMETER_URL + page)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream document = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    document.write(buffer, 0, n);
                }
            }
            return new Persister().read(answer, new String(document.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
