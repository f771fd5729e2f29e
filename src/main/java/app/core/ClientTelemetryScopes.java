package app.core;

public abstract class ClientTelemetryScopes {
   public static final TelemetryScope clientTelemetry = new TelemetryScope("CLIENT_TELEMETRY", 1L);
   
   public static final TelemetryScope[] scopes;
   
   static {
      // clientTelemetry is the only entry in the array.
      scopes = new TelemetryScope[]{clientTelemetry};
   }
}
