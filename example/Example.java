import java.nio.file.Files;
import java.nio.file.Path;

import io.helidon.config.Config;
import io.helidon.telemetry.otelconfig.HelidonOpenTelemetry;
import io.helidon.telemetry.otelconfig.OpenTelemetryConfig;
import io.opentelemetry.api.OpenTelemetry;

/**
 * Reads the YAML file named on the command line, builds OpenTelemetry from its {@code telemetry} node,
 * and records one span, one counter increment and one log record.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        Config config = Config.fromYaml(Files.readString(Path.of(args[0])));
        HelidonOpenTelemetry telemetry = OpenTelemetryConfig.create(config.get("telemetry")).build();
        OpenTelemetry openTelemetry = telemetry.openTelemetry();

        openTelemetry.getTracer("example").spanBuilder("greet").startSpan().end();
        openTelemetry.getMeter("example").counterBuilder("greetings").build().add(1);
        openTelemetry.getLogsBridge().get("example").logRecordBuilder().setBody("Hello").emit();

        telemetry.prototype().openTelemetrySdk().close();
    }
}
