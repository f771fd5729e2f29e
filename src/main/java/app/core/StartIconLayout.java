/*
 * Builds and manages the strip at the start of a TextInputLayout that holds a checkable start icon
 * and a prefix text view. The constructor reads styled values from the given TintTypedArray to set
 * tint, drawable, size, scale type and prefix text, then adds the icon and the prefix as children
 * in that order. updateVisibility recomputes whether the strip and prefix show whenever the icon's
 * visibility changes. The prefix's padding follows the edit text's paddings and is refreshed on
 * every measure.
 */
package app.core;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TintTypedArray;

import com.lannono.pcount.R;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.textfield.TextInputLayout;

import java.util.WeakHashMap;

public final class StartIconLayout extends LinearLayout {
    /**
     * Last size applied to the icon's minimum width and height; it starts at 0 and is compared
     * before being applied again.
     */
    public int iconSize;
    public ImageView.ScaleType scaleType;
    /**
     * When true the prefix stays hidden even if prefixText is set.
     */
    public boolean suppressed;
    public View.OnLongClickListener longClickListener;
    public final CheckableImageButton startIconView;
    public final AppCompatTextView prefixTextView;
    public final TextInputLayout textInputLayout;
    public ColorStateList iconTint;
    public PorterDuff.Mode iconTintMode;
    /**
     * Null whenever the styled prefix text is empty, which is what updateVisibility tests.
     */
    public CharSequence prefixText;

    public StartIconLayout(TextInputLayout textInputLayout, TintTypedArray scanFeedback) {
        super(textInputLayout.getContext());
        this.textInputLayout = textInputLayout;
        // Starts GONE with wrap-content width and parent height; updateVisibility at the end of
        // the constructor sets the real visibility.
        setVisibility(8);
        setOrientation(0);  // horizontal
        setLayoutParams(new FrameLayout.LayoutParams(-2, -1, Gravity.START));

        this.startIconView = (CheckableImageButton) LayoutInflater.from(this.getContext()).inflate(R.layout.design_text_input_start_icon, (ViewGroup)this, false);
        this.prefixTextView = new AppCompatTextView(this.getContext(), null);
        if(MaterialResources.isFontScaleAtLeast1_3(this.getContext())) {
            ((MarginLayoutParams)this.startIconView.getLayoutParams()).setMarginEnd(0);
        }

        // longClickListener is still null at this point, so both applyLongClick calls receive null
        // and the icon ends up with no click or long-click listener.
        View.OnLongClickListener onLongClickListener = this.longClickListener;
        this.startIconView.setOnClickListener(null);
        IconHelper.applyLongClick(this.startIconView, onLongClickListener);
        this.longClickListener = null;
        this.startIconView.setOnLongClickListener(null);
        IconHelper.applyLongClick(this.startIconView, null);

        TypedArray typedArray = scanFeedback.getWrappedTypeArray();
        // Tint and tint mode are read before the drawable so that setStartIconDrawable can apply
        // them to it.
        if(typedArray.hasValue(69)) {
            this.iconTint = MaterialResources.getColorStateList(this.getContext(), scanFeedback, 69);
        }

        if(typedArray.hasValue(70)) {
            this.iconTintMode = ViewUtils.parseTintMode(typedArray.getInt(70, -1), null);
        }

        // Content description and checkable are read only when a drawable exists at index 66;
        // checkable defaults to true.
        if(typedArray.hasValue(66)) {
            this.setStartIconDrawable(scanFeedback.getDrawable(66));
            if(typedArray.hasValue(65)) {
                CharSequence description = typedArray.getText(65);
                // This is a reference comparison, so the description is set unless the very same
                // object is already present.
                if(this.startIconView.getContentDescription() != description) {
                    this.startIconView.setContentDescription(description);
                }
            }

            this.startIconView.setCheckable(typedArray.getBoolean(64, true));
        }

        // The size defaults to the minimum touch target dimension; because iconSize starts at 0, a
        // resolved size of 0 leaves the icon's minimum sizes untouched.
        int n = typedArray.getDimensionPixelSize(67, this.getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size));
        if(n < 0) {
            throw new IllegalArgumentException("startIconSize cannot be less than 0");
        }

        if(n != this.iconSize) {
            this.iconSize = n;
            this.startIconView.setMinimumWidth(n);
            this.startIconView.setMinimumHeight(n);
        }

        if(typedArray.hasValue(68)) {
            this.scaleType = IconHelper.toScaleType(typedArray.getInt(68, -1));
            this.startIconView.setScaleType(this.scaleType);
        }

