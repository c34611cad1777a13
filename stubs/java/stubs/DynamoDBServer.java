/*
 * Stands in for Amazon DynamoDB's PutItem, the one call libcore.dynamodb.DynamoDBTransferHelper
 * makes: POST / with X-Amz-Target DynamoDB_20120810.PutItem and a JSON body
 * {"TableName":"..","Item":{"attr":{"S":".."}|{"N":".."}}}. A valid item is stored under its
 * table and answered 200 with "{}", as DynamoDB does; a body that is no JSON, a malformed item or
 * another operation gets 400 with DynamoDB's error body {"__type":"...#Exception","message":".."}.
 * It keeps what was put to it in memory (items(table)); nothing else is answered.
 *
 * Start: java -cp target/classes stubs.DynamoDBServer [port, default 8000]; the app then reaches it
 * with -Ddynamodb.endpoint=http://127.0.0.1:PORT/
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers PutItem requests over HTTP on the loopback address. It checks each JSON body with its
 * own small parser and keeps every accepted item in memory per table, in arrival order, for
 * items() to return.
 */
public class DynamoDBServer {
    private static final String TARGET_PUT_ITEM = "DynamoDB_20120810.PutItem";
    private static final String CONTENT_TYPE = "application/x-amz-json-1.0";
    private static final String VALIDATION = "com.amazon.coral.validate#ValidationException";
    private static final String SERIALIZATION = "com.amazon.coral.service#SerializationException";
    private static final String UNKNOWN_OPERATION = "com.amazon.coral.service#UnknownOperationException";

    private final HttpServer server;
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

