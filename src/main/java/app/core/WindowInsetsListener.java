/*
 * Callback contract that receives a view and its insets and returns the insets to pass on.
 */
package app.core;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

/** Insets listener role (AndroidX OnApplyWindowInsetsListener). */
public interface WindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
