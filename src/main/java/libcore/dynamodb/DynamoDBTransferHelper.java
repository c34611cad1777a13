package libcore.dynamodb;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one DynamoDB PutItem request (the JSON a DynamoDBItem builds) to the DynamoDB endpoint.
 * The endpoint is DEFAULT_ENDPOINT unless the system property ENDPOINT_PROPERTY names another
 * one, for example a local stand-in server.
 */
public class DynamoDBTransferHelper {
	public static final String DEFAULT_ENDPOINT = "https://dynamodb.us-east-1.amazonaws.com/";
	public static final String ENDPOINT_PROPERTY = "dynamodb.endpoint";

	private static final String CONTENT_TYPE = "application/x-amz-json-1.0";
	private static final String TARGET_PUT_ITEM = "DynamoDB_20120810.PutItem";
	private static final int TIMEOUT_MS = 15000;

	/**
	 * Posts the item and blocks until the answer arrives, so it must run off the main thread.
	 *
	 * @return the HTTP status code, or -1 when no answer could be had (no network, bad endpoint)
	 */
	public static int send(String json) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(System.getProperty(ENDPOINT_PROPERTY, DEFAULT_ENDPOINT));
			byte[] body = json.getBytes("UTF-8");

			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", CONTENT_TYPE);
			conn.setRequestProperty("X-Amz-Target", TARGET_PUT_ITEM);
			conn.setFixedLengthStreamingMode(body.length);

			OutputStream os = conn.getOutputStream();
			try {
				os.write(body);
			} finally {
				os.close();
			}

			int code = conn.getResponseCode();
			// The answer body is read and dropped so the connection can be reused.
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (is != null) {
				try {
					byte[] buffer = new byte[1024];
					while (is.read(buffer) != -1) {
					}
				} finally {
					is.close();
				}
			}
			return code;
		} catch (IOException e) {
			return -1;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
