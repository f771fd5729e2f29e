/*
 * Declares the client telemetry feature at version 1 and a one-element scope array holding it.
 */
package app.core;

import com.google.android.gms.common.Feature;

public abstract class ClientTelemetryScopes {
   public static final Feature clientTelemetry = new Feature("CLIENT_TELEMETRY", 1L);
   
   public static final Feature[] scopes;
   
   static {
      scopes = new Feature[]{clientTelemetry};
   }
}
