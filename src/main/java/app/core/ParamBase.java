/*
 * Calls BaseNode with null and 0; defaultKind is fixed at 0.
 */
package app.core;

public abstract class ParamBase extends BaseNode implements ParamInterface {
	public static final int defaultKind;

	protected ParamBase() {
      super(null, 0);
   }

   static {
      defaultKind = 0;
   }
}
