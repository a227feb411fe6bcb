// Replacement for the app's tip web service (Global.URL csservice.asmx SOAP methods, Global.URL2/URL3
// image files, csservice.asmx/getInfobycity) and its push registration endpoint
// (CommonUtilities.SERVER_URL): a small loopback HTTP server for tests, not the real service.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TipService {
    static final String NS = "http://crimestoppers.com/";
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String[] CCODES = { "Oklahoma", "Kansas", "Texas", "Nebraska" };
    static final String[] LISTS = { "getspeciallinksbycity", "getpolicestationsbycity", "getOffersbycity",
            "getsponsoresbycity", "getAboutus", "geteventsbycity" };
    // The .NET "string" answer; the client drops exactly its first 81 characters (LF, not CRLF: with
    // CRLF the prefix would be 82 characters and the text would keep a leading '>').
    static final String INFO_PREFIX = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"" + NS + "\">";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "TipService");
        t.setDaemon(true);
        return t;
    });
    private final String base;
    private final Map<String, Map<String, String>> data = new HashMap<>(); // ccode -> method or "info" -> XML or text
    private final Map<String, Tip> tips = new LinkedHashMap<>();
    private final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean refuse;
    private volatile CountDownLatch held = new CountDownLatch(0);
    private final SecureRandom random = new SecureRandom();

    static class Tip {
        Map<String, String> fields = new LinkedHashMap<>();
        double reward;
        String rewardcode = "";
        boolean enablenote = true;
        List<Map<String, String>> notes = new ArrayList<>();
    }

    private TipService() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        for (String ccode : CCODES) data.put(ccode, load(ccode));
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static TipService start() throws IOException {
        TipService s = new TipService();
        s.server.start();
        return s;
    }

    public String baseUrl() { return base; }
    public String soapUrl() { return base + "csservice.asmx"; }
    public String pushUrl() { return base + "PushBridgeService/RegisterPushToServer"; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public List<Map<String, String>> registrations() {
        synchronized (registrations) {
            List<Map<String, String>> copy = new ArrayList<>();
            for (Map<String, String> m : registrations) copy.add(new LinkedHashMap<>(m));
            return copy;
        }
    }

    public void refuseRegistrations(boolean refuse) { this.refuse = refuse; }

    /** Until release(), SOAP calls wait for their answers, as over a slow network. */
    public void hold() { held = new CountDownLatch(1); }

    public void release() { held.countDown(); }

    public synchronized List<Map<String, String>> tips() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Tip t : tips.values()) copy.add(new LinkedHashMap<>(t.fields));
        return copy;
    }

    public synchronized void addNote(String uuid, String user, String note) {
        tip(uuid).notes.add(note(user, note));
    }

    public synchronized void setReward(String uuid, double reward, String rewardcode) {
        Tip t = tip(uuid);
        t.reward = reward;
        t.rewardcode = rewardcode == null ? "" : rewardcode;
    }

    public synchronized void setEnableNote(String uuid, boolean enable) { tip(uuid).enablenote = enable; }

    public synchronized List<Map<String, String>> notes(String uuid) {
        List<Map<String, String>> copy = new ArrayList<>();
        Tip t = tips.get(uuid);
        if (t != null) for (Map<String, String> n : t.notes) copy.add(new LinkedHashMap<>(n));
        return copy;
    }

    private Tip tip(String uuid) {
        Tip t = tips.get(uuid);
        if (t == null) throw new IllegalArgumentException("no tip " + uuid);
        return t;
    }

    private static Map<String, String> note(String user, String note) {
        Map<String, String> n = new LinkedHashMap<>();
        n.put("user", user);
        n.put("note", note);
        n.put("ts", String.valueOf(System.currentTimeMillis()));
        return n;
    }

    // ---- data file: root children are "info" (text) and one element per method (its Result content)

    private Map<String, String> load(String ccode) throws IOException {
        try (InputStream in = TipService.class.getResourceAsStream("/tipservice/" + ccode + ".xml")) {
            if (in == null) throw new IOException("missing /tipservice/" + ccode + ".xml");
            Map<String, String> m = new HashMap<>();
            for (Element e : children(parse(in).getDocumentElement())) {
                if (e.getTagName().equals("info")) m.put("info", e.getTextContent().trim());
                else {
                    StringBuilder sb = new StringBuilder();
                    for (Element c : children(e)) write(c, sb);
                    m.put(e.getTagName(), sb.toString().replace("{base}", base));
                }
            }
            return m;
        }
    }

    private static Document parse(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            return f.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("bad XML: " + e.getMessage(), e);
        }
    }

    private static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) l.add((Element) n);
        return l;
    }

    private static void write(Element e, StringBuilder sb) {
        String name = e.getLocalName() != null ? e.getLocalName() : e.getTagName();
        List<Element> kids = children(e);
        sb.append('<').append(name).append('>');
        if (kids.isEmpty()) sb.append(esc(e.getTextContent().trim()));
        else for (Element k : kids) write(k, sb);
        sb.append("</").append(name).append('>');
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String el(String name, Object text) {
        String t = text == null ? "" : String.valueOf(text);
        return t.isEmpty() ? "<" + name + "/>" : "<" + name + ">" + esc(t) + "</" + name + ">";
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            // From the raw request target: a path starting with "//" (Global.URL2 + "/x") would
            // otherwise be read as a host name by URI.
            String target = ex.getRequestURI().toString().replaceFirst("^[a-zA-Z]+://[^/]*", "");
            int q = target.indexOf('?');
            String rawQuery = q < 0 ? null : target.substring(q + 1);
            String path = URLDecoder.decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"),
                    StandardCharsets.UTF_8).replaceAll("/{2,}", "/");
            String method = ex.getRequestMethod();
            // Calls to csservice.asmx are told apart by the body's method element, and the
            // SOAPAction header is never read, whereas ASMX routes SOAP 1.1 calls by that header
            // by default.
            if (path.equals("/csservice.asmx") && method.equals("POST")) soap(ex);
            else if (path.equals("/csservice.asmx/getInfobycity") && method.equals("GET")) {
                // A missing or unknown ccode still gets status 200 and an empty string, where an
                // ASMX service answers a GET that lacks a parameter with a 500 error.
                Map<String, String> d = data.get(query(rawQuery).getOrDefault("ccode", ""));
                String text = d == null ? "" : d.get("info");
                send(ex, 200, "text/xml; charset=utf-8", INFO_PREFIX + esc(text) + "</string>");
            } else if (path.equals("/PushBridgeService/RegisterPushToServer") && method.equals("POST")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if (refuse) send(ex, 500, "text/plain; charset=utf-8", "refused");
                else {
                    registrations.add(query(body));
                    send(ex, 200, "text/plain; charset=utf-8", "OK");
                }
            } else if (method.equals("GET") || method.equals("HEAD")) file(ex, path);
            else send(ex, 405, "text/plain", "method not allowed");
        } catch (RuntimeException e) {
            // Any runtime failure becomes a plain-text 500, not the soap:Server fault ASMX sends.
            // The client's envelope therefore cannot parse it and reports only the status line.
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) return m;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private void file(HttpExchange ex, String path) throws IOException {
        String last = path.substring(path.lastIndexOf('/') + 1);
        InputStream in = path.contains("..") || !last.contains(".") ? null
                : TipService.class.getResourceAsStream("/tipservice/files" + path);
        if (in == null) { send(ex, 404, "text/plain", "not found: " + path); return; }
        byte[] bytes;
        try (in) { bytes = in.readAllBytes(); }
        String ext = last.substring(last.lastIndexOf('.') + 1).toLowerCase();
        String type = switch (ext) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "gif" -> "image/gif";
            case "mp4" -> "video/mp4";
            case "3gp" -> "video/3gpp";
            case "html", "htm" -> "text/html; charset=utf-8";
            case "txt" -> "text/plain; charset=utf-8";
            case "xml" -> "text/xml; charset=utf-8";
            default -> "application/octet-stream";
        };
        send(ex, 200, type, bytes);
    }

    // ---- SOAP

    private void soap(HttpExchange ex) throws IOException {
        try {
            // Only SOAP calls wait here while hold() is in force; file GETs and push registrations
            // are answered at once.
            held.await();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String name;
        Map<String, String> p = new LinkedHashMap<>();
        try {
            // A SOAP 1.2 envelope is read as well, since the Body is found by local name. Every
            // answer is still a SOAP 1.1 envelope, where ASMX replies in the request's version.
            Element env = parse(new ByteArrayInputStream(body)).getDocumentElement();
            Element call = null;
            for (Element e : children(env))
                if ("Body".equals(e.getLocalName()) && !children(e).isEmpty()) call = children(e).get(0);
            if (call == null) { fault(ex, "soap:Client", "no method element in soap:Body"); return; }
            name = call.getLocalName();
            // Only each parameter's text is kept, with nested elements flattened into it. A
            // parameter that is left out later reads as an empty string through getOrDefault,
            // where ASMX would pass null.
            for (Element e : children(call)) p.put(e.getLocalName(), e.getTextContent());
        } catch (IOException e) {
            fault(ex, "soap:Client", e.getMessage());
            return;
        }
        String result = answer(name, p);
        if (result == null) { fault(ex, "soap:Client", "Unknown method " + name); return; }
        // The reply declares no xsi or xsd namespaces, which ASMX replies carry on the envelope.
        send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body><" + name + "Response xmlns=\"" + NS
                + "\"><" + name + "Result>" + result + "</" + name + "Result></" + name
                + "Response></soap:Body></soap:Envelope>");
    }

    private static void fault(HttpExchange ex, String code, String msg) throws IOException {
        send(ex, 500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body><soap:Fault>"
                + el("faultcode", code) + el("faultstring", msg) + "</soap:Fault></soap:Body></soap:Envelope>");
    }

    /** The Result element's content for a method, or null for an unknown method. */
    private String answer(String name, Map<String, String> p) {
        Map<String, String> d = data.get(p.getOrDefault("ccode", ""));
        for (String list : LISTS)
            if (list.equals(name)) return d == null ? "" : d.getOrDefault(name, "");
        switch (name) {
            case "getSocialbycity":
                return d != null ? d.get(name) : "<newsfeed/><fklink/><twlink/><cswebsite/><linkdn/>";
            case "getpolicewantsbycity":
                return d != null ? d.get(name) : "<ok>-1</ok><msg>No data for this city.</msg><total>0</total>";
            case "getpolicevideosbycity":
                return d != null ? d.get(name) : "<ok>0</ok><total>0</total>";
            case "uploadtips": return uploadtips(p);
            case "getalltips": return getalltips(p.getOrDefault("uuids", ""), p.getOrDefault("accesscodes", ""));
            case "addnewnote": return addnewnote(p.getOrDefault("uuid", ""), p.getOrDefault("accesscode", ""),
                    p.getOrDefault("note", ""));
            case "deletetip": return deletetip(p.getOrDefault("uuid", ""), p.getOrDefault("accesscode", ""));
            default: return null;
        }
    }

    private synchronized String uploadtips(Map<String, String> p) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", id;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
            id = sb.toString();
        } while (idTaken(id));
        String password = String.format("%04d", random.nextInt(10000));
        Tip t = new Tip();
        for (String k : new String[] { "uuid", "ccode", "title", "content", "anoym", "type", "src" })
            t.fields.put(k, p.getOrDefault(k, ""));
        t.fields.put("id", id);
        t.fields.put("password", password);
        tips.put(t.fields.get("uuid"), t);
        return esc(id + password);
    }

    private boolean idTaken(String id) {
        for (Tip t : tips.values()) if (id.equals(t.fields.get("id"))) return true;
        return false;
    }

    private static List<String> splitList(String s) {
        List<String> l = new ArrayList<>(List.of(s.split(",", -1)));
        if (s.isEmpty() || s.endsWith(",")) l.remove(l.size() - 1);
        return l;
    }

    private Tip checked(String uuid, String accesscode) {
        Tip t = tips.get(uuid);
        return t != null && accesscode.equals(t.fields.get("id") + t.fields.get("password")) ? t : null;
    }

    private synchronized String getalltips(String uuids, String accesscodes) {
        List<String> ids = splitList(uuids), codes = splitList(accesscodes);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            Tip t = checked(ids.get(i), i < codes.size() ? codes.get(i) : "");
            sb.append("<TipInfo>").append(el("rewardcode", t == null ? "" : t.rewardcode));
            double reward = t == null ? 0 : t.reward;
            sb.append(el("reward", reward == Math.rint(reward) ? String.valueOf((long) reward) : String.valueOf(reward)));
            sb.append(el("enablenote", t != null && t.enablenote)).append("<notes>");
            if (t != null) for (Map<String, String> n : t.notes)
                sb.append("<Note>").append(el("user", n.get("user"))).append(el("note", n.get("note")))
                        .append(el("ts", n.get("ts"))).append("</Note>");
            sb.append("</notes></TipInfo>");
        }
        return sb.toString();
    }

    private synchronized String addnewnote(String uuid, String accesscode, String note) {
        Tip t = checked(uuid, accesscode);
        if (t == null || !t.enablenote) return "0";
        t.notes.add(note("me", note));
        return "1";
    }

    private synchronized String deletetip(String uuid, String accesscode) {
        if (checked(uuid, accesscode) == null) return "0";
        tips.remove(uuid);
        return "1";
    }
}
