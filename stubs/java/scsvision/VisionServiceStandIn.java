// Stand-in for the servers the AI services call, which can't be had: the vision service (gRPC scs.vision.ScsVision), the RDU token service (gRPC scs.rdu.RduToken) and the cloud image service (HTTP predict), on this machine's loopback; every answer is computed from the request.
package scsvision;

import com.google.protobuf.ByteString;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.grpc.InsecureServerCredentials;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.ServerServiceDefinition;
import io.grpc.Status;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;
import io.grpc.okhttp.OkHttpServerBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import proto.RduTokenRequest;
import proto.RduTokenResponse;
import proto.RduTokenResponseBuilder;
import proto.SketchGuidedEditingRequest;
import proto.TextGuidedEditingRequest;
import stub.RduTokenBlockingStub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Edits: the masked pixels of the base image are inverted (text-guided), take the sketch's drawn
 * (not black) pixels (sketch-guided) or the mean colour of the unmasked pixels (plain edit); each
 * of the sampleCount results streams as two chunks. An edit whose mask marks nothing, or whose
 * image cannot be read, is refused with error code 1027 (unsupported input) in the trailers.
 * Tokens: a fresh token for the device id, valid one hour, naming this server as the vision
 * server. Describe: a sentence naming the picture's size and main colour.
 */
public final class VisionServiceStandIn implements Closeable {
    private static final long TOKEN_LIFETIME_SEC = 3600;
    private static final String ERROR_UNSUPPORTED_INPUT = "1027";

