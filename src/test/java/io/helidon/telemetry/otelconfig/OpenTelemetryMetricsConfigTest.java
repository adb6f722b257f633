/*
 * Tests the metrics signal with a counter "hits" incremented twice. The first case exports it
 * through a YAML-configured logging exporter on a periodic reader; the second uses an in-memory
 * reader and view registered in code. Both expect a view to rename it to orders.hits and an extra
 * resource attribute region=north. Further tests check how many readers result when reader config
 * names an exporter, and that unknown exporter references and aggregations fail with messages
 * naming them.
 */
package io.helidon.telemetry.otelconfig;

import java.util.List;

import io.helidon.config.Config;
import io.opentelemetry.api.OpenTelemetry;
import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.api.common.Attributes;
import io.opentelemetry.api.metrics.LongCounter;
import io.opentelemetry.sdk.metrics.InstrumentSelector;
import io.opentelemetry.sdk.metrics.View;
import io.opentelemetry.sdk.metrics.data.MetricData;
import io.opentelemetry.sdk.testing.exporter.InMemoryMetricExporter;
import io.opentelemetry.sdk.testing.exporter.InMemoryMetricReader;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OpenTelemetryMetricsConfigTest {

    /**
     * Two increments of 1, so every test expects a sum of 2.
     */
    private static void countTwice(OpenTelemetry openTelemetry) {
        LongCounter counter = openTelemetry.getMeter("test").counterBuilder("hits").build();
        counter.add(1);
        counter.add(1);
    }

    @Test
    void yamlMetricsExportRenamedSumOnReaderInterval() throws InterruptedException {
        // Capture starts before the build, so no export of this reader can be missed.
        List<String> logged = OpenTelemetryConfigTest.exporterLogs();
        HelidonOpenTelemetry telemetry = OpenTelemetryConfig.create(Config.fromYaml("""
                service: orders
                global: false
                signals:
                  metrics:
                    exporters:
                      - name: log
                        type: logging
                    readers:
                      - exporter: log
                        interval: PT1S
                    attributes:
                      region: north
                    views:
                      - instrument-name: hits
                        name: orders.hits
                        aggregation: sum
                """)).build();
        countTwice(telemetry.openTelemetry());
        // A 5 s monotonic deadline against a PT1S (one second) reader interval allows several
        // export rounds, polling every 100 ms. If none arrives, orElseThrow below fails the test.
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (logged.stream().noneMatch(message -> message.contains("name=orders.hits")) && System.nanoTime() < deadline) {
            Thread.sleep(100);
        }
        String metric = logged.stream().filter(message -> message.contains("name=orders.hits")).findFirst().orElseThrow();
        // "value=2," includes the comma so that a value such as 20 does not match. region comes
        // from the attributes setting and service.name from service, and both are expected in the
        // same logged line.
        assertTrue(metric.contains("value=2,") && metric.contains("region=\"north\"")
                           && metric.contains("service.name=\"orders\""), metric);
        telemetry.prototype().openTelemetrySdk().close();
    }

    @Test
    void codeRegisteredReaderAndView() {
        // An in-memory reader collects on demand, so collectAllMetrics below needs no interval or
        // waiting.
        InMemoryMetricReader reader = InMemoryMetricReader.create();
        HelidonOpenTelemetry telemetry = OpenTelemetryConfig.builder()
                .service("orders")
                .global(false)
                .metrics(b -> b.registerMetricReader(reader)
                        .registerView(InstrumentSelector.builder().setName("hits").build(),
                                      View.builder().setName("orders.hits").build())
                        .attributes(Attributes.builder().put("region", "north")))
                .build();
        countTwice(telemetry.openTelemetry());
        MetricData metric = reader.collectAllMetrics().iterator().next();
        assertEquals("orders.hits", metric.getName());
        // The view sets only a name, so the counter keeps its default sum aggregation and the
        // points are read as long sums.
        assertEquals(2, metric.getLongSumData().getPoints().iterator().next().getValue());
        assertEquals("north", metric.getResource().getAttribute(AttributeKey.stringKey("region")));
        telemetry.prototype().openTelemetrySdk().close();
    }

    @Test
    void exporterNamedByReaderConfigGetsNoSecondReader() {
        // With exporters "read" and "unread" and one reader naming "read", 2 readers are expected:
        // the configured one plus one for "unread". A third would mean "read" got a second reader.
        OpenTelemetryMetricsConfig metrics = OpenTelemetryMetricsConfig.builder()
                .putExporter("read", InMemoryMetricExporter.create())
                .putExporter("unread", InMemoryMetricExporter.create())
                .addReaderConfig(reader -> reader.exporter("read"))
                .build();
        assertEquals(2, metrics.metricsBuilderInfo().readers().size());
    }

    @Test
    void invalidMetricsConfigFailsNamingTheCause() {
        Exception reader = assertThrows(IllegalArgumentException.class,
                () -> OpenTelemetryMetricsConfig.create(Config.fromYaml("readers: [{exporter: missing}]")));
        assertTrue(reader.getMessage().contains("missing"));
        Exception aggregation = assertThrows(IllegalArgumentException.class,
                () -> OpenTelemetryMetricsConfig.create(Config.fromYaml("views: [{instrument-name: hits, aggregation: median}]")));
        assertTrue(aggregation.getMessage().contains("median"));
    }
}
