/*
 * Lists four easing curve names in the order standard, accelerate, decelerate, linear.
 */
package app.core;

public abstract class EasingNames {
	 public static final String[] easingNames = new String[]{"standard", "accelerate", "decelerate", "linear"};
}
