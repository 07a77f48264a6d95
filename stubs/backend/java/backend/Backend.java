/*
 * Serves the app's SOAP service, JSON API, ERP and photo-page addresses from one JDK HttpServer,
 * backed by tables held in memory and read from a '|'-separated data file. The constructor loads
 * the tables and lets each area register its handlers, by SOAP method name or by path. handle then
 * sends a request for service.asmx to soapCall, which picks the handler from the SOAP body's first
 * element. Any other path goes to the JSON handlers, with its "api/" prefix dropped. Handlers read
 * and change the shared tables under the Backend's lock, and reset reloads the tables from the
 * same file.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the app's backend, which can't be had here: the SOAP web service (service.asmx),
 * the JSON API (api/), the ERP (erp/) and the material photo page (material_img.aspx), on one
 * JDK-only HTTP server on a local port. Its state is a set of tables in memory, loaded at start
 * from stubs/backend/data.txt; each method computes its answer from what is sent and those tables.
 *
 * The areas (Start, and the screens' groups) register their methods in the constructor.
 */
public class Backend {

    /** A SOAP method: the request's parameters by name -> a String, or rows for a DataSet. */
    public interface Soap {
        Object call(Map<String, String> in) throws Exception;
    }

    /** A JSON API method: the request -> a Map, List, String or byte[] answer. */
    public interface Json {
        Object call(Request req) throws Exception;
    }

    /** One HTTP request to the JSON API, the ERP or the photo page. */
    public static class Request {
        public String method, path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> headers = new LinkedHashMap<>();
        public byte[] raw;
        /** The body parsed as JSON, or as a form when it is not JSON; null when empty. */
        public Object body;

        public String body() {
            return new String(raw, StandardCharsets.UTF_8);
        }

        /** A value from the JSON object body, else the form or the query string; "" when absent. */
        public String get(String key) {
            if (body instanceof Map && ((Map<?, ?>) body).get(key) != null) {
                return String.valueOf(((Map<?, ?>) body).get(key));
            }
            String q = query.get(key);
            return q == null ? "" : q;
        }
    }

    public final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    final Map<String, Soap> soap = new LinkedHashMap<>();
    public final Map<String, Json> json = new LinkedHashMap<>();
    HttpServer server;
    /** The base address that the app is pointed at, e.g. http://127.0.0.1:8780/ */
    public String base;

    final Path dataFile;

    public Backend(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        load(dataFile);
        Start.register(this);
        Customers.register(this);
        Tickets.register(this);
        Leads.register(this);
        Orders.register(this);
        SalesOrders.register(this);
        Masters.register(this);
    }

    /** Puts every table back as the data file has it. */
    public synchronized void reset() throws IOException {
        tables.clear();
        load(dataFile);
    }

    /** The data file beside this source tree, found from the working directory (the project root). */
    public static Path defaultData() {
        return Paths.get("stubs", "backend", "data.txt");
    }

    public void soap(String method, Soap handler) {
        soap.put(method, handler);
    }

    public void json(String path, Json handler) {
        json.put(path, handler);
    }

    // ---- tables