    private final Server mGrpcServer;
    private final HttpServer mHttpServer;
    private final ScheduledExecutorService mWorker = Executors.newSingleThreadScheduledExecutor();
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<>());
    private volatile long mAnswerDelayMs = 0;

    private VisionServiceStandIn() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        mGrpcServer = OkHttpServerBuilder.forPort(new InetSocketAddress(loopback, 0), InsecureServerCredentials.create())
                .addService(visionService())
                .addService(rduService())
                .build()
                .start();
        mHttpServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        mHttpServer.createContext("/", this::handleHttp);
        mHttpServer.start();
    }

    public static VisionServiceStandIn start() throws IOException {
        return new VisionServiceStandIn();
    }

    /** host:port of the gRPC services. */
    public String getTarget() {
        return InetAddress.getLoopbackAddress().getHostAddress() + ":" + mGrpcServer.getPort();
    }

    /** Base URL of the HTTP service. */
    public String getHttpEndpoint() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + mHttpServer.getAddress().getPort();
    }

    /** How long the vision service works on an edit before answering. */
    public void setAnswerDelayMs(long delayMs) {
        mAnswerDelayMs = delayMs;
    }

    /** What arrived, one word each: stream (an edit arrived on a stream), edit,
     * text, sketch, drawing (the edit was worked on), cancel, token, describe, predict. */
    public List<String> getRequests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    @Override
    public void close() {
        mGrpcServer.shutdownNow();
        mHttpServer.stop(0);
        mWorker.shutdownNow();
    }

    private ServerServiceDefinition visionService() {
        MethodDescriptor<ScsVisionRequest, ScsVisionResponse> stream = method(MethodDescriptor.MethodType.BIDI_STREAMING, "ScsVisionStream");
        MethodDescriptor<ScsVisionRequest, ScsVisionResponse> unary = method(MethodDescriptor.MethodType.UNARY, "ScsVisionUnary");
        return ServerServiceDefinition.builder(ScsVisionGrpc.SERVICE_NAME)
                .addMethod(stream, ServerCalls.asyncBidiStreamingCall(this::openStream))
                .addMethod(unary, ServerCalls.asyncUnaryCall((request, responses) -> answer(request, responses, System.currentTimeMillis())))
                .build();
    }

    private static MethodDescriptor<ScsVisionRequest, ScsVisionResponse> method(MethodDescriptor.MethodType type, String name) {
        return MethodDescriptor.<ScsVisionRequest, ScsVisionResponse>newBuilder()
                .setType(type)
                .setFullMethodName(MethodDescriptor.generateFullMethodName(ScsVisionGrpc.SERVICE_NAME, name))
                .setRequestMarshaller(ProtoLiteUtils.marshaller(ScsVisionRequest.DEFAULT_INSTANCE))
                .setResponseMarshaller(ProtoLiteUtils.marshaller(ScsVisionResponse.DEFAULT_INSTANCE))
                .build();
    }

    private StreamObserver<ScsVisionRequest> openStream(StreamObserver<ScsVisionResponse> responses) {
        return new StreamObserver<ScsVisionRequest>() {
            private ScheduledFuture<?> mJob;

            @Override
            public synchronized void onNext(ScsVisionRequest request) {
                long receivedMs = System.currentTimeMillis();
                if (request.payloadCase == 3) {
                    mRequests.add("cancel");
                    if (mJob == null || mJob.cancel(false)) {
                        responses.onCompleted();
                    }
                    return;
                }
                mRequests.add("stream");
                // Payload case 3 is treated as a cancel. If no edit is queued, or the queued one
                // is stopped before it starts, the stream completes with no results. If the edit
                // has already started, cancel returns false and answer ends the stream itself.
                mJob = mWorker.schedule(() -> answer(request, responses, receivedMs), mAnswerDelayMs, TimeUnit.MILLISECONDS);
            }

            @Override
            public synchronized void onError(Throwable t) {
                if (mJob != null) {
                    mJob.cancel(false);
                }
            }

            @Override
            public void onCompleted() {
            }
        };
    }

    private void answer(ScsVisionRequest request, StreamObserver<ScsVisionResponse> responses, long receivedMs) {
        try {
            long modelStart = System.currentTimeMillis();
            List<byte[]> results = edit(request);
            String log = "recv=" + receivedMs + ";model=" + (System.currentTimeMillis() - modelStart);
            // Results are numbered by imgType in order. Each is split at half its length, so 9
            // bytes go out as chunks of 4 and 5 bytes.
            for (int imgType = 0; imgType < results.size(); imgType++) {
                byte[] bytes = results.get(imgType);
                int half = bytes.length / 2;
                for (int chunk = 1; chunk <= 2; chunk++) {
                    ImageBuilder image = new ImageBuilder();
                    image.dataCase_ = 4;
                    image.data_ = chunk == 1 ? ByteString.copyFrom(bytes, 0, half) : ByteString.copyFrom(bytes, half, bytes.length - half);
                    image.chunkNumber = chunk;
                    image.chunkTotal = 2;
                    ImageResultBuilder result = new ImageResultBuilder();
                    result.image = image.build();
                    result.imgType = imgType;
                    result.debugLog = log + ";send=" + System.currentTimeMillis();
                    ScsVisionResponseBuilder response = new ScsVisionResponseBuilder();
                    response.result = result.buildPartial();
                    responses.onNext(response.buildPartial());
                }
            }
            responses.onCompleted();
        } catch (Exception e) {
            // The service's error code and message travel in the trailers.
            Metadata trailers = new Metadata();
            trailers.put(Metadata.Key.of("error-code", Metadata.ASCII_STRING_MARSHALLER), ERROR_UNSUPPORTED_INPUT);
            trailers.put(Metadata.Key.of("error-message", Metadata.ASCII_STRING_MARSHALLER), String.valueOf(e.getMessage()));
            responses.onError(Status.INVALID_ARGUMENT.withDescription(e.getMessage()).asRuntimeException(trailers));
        }
    }

    private List<byte[]> edit(ScsVisionRequest request) throws IOException {
        Image base;
        Image mask;
        Image sketch = null;
        int samples;
        int mode;
        if (request.payload instanceof TextGuidedEditingRequest) {
            TextGuidedEditingRequest text = (TextGuidedEditingRequest) request.payload;
            mRequests.add("text");
            base = text.baseImage;
            mask = text.maskImage;
            samples = 1;
            mode = 0;
        } else if (request.payload instanceof SketchGuidedEditingRequest) {
            SketchGuidedEditingRequest sketchRequest = (SketchGuidedEditingRequest) request.payload;
            mRequests.add("sketch");
            base = sketchRequest.baseImage;
            mask = sketchRequest.maskImage;
            sketch = sketchRequest.sketchImage;
            samples = sketchRequest.sampleCount;
            mode = 1;
        } else if (request.payload instanceof AIDrawingRequest) {
            AIDrawingRequest drawing = (AIDrawingRequest) request.payload;
            mRequests.add("drawing");
            base = drawing.baseImage_;
            mask = drawing.maskImage_;
            samples = drawing.sampleCount_;
            mode = 0;
        } else if (request.payload instanceof EditRequest) {
            EditRequest plain = (EditRequest) request.payload;
            mRequests.add("edit");
            base = plain.baseImage_;
            mask = plain.maskImage_;
            samples = plain.sampleCount_;
            mode = 2;
        } else {
            throw new IOException("empty request");
        }
        BufferedImage baseImage = decode(base);
        BufferedImage maskImage = decode(mask);
        BufferedImage sketchImage = sketch == null ? null : decode(sketch);
        if (!hasMaskedPixel(maskImage)) {
            throw new IOException("the mask marks nothing to edit");
        }
        List<byte[]> results = new ArrayList<>();
        // A sampleCount of 0 or less still gives one result, and every sample is painted alike.
        for (int i = 0; i < Math.max(1, samples); i++) {
            results.add(encode(paint(baseImage, maskImage, sketchImage, mode)));
        }
        return results;
    }

    /** Mode 0 inverts, 1 draws the sketch, 2 fills with the mean colour of the unmasked pixels. */
    private static BufferedImage paint(BufferedImage base, BufferedImage mask, BufferedImage sketch, int mode) {
        int width = base.getWidth();
        int height = base.getHeight();
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int fill = mode == 2 ? meanColour(base, mask) : 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = base.getRGB(x, y) & 0xFFFFFF;
                // The mask is scaled to the base by integer division: with a 200-wide base and a
                // 100-wide mask, x 150 reads mask column 75.
                if (isMasked(mask, x * mask.getWidth() / width, y * mask.getHeight() / height)) {
                    if (mode == 0) {
                        rgb = ~rgb & 0xFFFFFF;
                    } else if (mode == 1) {
                        int drawn = sketch.getRGB(x * sketch.getWidth() / width, y * sketch.getHeight() / height);
                        rgb = isBlank(drawn) ? rgb : drawn & 0xFFFFFF;
                    } else {
                        rgb = fill;
                    }
                }
                out.setRGB(x, y, rgb);
            }
        }
        return out;
    }

    /** Sketches come as JPEG: what is not drawn is black. */
    private static boolean isBlank(int rgb) {
        // Each channel must be under 64, so JPEG noise near black still counts as not drawn.
        return ((rgb >> 16) & 0xFF) < 0x40 && ((rgb >> 8) & 0xFF) < 0x40 && (rgb & 0xFF) < 0x40;
    }

    private static boolean hasMaskedPixel(BufferedImage mask) {
        for (int y = 0; y < mask.getHeight(); y++) {
            for (int x = 0; x < mask.getWidth(); x++) {
                if (isMasked(mask, x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isMasked(BufferedImage mask, int x, int y) {
        int rgb = mask.getRGB(x, y);
        int brightness = ((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF);
        // A pixel is masked when its channels sum above 384. White is masked; grey 0x808080 sums
        // exactly 384 and is not.
        return brightness > 3 * 0x80;
    }

    private static int meanColour(BufferedImage base, BufferedImage mask) {
        long r = 0;
        long g = 0;
        long b = 0;
        long count = 0;
        for (int y = 0; y < base.getHeight(); y++) {
            for (int x = 0; x < base.getWidth(); x++) {
                if (mask == null || !isMasked(mask, x * mask.getWidth() / base.getWidth(), y * mask.getHeight() / base.getHeight())) {
                    int rgb = base.getRGB(x, y);
                    r += (rgb >> 16) & 0xFF;
                    g += (rgb >> 8) & 0xFF;
                    b += rgb & 0xFF;
                    count++;
                }
            }
        }
        count = Math.max(1, count);
        return (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
    }

    private static BufferedImage decode(Image image) throws IOException {
        if (image == null) {
            throw new IOException("image missing");
        }
        byte[] bytes = image.dataCase_ == 1 ? Base64.getDecoder().decode(image.getBase64()) : image.getBytes().toByteArray();
        return decode(bytes);
    }

    private static BufferedImage decode(byte[] bytes) throws IOException {
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(bytes));
        if (decoded == null) {
            throw new IOException("not an image");
        }
        return decoded;
    }

    private static byte[] encode(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private ServerServiceDefinition rduService() {
        return ServerServiceDefinition.builder("scs.rdu.RduToken")
                .addMethod(RduTokenBlockingStub.REQUEST_TOKEN_METHOD, ServerCalls.asyncUnaryCall(this::issueToken))
                .build();
    }

    private void issueToken(RduTokenRequest request, StreamObserver<RduTokenResponse> responses) {
        mRequests.add("token");
        RduTokenResponseBuilder response = new RduTokenResponseBuilder();
        // The device id is hashed with the current nanoTime, so repeated requests get different
        // tokens. expiredTime carries the lifetime in seconds, not an end time.
        response.accessToken = UUID.nameUUIDFromBytes((request.duid_ + System.nanoTime()).getBytes(StandardCharsets.UTF_8)).toString();
        response.serverUrl = getTarget();
        response.createTime = Long.toString(System.currentTimeMillis() / 1000);
        response.expiredTime = Long.toString(TOKEN_LIFETIME_SEC);
        responses.onNext(response.buildPartial());
        responses.onCompleted();
    }

    /** POST .../MODEL:predict with JSON instances; imagetext models describe, others edit. */
    private void handleHttp(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            String path = exchange.getRequestURI().getPath();
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject instance = request.getJSONArray("instances").getJSONObject(0);
            BufferedImage image = decode(Base64.getDecoder().decode(instance.getJSONObject("image").getString("bytesBase64Encoded")));
            JSONArray predictions = new JSONArray();
            if (path.contains("imagetext")) {
                mRequests.add("describe");
                predictions.put(describe(image));
            } else {
                mRequests.add("predict");
                JSONObject maskObject = instance.optJSONObject("mask");
                BufferedImage mask = maskObject == null ? null
                        : decode(Base64.getDecoder().decode(maskObject.getJSONObject("image").getString("bytesBase64Encoded")));
                // Without a parameters object one sample is made. Without a mask, each prediction
                // is the input re-encoded as JPEG.
                int samples = request.optJSONObject("parameters") == null ? 1 : request.getJSONObject("parameters").optInt("sampleCount", 1);
                for (int i = 0; i < Math.max(1, samples); i++) {
                    BufferedImage edited = mask == null ? image : paint(image, mask, null, 0);
                    predictions.put(new JSONObject().put("bytesBase64Encoded", Base64.getEncoder().encodeToString(encode(edited))));
                }
            }
            body = new JSONObject().put("predictions", predictions).toString();
        } catch (Exception e) {
            status = 400;
            body = "{\"error\":{\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String describe(BufferedImage image) {
        int mean = meanColour(image, null);
        String[] names = {"black", "red", "green", "yellow", "blue", "magenta", "cyan", "white"};
        // Each mean channel at 128 or above sets a bit (red 1, green 2, blue 4), so a mean of
        // (200, 30, 220) gives 5, magenta.
        int index = (((mean >> 16) & 0xFF) >= 0x80 ? 1 : 0) | (((mean >> 8) & 0xFF) >= 0x80 ? 2 : 0) | ((mean & 0xFF) >= 0x80 ? 4 : 0);
        return "a " + image.getWidth() + "x" + image.getHeight() + " picture, mostly " + names[index];
    }
}
