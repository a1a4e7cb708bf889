// Stand-in for the Aliyun OSS object storage service (not available here): a small server on 127.0.0.1 (Netty,
// which Maven Central serves and the MQTT broker stand-in brings; it keeps header names as written, e.g. ETag, which
// the SDK reads case-sensitively) speaking the part of the OSS REST protocol the app's OSS SDK (com.aliyun.dpa:oss-android-sdk) uses,
// path-style (/bucket/key, as the SDK addresses an IP endpoint): put, get, head, delete, copy (x-oss-copy-source),
// multipart upload (initiate, upload part, list parts, complete, abort; the resumable upload rests on these) and
// presigned GET urls. Objects are files under a directory on this machine. A request must be signed (OSS signature
// version 1: Authorization "OSS id:signature", or OSSAccessKeyId/Expires/Signature for a presigned url) with an
// access key the given lookup knows (id -> secret), e.g. the STS keys the backend stand-in issued.
// The app's address is the system property hfapp.ossEndpoint (MyOSSUtils), i.e. endpoint().
// Started with a TLS context, the same port also answers HTTPS, and a request addressed by host name (the SDK puts no
// bucket in the path of a host that isn't OSS's own or an IP: a bucket's own domain) is one to the bucket given.
package ossserver;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.ssl.ClientAuth;
import io.netty.handler.ssl.JdkSslContext;
import io.netty.handler.ssl.OptionalSslHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class OssServer {
    private final EventLoopGroup group = new NioEventLoopGroup(2);
    private final Path root;
    private final Function<String, String> secrets;
    private Channel channel;
    private String domainBucket;

    private OssServer(Path root, Function<String, String> secrets) {
        this.root = root;
        this.secrets = secrets;
    }

    /** Starts a server on the port (0: a free one) keeping objects under root; secrets: access key id -> secret, or null. */
    public static OssServer start(int port, Path root, Function<String, String> secrets) throws IOException {
        return start(port, root, secrets, null, null);
    }

    /** As above; with tls, HTTPS too on the same port, and requests to host() go to domainBucket. */
    public static OssServer start(int port, Path root, Function<String, String> secrets, javax.net.ssl.SSLContext tls,
                                  String domainBucket) throws IOException {
        OssServer oss = new OssServer(root, secrets);
        oss.domainBucket = domainBucket;
        try {
            oss.channel = new ServerBootstrap().group(oss.group).channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            if (tls != null) {
                                ch.pipeline().addLast(new OptionalSslHandler(new JdkSslContext(tls, false, ClientAuth.NONE)));
                            }
                            ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(256 << 20), oss.new Handler());
                        }
                    }).bind("127.0.0.1", port).sync().channel();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return oss;
    }

    /** One request and the answer being made to it. */
    private static final class Call {
        final String method;
        final URI uri;
        final HttpHeaders headers;
        final byte[] body;
        final Map<String, String> responseHeaders = new LinkedHashMap<>();
        int status;
        byte[] answer;

        Call(FullHttpRequest request) {
            method = request.method().name();
            uri = URI.create(request.uri());
            headers = request.headers();
            body = ByteBufUtil.getBytes(request.content());
        }

        String header(String name) {
            return headers.get(name);
        }
    }

    private class Handler extends SimpleChannelInboundHandler<FullHttpRequest> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) throws Exception {
            Call call = new Call(request);
            handle(call);
            FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(call.status),
                    Unpooled.wrappedBuffer(call.answer == null ? new byte[0] : call.answer));
            response.headers().set("Content-Length", call.answer == null ? 0 : call.answer.length);
            call.responseHeaders.forEach(response.headers()::set);
            boolean keepAlive = HttpUtil.isKeepAlive(request);
            if (keepAlive) {
                response.headers().set("Connection", "keep-alive");
            }
            if (keepAlive) {
                ctx.writeAndFlush(response);
            } else {
                ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
            }
        }
    }

    /** The endpoint to give the app (system property hfapp.ossEndpoint). */
    public String endpoint() {
        return "http://127.0.0.1:" + ((InetSocketAddress) channel.localAddress()).getPort();
    }

    /** The endpoint as pages give it (host:port, no scheme): the bucket's own domain, localhost. */
    public String host() {
        return "localhost:" + ((InetSocketAddress) channel.localAddress()).getPort();
    }

    /** The stored bytes of an object, or null. */
    public byte[] object(String bucket, String key) throws IOException {
        Path file = file(bucket, key);
        return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    public void stop() {
        channel.close().syncUninterruptibly();
        group.shutdownGracefully(0, 0, java.util.concurrent.TimeUnit.SECONDS);
    }

    private Path file(String bucket, String key) {
        Path file = root.resolve("objects").resolve(bucket).resolve(key).normalize();
        if (!file.startsWith(root.resolve("objects").resolve(bucket))) {
            throw new IllegalArgumentException("bad key " + key);
        }
        return file;
    }

    private void handle(Call exchange) throws IOException {
        try {
            Map<String, String> query = new TreeMap<>();
            String rawQuery = exchange.uri.getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            String authorization = exchange.header("Authorization");
            String keyId = authorization != null && authorization.startsWith("OSS ") && authorization.contains(":")
                    ? authorization.substring(4, authorization.lastIndexOf(':')) : query.get("OSSAccessKeyId");
            String secret = keyId == null ? null : secrets.apply(keyId);
            // A request with no known key id is refused here, while real OSS also serves anonymous
            // requests to buckets with a public-read ACL.
            if (secret == null) {
                error(exchange, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
                return;
            }
            String path = exchange.uri.getPath();
            String host = exchange.header("Host");
            if (domainBucket != null && host != null && Character.isLetter(host.charAt(0))) {
                path = "/" + domainBucket + path;
            }
            int slash = path.indexOf('/', 1);
            if (slash < 0) {
                error(exchange, 400, "InvalidObjectName", "no object key");
                return;
            }
            // This stub accepts any bucket name and creates its folder on the first write, unlike
            // OSS, which answers NoSuchBucket for a bucket that does not exist.
            String bucket = path.substring(1, slash);
            String key = path.substring(slash + 1);
            String signature = authorization != null ? authorization.substring(authorization.lastIndexOf(':') + 1) : query.get("Signature");
            // The Date, Content-MD5 and x-oss-security-token headers only enter the signed text
            // here. OSS also rejects a Date too far from its clock (RequestTimeTooSkewed), a body
            // that does not match Content-MD5 (InvalidDigest) and an STS key sent without its
            // valid token.
            if (!sign(secret, stringToSign(exchange, path, query, authorization == null)).equals(signature)) {
                error(exchange, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
                return;
            }
            byte[] body = exchange.body;
            String method = exchange.method;
            if (query.containsKey("uploads") && "POST".equals(method)) {
                String uploadId = UUID.randomUUID().toString().replace("-", "");
                Files.createDirectories(uploads().resolve(uploadId));
                xml(exchange, 200, "<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + key
                        + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
            } else if (query.containsKey("uploadId")) {
                multipart(exchange, method, bucket, key, uploads().resolve(query.get("uploadId")).normalize(), query, body);
            } else if ("PUT".equals(method)) {
                String source = exchange.header("x-oss-copy-source");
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
                    // The Content-Type and x-oss-meta- headers of a PUT are not stored, so a later
                    // GET always answers application/octet-stream with no user metadata, whereas
                    // OSS keeps and returns both.
                    Files.write(target, body);
                    exchange.responseHeaders.put("ETag", "\"" + md5(body) + "\"");
                    send(exchange, 200, new byte[0], null);
                }
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                Path file = file(bucket, key);
                if (!Files.isRegularFile(file)) {
                    error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                    return;
                }
                // Expiry is checked only for GET and HEAD, and only after the key is found, so an
                // expired link to a missing object gives 404. OSS refuses an expired presigned
                // request with AccessDenied before it looks at the object.
                if (query.containsKey("Expires") && Long.parseLong(query.get("Expires")) < System.currentTimeMillis() / 1000) {
                    error(exchange, 403, "AccessDenied", "Request has expired.");
                    return;
                }
                byte[] bytes = Files.readAllBytes(file);
                exchange.responseHeaders.put("ETag", "\"" + md5(bytes) + "\"");
                if ("HEAD".equals(method)) {
                    send(exchange, 200, null, null);
                    exchange.responseHeaders.put("Content-Length", String.valueOf(bytes.length));
                } else {
                    // A Range header is ignored, so the whole object always comes back with 200,
                    // while OSS answers a valid range with 206 and only those bytes.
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

    /** The sub-resources that are part of what is signed. */
    private static final java.util.Set<String> SIGNED_PARAMETERS = new java.util.HashSet<>(java.util.Arrays.asList(
            "acl", "uploads", "location", "cors", "logging", "website", "referer", "lifecycle", "delete", "append",
            "tagging", "objectMeta", "uploadId", "partNumber", "security-token", "position", "img", "style", "styleName",
            "replication", "replicationProgress", "replicationLocation", "cname", "bucketInfo", "comp", "qos", "live",
            "status", "vod", "startTime", "endTime", "symlink", "x-oss-process", "response-content-type",
            "response-content-language", "response-expires", "response-cache-control", "response-content-disposition",
            "response-content-encoding", "restore", "callback", "callback-var", "sequential", "versionId", "versioning"));

    /** OSS signature version 1: verb, Content-MD5, Content-Type, Date (Expires when presigned), x-oss- headers, resource. */
    private static String stringToSign(Call call, String path, Map<String, String> query, boolean presigned) {
        StringBuilder text = new StringBuilder(call.method).append('\n');
        text.append(presigned ? "" : nonNull(call.header("Content-MD5"))).append('\n');
        text.append(presigned ? "" : nonNull(call.header("Content-Type"))).append('\n');
        text.append(presigned ? nonNull(query.get("Expires")) : nonNull(call.header("Date"))).append('\n');
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, String> header : call.headers) {
            String name = header.getKey().toLowerCase(java.util.Locale.ROOT);
            if (name.startsWith("x-oss-")) {
                ossHeaders.put(name, header.getValue().trim());
            }
        }
        ossHeaders.forEach((name, value) -> text.append(name).append(':').append(value).append('\n'));
        text.append(path);
        char separator = '?';
        for (Map.Entry<String, String> parameter : query.entrySet()) {
            if (SIGNED_PARAMETERS.contains(parameter.getKey())) {
                text.append(separator).append(parameter.getKey());
                if (!parameter.getValue().isEmpty()) {
                    text.append('=').append(parameter.getValue());
                }
                separator = '&';
            }
        }
        return text.toString();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String sign(String secret, String text) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return java.util.Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private Path uploads() {
        return root.resolve("uploads");
    }

    private void multipart(Call exchange, String method, String bucket, String key, Path upload,
                           Map<String, String> query, byte[] body) throws IOException {
        if (!upload.startsWith(uploads()) || !Files.isDirectory(upload)) {
            error(exchange, 404, "NoSuchUpload", "The specified upload does not exist.");
            return;
        }
        if ("PUT".equals(method)) {
            // The part number is not held to the 1 to 10000 range that OSS requires.
            int part = Integer.parseInt(query.get("partNumber"));
            Files.write(upload.resolve(String.valueOf(part)), body);
            exchange.responseHeaders.put("ETag", "\"" + md5(body) + "\"");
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
            // Every part is always listed, with MaxParts fixed at 1000 and IsTruncated false, and
            // max-parts and part-number-marker are ignored. Each LastModified is the time of the
            // listing, not the time the part was uploaded as in OSS.
            xml(exchange, 200, "<ListPartsResult><Bucket>" + bucket + "</Bucket><Key>" + key + "</Key><UploadId>"
                    + upload.getFileName() + "</UploadId><MaxParts>1000</MaxParts><IsTruncated>false</IsTruncated>"
                    + parts + "</ListPartsResult>");
        } else if ("POST".equals(method)) {
            // The parts are sorted by number whatever order the request lists them in, and no
            // minimum size is enforced. OSS rejects an unordered list (InvalidPartOrder) and any
            // part but the last that is smaller than 100 KB (EntityTooSmall).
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
            // The ETag here is the MD5 of the joined bytes followed by the part count. The ETag
            // that OSS gives a multipart object is not the MD5 of its content, so the two values
            // differ for the same data.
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

    private void xml(Call exchange, int status, String xml) throws IOException {
        send(exchange, status, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8), "application/xml");
    }

    private void error(Call exchange, int status, String code, String message) throws IOException {
        xml(exchange, status, "<Error><Code>" + code + "</Code><Message>" + message + "</Message><RequestId>"
                + UUID.randomUUID() + "</RequestId><HostId>127.0.0.1</HostId></Error>");
    }

    private void send(Call exchange, int status, byte[] body, String type) throws IOException {
        exchange.responseHeaders.put("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
        if (type != null) {
            exchange.responseHeaders.put("Content-Type", type);
        }
        exchange.status = status;
        exchange.answer = body;
    }
}