    /**
     * Sections "[name]", then a header line of column names and a line per row, fields split by
     * '|'. Lines starting with '#' are comments.
     */
    void load(Path file) throws IOException {
        List<String> cols = null;
        List<Map<String, String>> rows = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.trim().endsWith("]")) {
                rows = table(line.trim().substring(1, line.trim().length() - 1));
                cols = null;
            } else if (cols == null) {
                cols = List.of(line.split("\\|", -1));
            } else {
                String[] v = line.split("\\|", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < cols.size(); i++) {
                    row.put(cols.get(i).trim(), i < v.length ? v[i].trim() : "");
                }
                rows.add(row);
            }
        }
    }

    public synchronized List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows of a table whose columns equal the given pairs (column, value, column, value...). */
    public synchronized List<Map<String, String>> where(String name, String... pairs) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : table(name)) {
            boolean ok = true;
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                ok &= pairs[i + 1] != null && pairs[i + 1].equalsIgnoreCase(row.getOrDefault(pairs[i], ""));
            }
            if (ok) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row that matches, or null. */
    public Map<String, String> first(String name, String... pairs) {
        List<Map<String, String>> rows = where(name, pairs);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** A new id for a table's column: one more than the largest number in it. */
    public synchronized String nextId(String name, String column) {
        long max = 0;
        for (Map<String, String> row : table(name)) {
            try {
                max = Math.max(max, Long.parseLong(row.getOrDefault(column, "0").replaceAll("\\D", "")));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /** A row as a new map, with the given pairs (column, value...). */
    public static Map<String, String> row(String... pairs) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    // ---- server

    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange ex) throws IOException {
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try (InputStream in = ex.getRequestBody()) {
            byte[] raw = in.readAllBytes();
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.equalsIgnoreCase("service.asmx")) {
                type = "text/xml; charset=utf-8";
                try {
                    out = soapCall(raw).getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    status = 500;
                    out = fault(e).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                Request req = new Request();
                req.method = ex.getRequestMethod();
                req.path = path;
                req.raw = raw;
                parseForm(ex.getRequestURI().getRawQuery(), req.query);
                ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k, v.get(0)));
                String text = req.body().trim();
                if (text.startsWith("{") || text.startsWith("[")) {
                    req.body = new JsonReader(text).value();
                } else if (!text.isEmpty()) {
                    Map<String, String> form = new LinkedHashMap<>();
                    parseForm(text, form);
                    req.body = form;
                }
                // The JSON API's methods are registered without the "api/" of their address.
                Json handler = json.get(path.startsWith("api/") ? path.substring(4) : path);
                if (handler == null) {
                    status = 404;
                    out = ("{\"status\":\"404\",\"message\":\"No such method: " + path + "\"}").getBytes(StandardCharsets.UTF_8);
                } else {
                    Object answer = handler.call(req);
                    if (answer instanceof byte[]) {
                        type = "application/octet-stream";
                        out = (byte[]) answer;
                    } else if (answer instanceof String && !((String) answer).startsWith("{")
                            && !((String) answer).startsWith("[")) {
                        type = "text/plain; charset=utf-8";
                        out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                    } else {
                        out = (answer instanceof String ? (String) answer : toJson(answer)).getBytes(StandardCharsets.UTF_8);
                    }
                }
            }
        } catch (Exception e) {
            status = 500;
            out = ("{\"status\":\"500\",\"message\":\"" + escapeJson(String.valueOf(e)) + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    // ---- SOAP

    String soapCall(byte[] raw) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(raw));
        Element body = null;
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "Body".equals(n.getLocalName())) {
                body = (Element) n;
            }
        }
        Element call = firstElement(body);
        String method = call.getLocalName();
        Map<String, String> in = new LinkedHashMap<>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                in.put(n.getLocalName(), n.getTextContent());
            }
        }
        // The method is chosen from the body's first element, and the SOAPAction header is never
        // read. An ASP.NET web service, by contrast, routes on that header by default; the error
        // below only borrows that service's wording.
        Soap handler = soap.get(method);
        if (handler == null) {
            throw new IllegalArgumentException("Server did not recognize the value of HTTP Header SOAPAction: "
                    + call.getNamespaceURI() + method + ".");
        }
        Object answer = handler.call(in);
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">")
                .append("<soap:Body><").append(method).append("Response xmlns=\"").append(call.getNamespaceURI()).append("\"><")
                .append(method).append("Result>");
        // A DataSet goes out with a bare schema that declares no columns, and its rows carry
        // neither diffgr:id nor msdata:rowOrder. An ASP.NET web service, unlike this stub, writes
        // the table's full schema and those row attributes.
        if (answer instanceof List) {
            sb.append("<xs:schema id=\"NewDataSet\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"NewDataSet\"/></xs:schema>")
                    .append("<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">");
            List<?> rows = (List<?>) answer;
            if (!rows.isEmpty()) {
                sb.append("<NewDataSet>");
                for (Object r : rows) {
                    sb.append("<Table>");
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) r).entrySet()) {
                        sb.append('<').append(e.getKey()).append('>').append(escapeXml(String.valueOf(e.getValue())))
                                .append("</").append(e.getKey()).append('>');
                    }
                    sb.append("</Table>");
                }
                sb.append("</NewDataSet>");
            }
            sb.append("</diffgr:diffgram>");
        } else if (answer != null) {
            sb.append(escapeXml(String.valueOf(answer)));
        }
        sb.append("</").append(method).append("Result></").append(method).append("Response></soap:Body></soap:Envelope>");
        return sb.toString();
    }

    static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("No element in " + parent.getNodeName());
    }

    static String fault(Exception e) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escapeXml(String.valueOf(e.getMessage()))
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }

    static String escapeXml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- JSON

    public static String toJson(Object v) {
        StringBuilder sb = new StringBuilder();
        writeJson(v, sb);
        return sb.toString();
    }

    static void writeJson(Object v, StringBuilder sb) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(first ? "" : ",").append('"').append(escapeJson(String.valueOf(e.getKey()))).append("\":");
                writeJson(e.getValue(), sb);
                first = false;
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) v) {
                sb.append(first ? "" : ",");
                writeJson(o, sb);
                first = false;
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            sb.append('"').append(escapeJson(String.valueOf(v))).append('"');
        }
    }

    static String escapeJson(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Reads JSON text into Map, List, String, Double/Long, Boolean and null. */
    static class JsonReader {
        final String s;
        int i;

        JsonReader(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    skip();
                    String k = (String) value();
                    skip();
                    i++; // ':'
                    m.put(k, value());
                    skip();
                    if (s.charAt(i++) == '}') {
                        return m;
                    }
                }
            } else if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    skip();
                    if (s.charAt(i++) == ']') {
                        return l;
                    }
                }
            } else if (c == '"') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (s.charAt(i) != '"') {
                    char d = s.charAt(i++);
                    if (d == '\\') {
                        char e = s.charAt(i++);
                        if (e == 'u') {
                            sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                            i += 4;
                        } else {
                            sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
                        }
                    } else {
                        sb.append(d);
                    }
                }
                i++;
                return sb.toString();
            } else if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            } else if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            } else if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String num = s.substring(start, i);
            return num.matches("-?\\d+") ? (Object) Long.parseLong(num) : (Object) Double.parseDouble(num);
        }

        void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }

    /** Starts the stand-in on the given port (default 8780) until the process is stopped. */
    public static void main(String[] args) throws Exception {
        Backend b = new Backend(defaultData()).start(args.length > 0 ? Integer.parseInt(args[0]) : 8780);
        System.out.println("Backend stand-in listening at " + b.base);
    }
}
