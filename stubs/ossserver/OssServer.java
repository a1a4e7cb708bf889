// Stand-in for the Aliyun OSS object storage service (not available here): a small server on 127.0.0.1 (JDK
// HttpServer) speaking the part of the OSS REST protocol the app's OSS SDK (com.aliyun.dpa:oss-android-sdk) uses,
// path-style (/bucket/key, as the SDK addresses an IP endpoint): put, get, head, delete, copy (x-oss-copy-source),
// multipart upload (initiate, upload part, list parts, complete, abort; the resumable upload rests on these) and
// presigned GET urls. Objects are files under a directory on this machine. A request must carry an access key id
// (Authorization "OSS id:signature", or OSSAccessKeyId for a presigned url) that the given check accepts, e.g.
// the STS keys the backend stand-in issued; the signature itself is not checked.
// The app's address is the system property hfapp.ossEndpoint (MyOSSUtils), i.e. endpoint().
// Standalone: mvn -q compile exec:java -Dexec.mainClass=ossserver.OssServer [-Dexec.args="PORT DIR"]
package ossserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class OssServer {
    private final HttpServer server;
    private final Path root;
    private final Predicate<String> accessKeyIds;

    private OssServer(int port, Path root, Predicate<String> accessKeyIds) throws IOException {
        this.root = root;
        this.accessKeyIds = accessKeyIds;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on the port (0: a free one) keeping objects under root. */
    public static OssServer start(int port, Path root, Predicate<String> accessKeyIds) throws IOException {
        OssServer oss = new OssServer(port, root, accessKeyIds);
        oss.server.start();
        return oss;
    }

    public static void main(String[] args) throws IOException {
        Path root = args.length > 1 ? Path.of(args[1]) : Files.createTempDirectory("oss");
        OssServer oss = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, root, id -> !id.isEmpty());
        System.out.println("OSS stand-in on " + oss.endpoint() + ", objects in " + root);
    }

    /** The endpoint to give the app (system property hfapp.ossEndpoint). */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The stored bytes of an object, or null. */
    public byte[] object(String bucket, String key) throws IOException {
        Path file = file(bucket, key);
        return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    public void stop() {
        server.stop(0);
    }

    private Path file(String bucket, String key) {
        Path file = root.resolve("objects").resolve(bucket).resolve(key).normalize();
        if (!file.startsWith(root.resolve("objects").resolve(bucket))) {
            throw new IllegalArgumentException("bad key " + key);
        }
        return file;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = new TreeMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String keyId = authorization != null && authorization.startsWith("OSS ") && authorization.contains(":")
                    ? authorization.substring(4, authorization.lastIndexOf(':')) : query.get("OSSAccessKeyId");
            if (keyId == null || !accessKeyIds.test(keyId)) {
                error(exchange, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
                return;
            }
            String path = exchange.getRequestURI().getPath();
            int slash = path.indexOf('/', 1);
            if (slash < 0) {
                error(exchange, 400, "InvalidObjectName", "no object key");
                return;
            }
            String bucket = path.substring(1, slash);
            String key = path.substring(slash + 1);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String method = exchange.getRequestMethod();
            if (query.containsKey("uploads") && "POST".equals(method)) {
                String uploadId = UUID.randomUUID().toString().replace("-", "");
                Files.createDirectories(uploads().resolve(uploadId));
                xml(exchange, 200, "<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + key
                        + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
            } else if (query.containsKey("uploadId")) {
                multipart(exchange, method, bucket, key, uploads().resolve(query.get("uploadId")).normalize(), query, body);
            } else if ("PUT".equals(method)) {
                String source = exchange.getRequestHeaders().getFirst("x-oss-copy-source");
                Path target = file(bucket, key);
                Files.createDirectories(target.getParent());
                if (source != null) {
                    String from = decode(source).replaceFirst("^/", "");
                    Path sourceFile = file(from.substring(0, from.indexOf('/')), from.substring(from.indexOf('/') + 1));
                    if (!Files.isRegularFile(sourceFile)) {
                        error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                        return;
                    }
                    Files.copy(sourceFile, target, StandardCopyOption.REPLACE_EXISTING);
                    xml(exchange, 200, "<CopyObjectResult><LastModified>" + java.time.Instant.now()
                            + "</LastModified><ETag>\"" + md5(Files.readAllBytes(target)) + "\"</ETag></CopyObjectResult>");
                } else {
                    Files.write(target, body);
                    exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                    send(exchange, 200, new byte[0], null);
                }
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                Path file = file(bucket, key);
                if (!Files.isRegularFile(file)) {
                    error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                    return;
                }
                if (query.containsKey("Expires") && Long.parseLong(query.get("Expires")) < System.currentTimeMillis() / 1000) {
                    error(exchange, 403, "AccessDenied", "Request has expired.");
                    return;
                }
                byte[] bytes = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
                if ("HEAD".equals(method)) {
                    exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
                    exchange.sendResponseHeaders(200, -1);
                    exchange.close();
                } else {
                    send(exchange, 200, bytes, "application/octet-stream");
                }
            } else if ("DELETE".equals(method)) {
                Files.deleteIfExists(file(bucket, key));
                send(exchange, 204, null, null);
            } else {
                error(exchange, 405, "MethodNotAllowed", method);
            }
        } catch (RuntimeException e) {
            error(exchange, 400, "InvalidArgument", String.valueOf(e.getMessage()));
        }
    }

    private Path uploads() {
        return root.resolve("uploads");
    }

    private void multipart(HttpExchange exchange, String method, String bucket, String key, Path upload,
                           Map<String, String> query, byte[] body) throws IOException {
        if (!upload.startsWith(uploads()) || !Files.isDirectory(upload)) {
            error(exchange, 404, "NoSuchUpload", "The specified upload does not exist.");
            return;
        }
        if ("PUT".equals(method)) {
            int part = Integer.parseInt(query.get("partNumber"));
            Files.write(upload.resolve(String.valueOf(part)), body);
            exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            send(exchange, 200, new byte[0], null);
        } else if ("GET".equals(method)) {
            StringBuilder parts = new StringBuilder();
            try (Stream<Path> files = Files.list(upload)) {
                for (Path part : (Iterable<Path>) files.sorted((a, b) -> Integer.parseInt(a.getFileName().toString())
                        - Integer.parseInt(b.getFileName().toString()))::iterator) {
                    byte[] bytes = Files.readAllBytes(part);
                    parts.append("<Part><PartNumber>").append(part.getFileName()).append("</PartNumber><LastModified>")
                            .append(java.time.Instant.now()).append("</LastModified><ETag>\"").append(md5(bytes))
                            .append("\"</ETag><Size>").append(bytes.length).append("</Size></Part>");
                }
            }
            xml(exchange, 200, "<ListPartsResult><Bucket>" + bucket + "</Bucket><Key>" + key + "</Key><UploadId>"
                    + upload.getFileName() + "</UploadId><MaxParts>1000</MaxParts><IsTruncated>false</IsTruncated>"
                    + parts + "</ListPartsResult>");
        } else if ("POST".equals(method)) {
            Map<Integer, String> parts = new TreeMap<>();
            Matcher m = Pattern.compile("<PartNumber>(\\d+)</PartNumber>\\s*<ETag>\"?([^<\"]*)\"?</ETag>")
                    .matcher(new String(body, StandardCharsets.UTF_8));
            while (m.find()) {
                parts.put(Integer.parseInt(m.group(1)), m.group(2));
            }
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (Map.Entry<Integer, String> part : parts.entrySet()) {
                Path file = upload.resolve(String.valueOf(part.getKey()));
                if (!Files.isRegularFile(file) || !md5(Files.readAllBytes(file)).equalsIgnoreCase(part.getValue())) {
                    error(exchange, 400, "InvalidPart", "part " + part.getKey());
                    return;
                }
                whole.write(Files.readAllBytes(file));
            }
            Path target = file(bucket, key);
            Files.createDirectories(target.getParent());
            Files.write(target, whole.toByteArray());
            deleteUpload(upload);
            xml(exchange, 200, "<CompleteMultipartUploadResult><Location>" + endpoint() + "/" + bucket + "/" + key
                    + "</Location><Bucket>" + bucket + "</Bucket><Key>" + key + "</Key><ETag>\""
                    + md5(whole.toByteArray()) + "-" + parts.size() + "\"</ETag></CompleteMultipartUploadResult>");
        } else if ("DELETE".equals(method)) {
            deleteUpload(upload);
            send(exchange, 204, null, null);
        } else {
            error(exchange, 405, "MethodNotAllowed", method);
        }
    }

    private static void deleteUpload(Path upload) throws IOException {
        try (Stream<Path> files = Files.list(upload)) {
            for (Path part : (Iterable<Path>) files::iterator) {
                Files.delete(part);
            }
        }
        Files.delete(upload);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void xml(HttpExchange exchange, int status, String xml) throws IOException {
        send(exchange, status, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8), "application/xml");
    }

    private void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        xml(exchange, status, "<Error><Code>" + code + "</Code><Message>" + message + "</Message><RequestId>"
                + UUID.randomUUID() + "</RequestId><HostId>127.0.0.1</HostId></Error>");
    }

    private void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
