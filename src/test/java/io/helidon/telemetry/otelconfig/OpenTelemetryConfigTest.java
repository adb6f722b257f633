/*
 * Tests building HelidonOpenTelemetry from YAML config and from the code builder. Each test starts
 * spans or emits log records through the resulting OpenTelemetry, then checks the service name on
 * the resource, the names of propagated headers, which exporters received the signals, and whether
 * anything was registered globally. The global instance is reset before every test, because one
 * test relies on global registration and another asserts that none happened. Tests that build an
 * instance close its SDK at the end. Invalid settings are expected to fail with a message naming
 * the bad value.
 */
package io.helidon.telemetry.otelconfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import com.sun.net.httpserver.HttpServer;
import io.helidon.config.Config;
import io.opentelemetry.api.GlobalOpenTelemetry;
import io.opentelemetry.api.OpenTelemetry;
import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.api.trace.Span;
import io.opentelemetry.context.Context;
import io.opentelemetry.extension.trace.propagation.B3Propagator;
import io.opentelemetry.sdk.OpenTelemetrySdk;
import io.opentelemetry.sdk.testing.exporter.InMemoryLogRecordExporter;
import io.opentelemetry.sdk.testing.exporter.InMemorySpanExporter;
import io.opentelemetry.sdk.trace.ReadableSpan;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OpenTelemetryConfigTest {
    /**
     * Resource attribute key of the OpenTelemetry service name; the tests compare it with the
     * configured service "orders".
     */
    static final AttributeKey<String> SERVICE_NAME = AttributeKey.stringKey("service.name");

    @BeforeEach
    void resetGlobal() {
        // JUnit does not fix the order of tests, so this clears any instance a previous test
        // registered. Without it, a later global registration could find one already set, and
        // assertFalse(GlobalOpenTelemetry.isSet()) would depend on the order.
        GlobalOpenTelemetry.resetForTest();
    }

    /** Messages that the logging exporters write from now on. */
    static List<String> exporterLogs() {
        // A concurrent list, because exporters may log from their own threads, such as a periodic
        // metric reader, while a test reads the list.
        List<String> messages = new CopyOnWriteArrayList<>();
        // The handler stays attached to this java.util.logging logger, so each returned list holds
        // only messages logged after its own call.
        Logger.getLogger("io.opentelemetry.exporter.logging").addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // formatMessage fills the record's parameters into its message pattern, giving the
                // text as logged without the timestamp and level header.
                messages.add(new SimpleFormatter().formatMessage(record));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return messages;
    }

    private static Set<String> injectedHeaders(OpenTelemetry openTelemetry, Span span) {
        Map<String, String> carrier = new HashMap<>();
        // The span is put into a fresh root context, so the result does not depend on the current
        // context; Map::put is the setter. Only the header names are returned and compared.
        openTelemetry.getPropagators().getTextMapPropagator().inject(Context.root().with(span), carrier, Map::put);
        return carrier.keySet();
    }

    @Test
    void yamlConfigBuildsGlobalOpenTelemetry() {
        // The settings sit under the "telemetry" node, hence get("telemetry"). With tracecontext
        // and b3 the expected headers are {traceparent, b3}; tracestate is absent because a new
        // span has an empty trace state.
        HelidonOpenTelemetry telemetry = OpenTelemetryConfig.create(Config.fromYaml("""
                telemetry:
                  service: orders
                  propagators: [tracecontext, b3]
                  signals:
                    tracing:
                      exporters:
                        - name: log
                          type: logging
                """).get("telemetry")).build();
        // The YAML sets no "global" flag, so this test passes only if building registers the
        // instance globally by default.
        Span span = GlobalOpenTelemetry.getTracer("test").spanBuilder("op").startSpan();
        // The cast succeeds only for SDK spans, so a no-op global would fail here as well.
        assertEquals("orders", ((ReadableSpan) span).toSpanData().getResource().getAttribute(SERVICE_NAME));
        assertEquals(Set.of("traceparent", "b3"), injectedHeaders(GlobalOpenTelemetry.get(), span));
        span.end();
        telemetry.prototype().openTelemetrySdk().close();
    }

    @Test
    void codeConfigExportsToItsExporters() {
        InMemorySpanExporter spans = InMemorySpanExporter.create();
        InMemoryLogRecordExporter logs = InMemoryLogRecordExporter.create();
        HelidonOpenTelemetry telemetry = OpenTelemetryConfig.builder()
                .service("orders")
                .global(false)
                .addPropagator(B3Propagator.injectingSingleHeader())
                .tracing(b -> b.putExporter("mem", spans))
                .logging(b -> b.putExporter("mem", logs))
                .build();
        OpenTelemetry openTelemetry = telemetry.openTelemetry();
        Span span = openTelemetry.getTracer("test").spanBuilder("op").startSpan();
        // Only a single-header B3 propagator was added, yet traceparent is still expected, so the
        // test expects tracecontext to stay alongside added propagators.
        assertEquals(Set.of("traceparent", "b3"), injectedHeaders(openTelemetry, span));
        span.end();
        openTelemetry.getLogsBridge().get("test").logRecordBuilder().setBody("hello").emit();
        OpenTelemetrySdk sdk = telemetry.prototype().openTelemetrySdk();
        // Export can be batched, so both providers are flushed and the test waits up to 10 s. join
        // does not throw on timeout; a missing item would instead fail at get(0) below.
        sdk.getSdkTracerProvider().forceFlush().join(10, TimeUnit.SECONDS);
        sdk.getSdkLoggerProvider().forceFlush().join(10, TimeUnit.SECONDS);

        assertEquals("orders", spans.getFinishedSpanItems().get(0).getResource().getAttribute(SERVICE_NAME));
        assertEquals("hello", logs.getFinishedLogRecordItems().get(0).getBodyValue().asString());
        assertEquals("orders", logs.getFinishedLogRecordItems().get(0).getResource().getAttribute(SERVICE_NAME));
        assertFalse(GlobalOpenTelemetry.isSet());
        sdk.close();
    }

    @Test
    void disabledGivesNoOpOpenTelemetry() {
        InMemorySpanExporter spans = InMemorySpanExporter.create();
        HelidonOpenTelemetry telemetry = OpenTelemetryConfig.builder()
                .service("orders")
                .enabled(false)
                .tracing(b -> b.putExporter("mem", spans))
                .build();
        // The SDK is still flushed below, so an empty exporter proves that spans bypass it rather
        // than merely wait in a batch.
        telemetry.openTelemetry().getTracer("test").spanBuilder("op").startSpan().end();
        telemetry.prototype().openTelemetrySdk().getSdkTracerProvider().forceFlush().join(10, TimeUnit.SECONDS);
        assertTrue(spans.getFinishedSpanItems().isEmpty());
        assertEquals(OpenTelemetry.noop(), telemetry.openTelemetry());
        telemetry.prototype().openTelemetrySdk().close();
    }

    @Test
    void yamlSignalsReachEveryExporter() throws Exception {
        List<byte[]> bodies = new CopyOnWriteArrayList<>();
        // Port 0 lets the OS pick a free port, which is filled into the YAML endpoint through
        // formatted(). The handler answers 200 with length -1, meaning no response body.
        HttpServer collector = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        collector.createContext("/v1/traces", exchange -> {
            bodies.add(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        collector.start();
        List<String> logged = exporterLogs();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        try {
            HelidonOpenTelemetry telemetry = OpenTelemetryConfig.create(Config.fromYaml("""
                    service: orders
                    global: false
                    signals:
                      tracing:
                        exporters:
                          - name: log
                            type: logging
                          - name: collector
                            type: otlp
                            endpoint: http://localhost:%d/v1/traces
                      logging:
                        exporters:
                          - name: out
                            type: logging
                    """.formatted(collector.getAddress().getPort()))).build();
            telemetry.openTelemetry().getTracer("test").spanBuilder("checkout").startSpan().end();
            telemetry.openTelemetry().getLogsBridge().get("test").logRecordBuilder().setBody("hello").emit();
            // Output is redirected just before close, because close flushes the batched log record
            // to the stdout-writing exporter. The finally block restores System.out and stops the
            // server even if building fails.
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            telemetry.prototype().openTelemetrySdk().close();
        } finally {
            System.setOut(out);
            collector.stop(0);
        }
        // The single span is expected to reach the collector in exactly one request.
        assertEquals(1, bodies.size());
        // ISO-8859-1 maps each byte to one char, so the binary body decodes without error and
        // ASCII strings such as "checkout" and "orders" can be searched.
        String body = new String(bodies.get(0), StandardCharsets.ISO_8859_1);
        assertTrue(body.contains("checkout") && body.contains("orders"), body);
        assertTrue(logged.stream().anyMatch(message -> message.contains("'checkout'")), logged::toString);
        assertTrue(printed.toString(StandardCharsets.UTF_8).contains("'hello'"));
    }

    @Test
    void invalidConfigFailsNamingTheCause() {
        // A builder with no service must fail at build(), with the quoted key name in the message.
        Exception noService = assertThrows(IllegalStateException.class, () -> OpenTelemetryConfig.builder().build());
        assertTrue(noService.getMessage().contains("\"service\""), noService.getMessage());
        Exception propagator = assertThrows(IllegalArgumentException.class,
                () -> OpenTelemetryConfig.create(Config.fromYaml("propagators: [tracecontext, zipkin]")));
        assertTrue(propagator.getMessage().contains("zipkin"));
        Exception exporterType = assertThrows(IllegalArgumentException.class,
                () -> OpenTelemetryTracingConfig.create(Config.fromYaml("exporters: [{name: x, type: zipkin}]")));
        assertTrue(exporterType.getMessage().contains("zipkin"));
    }
}