        this.prefixTextView.setVisibility(8);
        this.prefixTextView.setId(R.id.textinput_prefix_text);
        this.prefixTextView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        WeakHashMap weakHashMap = ViewSupport.viewMap;
        // Live region 1 is polite, so accessibility services announce prefix changes without
        // interrupting current speech.
        this.prefixTextView.setAccessibilityLiveRegion(1);
        this.prefixTextView.setTextAppearance(typedArray.getResourceId(60, 0));
        if(typedArray.hasValue(61)) {
            this.prefixTextView.setTextColor(scanFeedback.getColorStateList(61));
        }

        CharSequence q = typedArray.getText(59);
        // Empty or missing text stores null in prefixText, which hides the prefix, although the
        // view still receives the text as read.
        this.prefixText = TextUtils.isEmpty(q) ? null : q;
        this.prefixTextView.setText(q);
        this.updateVisibility();
        this.addView((View)this.startIconView);
        this.addView((View)this.prefixTextView);
    }

    /**
     * A non-null drawable is tinted with the stored tint and mode, shown, and has its icon state
     * refreshed; null hides the icon and removes its listeners and content description.
     */
    public final void setStartIconDrawable(Drawable drawable) {
        this.startIconView.setImageDrawable(drawable);
        if(drawable != null) {
            IconHelper.applyIconTint(this.textInputLayout, this.startIconView, this.iconTint, this.iconTintMode);
            this.setStartIconVisible(true);
            IconHelper.refreshIconState(this.textInputLayout, this.startIconView, this.iconTint);
        }
        else {
            this.setStartIconVisible(false);
            View.OnLongClickListener onLongClickListener = this.longClickListener;
            this.startIconView.setOnClickListener(null);
            IconHelper.applyLongClick(this.startIconView, onLongClickListener);
            this.longClickListener = null;
            this.startIconView.setOnLongClickListener(null);
            IconHelper.applyLongClick(this.startIconView, null);
            if(this.startIconView.getContentDescription() != null) {
                this.startIconView.setContentDescription(null);
            }
        }
    }

    public final void setStartIconVisible(boolean bl) {
        // Acts only on a real change, where 0 is VISIBLE and 8 is GONE; padding is updated before
        // visibility because the prefix's start padding depends on whether the icon shows.
        if(this.startIconView.getVisibility() == 0 != bl) {
            CheckableImageButton checkableImageButton = this.startIconView;
            int n = bl ? 0 : 8;
            checkableImageButton.setVisibility(n);
            this.updatePrefixPadding();
            this.updateVisibility();
        }
    }

    public final void updatePrefixPadding() {
        int start;
        EditText editText = this.textInputLayout.getEditText();
        if(editText == null) {
            return;
        }

        // With the icon visible the prefix needs no start padding; otherwise it copies the edit
        // text's start padding so the prefix begins where the text would.
        if(this.startIconView.getVisibility() == 0) {
            start = 0;
        }
        else {
            WeakHashMap weakHashMap = ViewSupport.viewMap;
            start = editText.getPaddingStart();
        }

        // Top and bottom follow the edit text's compound paddings so the prefix sits at the same
        // height as the text; the end padding is a fixed gap from resources.
        int n = editText.getCompoundPaddingTop();
        int n2 = this.getContext().getResources().getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding);
        int n3 = editText.getCompoundPaddingBottom();
        WeakHashMap weakHashMap = ViewSupport.viewMap;
        this.prefixTextView.setPaddingRelative(start, n, n2, n3);
    }

    public final void updateVisibility() {
        int n;
        CharSequence charSequence = this.prefixText;
        // Example: prefixText "kg" with suppressed false and the icon GONE leaves both the strip
        // and the prefix VISIBLE, while suppressed true makes both GONE; a visible icon always
        // keeps the strip VISIBLE.
        int n2 = charSequence != null && !this.suppressed ? 0 : 8;
        if(this.startIconView.getVisibility() != 0 && n2 != 0) {
            n = 8;
        }
        else {
            n = 0;
        }

        this.setVisibility(n);
        this.prefixTextView.setVisibility(n2);
    }

    /**
     * Adds the icon's measured width plus its end margin when it is visible, the strip's start
     * padding and the prefix's start padding; the prefix text's own width is not included.
     * Example: icon 48 px with margin 4 and paddings 0 and 16 gives 68.
     */
    public final int getIconAndPrefixWidth() {
        int n;
        View view = this.startIconView;
        if(view.getVisibility() == 0) {
            n = view.getMeasuredWidth() + ((MarginLayoutParams)view.getLayoutParams()).getMarginEnd();
        }
        else {
            n = 0;
        }

        WeakHashMap weakHashMap = ViewSupport.viewMap;
        int n2 = this.getPaddingStart();
        int n3 = this.prefixTextView.getPaddingStart();
        return n3 + (n2 + n);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Paddings are recomputed after every measure so the prefix keeps up with changes to the
        // edit text's padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updatePrefixPadding();
    }
}
