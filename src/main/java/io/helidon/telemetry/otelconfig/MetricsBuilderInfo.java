package io.helidon.telemetry.otelconfig;

import java.util.List;

import io.opentelemetry.api.common.Attributes;
import io.opentelemetry.sdk.metrics.SdkMeterProviderBuilder;
import io.opentelemetry.sdk.metrics.export.MetricReader;
import io.opentelemetry.sdk.resources.Resource;

/**
 * What the meter provider is built from.
 *
 * @param readers           all metric readers, explicit and made from reader configs and exporters
 * @param viewRegistrations the registered views
 * @param attributes        attributes added to the resource
 */
public record MetricsBuilderInfo(List<MetricReader> readers,
                                 List<OpenTelemetryMetricsConfigSupport.ViewRegistration> viewRegistrations,
                                 Attributes attributes) {

    void update(SdkMeterProviderBuilder builder) {
        readers.forEach(builder::registerMetricReader);
        viewRegistrations.forEach(registration -> builder.registerView(registration.instrumentSelector(),
                                                                        registration.view()));
        builder.addResource(Resource.create(attributes));
    }
}
