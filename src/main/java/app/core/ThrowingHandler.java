/*
 * Handler whose encode always throws the unsupported error for the value; the static block creates
 * the single instance and registers a typed descriptor with tag 1.
 */
package app.core;

public final class ThrowingHandler implements ErrorHandler {
   public static final ThrowingHandler INSTANCE;

   @Override
   public final void encode(Object value, Object target) {
      throw EncoderExceptions.unsupported(value);
   }

   static {
      ThrowingHandler handler = new ThrowingHandler();
      INSTANCE = handler;
      Descriptors.register(EncoderExceptions.typed(ProtoTag.class, new ProtoTagImpl(1)));
   }
}
