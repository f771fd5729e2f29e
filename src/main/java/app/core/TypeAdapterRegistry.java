/*
 * Keeps two class-keyed maps, serializers holding error handlers and typeAdapters holding
 * adapters. The constructor and registerAdapter keep each class in only one of them: putting into
 * one map removes the class from the other. The constructor seeds String, Boolean and Date
 * adapters, uses the fallback table and turns HTML escaping off.
 */
package app.core;

import java.util.Date;
import java.util.HashMap;

public final class TypeAdapterRegistry implements TypeAdapterFactory {
   public final HashMap serializers = new HashMap();
   public final HashMap typeAdapters = new HashMap();
   public final FallbackAdapter lookupTable;
   public boolean escapeHtml;
   public static final DateAdapter dateAdapter;

   public TypeAdapterRegistry() {
      this.typeAdapters.put(String.class, BuiltinAdapters.STRING);
      // serializers is still empty here, so these removals change nothing at construction.
      this.serializers.remove(String.class);
      this.typeAdapters.put(Boolean.class, BuiltinAdapters.BOOLEAN);
      this.serializers.remove(Boolean.class);
      this.typeAdapters.put(Date.class, dateAdapter);
      this.serializers.remove(Date.class);
      this.lookupTable = FallbackAdapter.INSTANCE;
      this.escapeHtml = false;
   }

   static {
      dateAdapter = new DateAdapter();
   }

   @Override
   public final TypeAdapterFactory registerAdapter(Class clazz, ErrorHandler errorHandler) {
      HashMap typeAdapterMap = serializers;
      typeAdapterMap.put(clazz, errorHandler);
	  this.typeAdapters.remove(clazz);
      // Returning this allows registrations to be chained.
      return this;
   }
}
