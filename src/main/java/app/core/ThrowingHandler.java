package app.core;

public final class ThrowingHandler implements ErrorHandler {
   public static final ThrowingHandler INSTANCE;

   @Override
   public final void handle(Object value, Object target) {
      // Never returns normally; every value is turned into a thrown exception.
      throw EncoderExceptions.forValue(value);
   }

   static {
      ThrowingHandler handler = new ThrowingHandler();
      INSTANCE = handler;
      Reflect.register(Reflect.bind(MarkerType.class, new MarkerFactory(1)));
   }
}