    private DynamoDBServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. */
    public static DynamoDBServer start(int port) throws IOException {
        return new DynamoDBServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The endpoint to give the app as -Ddynamodb.endpoint. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The items put to the table so far, oldest first: attribute name to its typed value, e.g. {"S": "x"}. */
    public synchronized List<Map<String, Object>> items(String table) {
        List<Map<String, Object>> items = tables.get(table);
        return items == null ? Collections.<Map<String, Object>>emptyList() : new ArrayList<>(items);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        DynamoDBServer s = start(port);
        System.out.println("DynamoDBServer (PutItem) on 127.0.0.1:" + s.port());
        System.out.println("  -Ddynamodb.endpoint=" + s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        // No request signature or credentials are checked here, unlike DynamoDB, which refuses an
        // unsigned request; any POST with the PutItem target header goes on.
        if (!"POST".equals(ex.getRequestMethod()) || !TARGET_PUT_ITEM.equals(ex.getRequestHeaders().getFirst("X-Amz-Target"))) {
            answer(ex, 400, error(UNKNOWN_OPERATION, null));
            return;
        }
        Object request;
        try {
            request = new Json(new String(body, StandardCharsets.UTF_8)).parseDocument();
        } catch (IllegalArgumentException e) {
            answer(ex, 400, error(SERIALIZATION, e.getMessage()));
            return;
        }
        String invalid = validate(request);
        if (invalid != null) {
            answer(ex, 400, error(VALIDATION, invalid));
            return;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> put = (Map<String, Object>) request;
        @SuppressWarnings("unchecked")
        Map<String, Object> item = (Map<String, Object>) put.get("Item");
        synchronized (this) {
            // Any valid table name is accepted, and its list is created on the first put. Each put
            // is appended, so a second put with the same key keeps both items. DynamoDB instead
            // answers ResourceNotFoundException for a table that does not exist and replaces an
            // item whose primary key matches.
            tables.computeIfAbsent((String) put.get("TableName"), t -> new ArrayList<>()).add(item);
        }
        answer(ex, 200, "{}");
    }

    /** Why DynamoDB would refuse the request, or null when it is a valid PutItem. */
    private static String validate(Object request) {
        if (!(request instanceof Map))
            return "Start of list found where not expected";
        Map<?, ?> put = (Map<?, ?>) request;
        Object table = put.get("TableName");
        if (!(table instanceof String))
            return "1 validation error detected: Value null at 'tableName' failed to satisfy constraint: Member must not be null";
        if (!((String) table).matches("[a-zA-Z0-9_.-]{3,255}"))
            return "1 validation error detected: Value '" + table + "' at 'tableName' failed to satisfy constraint: "
                    + "Member must satisfy regular expression pattern: [a-zA-Z0-9_.-]+";
        Object item = put.get("Item");
        if (!(item instanceof Map))
            return "1 validation error detected: Value null at 'item' failed to satisfy constraint: Member must not be null";
        // Any non-empty item passes here, whereas DynamoDB also requires the item to carry the
        // table's key attributes with their declared types.
        if (((Map<?, ?>) item).isEmpty())
            return "One or more parameter values were invalid: Missing the key in the item";
        for (Map.Entry<?, ?> attribute : ((Map<?, ?>) item).entrySet()) {
            String invalid = validateValue(attribute.getValue());
            if (invalid != null)
                return "One or more parameter values were invalid: " + invalid + " (attribute " + attribute.getKey() + ")";
        }
        return null;
    }

    private static String validateValue(Object value) {
        if (!(value instanceof Map) || ((Map<?, ?>) value).size() != 1)
            return "Supplied AttributeValue has more or less than one datatype set";
        Map.Entry<?, ?> typed = ((Map<?, ?>) value).entrySet().iterator().next();
        String type = (String) typed.getKey();
        Object v = typed.getValue();
        switch (type) {
        case "S":
            return v instanceof String ? null : "An AttributeValue of type S must be a string";
        case "N":
            return isNumber(v) ? null : "A value provided cannot be converted into a number";
        // Only S and N are accepted here; DynamoDB also takes types such as B, BOOL, NULL, L, M,
        // SS, NS and BS, which this stub refuses as unknown.
        default:
            return "Supplied AttributeValue has an unknown datatype " + type;
        }
    }

    private static boolean isNumber(Object v) {
        if (!(v instanceof String))
            return false;
        try {
            new BigDecimal((String) v);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String error(String type, String message) {
        return "{\"__type\":\"" + type + "\"" + (message == null ? "" : ",\"message\":\"" + Json.escape(message) + "\"") + "}";
    }

    private static void answer(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", CONTENT_TYPE);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** A small JSON reader: objects become ordered maps, arrays lists, numbers BigDecimal. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object parseDocument() {
            Object v = value();
            skipSpace();
            if (i != s.length())
                throw new IllegalArgumentException("trailing text at " + i);
            return v;
        }

        private Object value() {
            skipSpace();
            if (i >= s.length())
                throw new IllegalArgumentException("end of text");
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> map = new LinkedHashMap<>();
                skipSpace();
                if (peek('}'))
                    return map;
                do {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    map.put(key, value());
                    skipSpace();
                } while (peek(','));
                expect('}');
                return map;
            }
            if (c == '[') {
                i++;
                List<Object> list = new ArrayList<>();
                skipSpace();
                if (peek(']'))
                    return list;
                do {
                    list.add(value());
                    skipSpace();
                } while (peek(','));
                expect(']');
                return list;
            }
            if (c == '"')
                return string();
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
                i++;
            try {
                return new BigDecimal(s.substring(start, i));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("unexpected character at " + start);
            }
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                if (i >= s.length())
                    throw new IllegalArgumentException("unterminated string");
                char c = s.charAt(i++);
                if (c == '"')
                    return b.toString();
                if (c < 0x20)
                    throw new IllegalArgumentException("control character in string");
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                if (i >= s.length())
                    throw new IllegalArgumentException("unterminated escape");
                char e = s.charAt(i++);
                switch (e) {
                case '"': case '\\': case '/': b.append(e); break;
                case 'b': b.append('\b'); break;
                case 'f': b.append('\f'); break;
                case 'n': b.append('\n'); break;
                case 'r': b.append('\r'); break;
                case 't': b.append('\t'); break;
                case 'u':
                    if (i + 4 > s.length())
                        throw new IllegalArgumentException("short unicode escape");
                    b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                    break;
                default:
                    throw new IllegalArgumentException("bad escape \\" + e);
                }
            }
        }

        private void skipSpace() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i)))
                i++;
        }

        private boolean peek(char c) {
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!peek(c))
                throw new IllegalArgumentException("expected '" + c + "' at " + i);
        }

        static String escape(String v) {
            StringBuilder b = new StringBuilder();
            for (char c : v.toCharArray()) {
                if (c == '"' || c == '\\')
                    b.append('\\').append(c);
                else if (c < 0x20)
                    b.append(String.format("\\u%04x", (int) c));
                else
                    b.append(c);
            }
            return b.toString();
        }
    }
}
