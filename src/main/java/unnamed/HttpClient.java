/*
 * Sends a string body by POST over HttpURLConnection and returns the status code. One instance
 * holds a single timeout used for both connecting and reading. Builder converts a duration in any
 * unit to milliseconds before construction.
 */
package unnamed;

import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

/**
 * A small HTTP client on HttpURLConnection.
 */
public class HttpClient {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Connect and read timeout; 0 waits forever. */
    public final int timeoutMillis;

    public HttpClient(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * POSTs body to url as type, with basic authentication when login is not null.
     * @return the response code
     */
    public int post(URL url, String body, ContentType type, String login, String password) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type.toString());
            if (login != null) {
                // A null password becomes empty, giving "login:". The pair is encoded as UTF-8,
                // then as Base64 with NO_WRAP so the header value stays on one line.
                String credentials = login + ":" + (password == null ? "" : password);
                connection.setRequestProperty("Authorization",
                        "Basic " + Base64.encodeToString(credentials.getBytes(UTF_8), Base64.NO_WRAP));
            }
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.getBytes(UTF_8));
            } finally {
                out.close();
            }
            // The response code is read only after the body stream is closed. The outer finally
            // disconnects whether the request succeeds or throws.
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    public static class Builder {

        public long timeoutMillis;

        public Builder timeout(long timeout, TimeUnit unit) {
            // The timeout is stored in milliseconds whatever the unit: timeout(30, SECONDS) gives
            // 30000.
            timeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public HttpClient build() {
            return new HttpClient((int) timeoutMillis);
        }
    }
}
