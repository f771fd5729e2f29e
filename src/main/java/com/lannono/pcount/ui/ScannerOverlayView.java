/*
 * Draws a scanner overlay that dims the view, cuts a rounded frame out of the dim layer and
 * strokes corner brackets. While not paused, a scan line sweeps the frame, and onDraw schedules
 * its own redraw every 30 ms. flash() shows a result color for 340 ms. setPausedVisual switches to
 * a neutral stroke and stops the sweep. Animation continues only through postInvalidateDelayed
 * calls made inside onDraw.
 */
package com.lannono.pcount.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public final class ScannerOverlayView extends View {
   /**
    * Pausing hides the scan line and stops the redraw loop once any pulse ends.
    */
   public boolean paused = false;
   /**
    * The stroke and line use this color only while a pulse is active; flash() sets it to the
    * success or failure color.
    */
   public int activeColor;
   public final Paint clearPaint;
   public final RectF frameRect;

   public final Paint dimPaint;
   public final Paint pulsePaint;
   public final Paint strokePaint;
   /**
    * Uptime deadline for the pulse; the initial zero means no pulse.
    */
   public long pulseUntil;

   public ScannerOverlayView(Context context) {
      this(context, null);
   }

   public ScannerOverlayView(Context context, AttributeSet attrs) {
      super(context, attrs);

      // Flag 1 is ANTI_ALIAS_FLAG, used for every paint here.
      Paint dim = new Paint(1);
      dim.setColor(Color.parseColor("#8C0F172A"));
      dim.setStyle(Paint.Style.FILL);
      this.dimPaint = dim;

      Paint clear = new Paint(1);
      clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      this.clearPaint = clear;

      Paint stroke = new Paint(1);
      stroke.setColor(Color.parseColor("#F97316"));
      stroke.setStyle(Paint.Style.STROKE);
      stroke.setStrokeWidth(this.dpToPx(4.0F));
      stroke.setStrokeCap(Paint.Cap.ROUND);
      this.strokePaint = stroke;

      Paint pulse = new Paint(1);
      pulse.setColor(Color.parseColor("#CCF97316"));
      pulse.setStyle(Paint.Style.FILL);
      this.pulsePaint = pulse;

      this.frameRect = new RectF();
      this.activeColor = Color.parseColor("#22C55E");
      // Software layer so the CLEAR paint cuts the frame out of the dim overlay
      this.setLayerType(1, null);
   }

   public final float dpToPx(float dp) {
      // For example, density 3 turns 24 dp into 72 px.
      return dp * this.getResources().getDisplayMetrics().density;
   }

   public final void flash(boolean success) {
      this.activeColor = Color.parseColor((String)(success ? "#22C55E" : "#EF4444"));
      // The pulse lasts 280 + 60 = 340 ms; invalidate() starts a redraw so the pulse shows even
      // while paused.
      this.pulseUntil = SystemClock.uptimeMillis() + 280L + 60L;
      this.invalidate();
   }

   @Override
   public final void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      float width = (float)this.getWidth();
      float height = (float)this.getHeight();
      // Nothing is drawn before layout gives a nonzero size.
      if (!((width <= 0.0F) || (height <= 0.0F))) {
         // For a 1080×1920 view at density 3: frame width 842.4, height 1152 capped at 540 px, so
         // left 118.8 and top 690.
         float frameWidth = width * 0.78F;
         float frameHeight = 0.6F * height;
         float maxHeight = this.dpToPx(180.0F);
         if (frameHeight > maxHeight) {
            frameHeight = maxHeight;
         }

         float left = (width - frameWidth) / 2.0F;
         float top = (height - frameHeight) / 2.0F;
         float right = frameWidth + left;
         float bottom = frameHeight + top;
         RectF rect = this.frameRect;
         rect.set(left, top, right, bottom);
         float cornerRadius = this.dpToPx(14.0F);
         // The dim fill must come first so the CLEAR rounded rect can cut the frame hole out of
         // it.
         canvas.drawRect(0.0F, 0.0F, width, height, this.dimPaint);
         canvas.drawRoundRect(rect, cornerRadius, cornerRadius, this.clearPaint);
         long now = SystemClock.uptimeMillis();
         boolean pulsing;
         if (now < this.pulseUntil) {
            pulsing = true;
         } else {
            pulsing = false;
         }

         int strokeColor;
         // Stroke color priority: an active pulse, then paused, then the default.
         if (pulsing) {
            strokeColor = this.activeColor;
         } else if (this.paused) {
            strokeColor = Color.parseColor("#94A3B8");
         } else {
            strokeColor = Color.parseColor("#F97316");
         }

         Paint stroke = this.strokePaint;
         stroke.setColor(strokeColor);
         float cornerLength = this.dpToPx(24.0F);
         // Corner brackets around the frame
         canvas.drawLine(rect.left, rect.top + cornerLength, rect.left, rect.top, stroke);
         canvas.drawLine(rect.left, rect.top, rect.left + cornerLength, rect.top, stroke);
         canvas.drawLine(rect.right - cornerLength, rect.top, rect.right, rect.top, stroke);
         canvas.drawLine(rect.right, rect.top, rect.right, rect.top + cornerLength, stroke);
         canvas.drawLine(rect.left, rect.bottom - cornerLength, rect.left, rect.bottom, stroke);
         canvas.drawLine(rect.left, rect.bottom, rect.left + cornerLength, rect.bottom, stroke);
         canvas.drawLine(rect.right - cornerLength, rect.bottom, rect.right, rect.bottom, stroke);
         canvas.drawLine(rect.right, rect.bottom - cornerLength, rect.right, rect.bottom, stroke);
         if (!this.paused) {
            // Scan line moves down and back up once every 1800 ms
            float phase = (float)(now % 1800L) / 1800.0F;
            if (phase < 0.5F) {
               phase *= 2.0F;
            } else {
               phase = (1.0F - phase) * 2.0F;
            }

            float lineTop = rect.top + this.dpToPx(12.0F);
            float travelInset = this.dpToPx(24.0F);
            float rectHeight = rect.height();
            float halfThickness = this.dpToPx(1.2F);
            // The line travels from 12 dp below the frame top to 12 dp above its bottom.
            float lineY = lineTop + (rectHeight - travelInset) * phase;
            int lineColor;
            if (pulsing) {
               lineColor = this.activeColor;
            } else {
               lineColor = Color.parseColor("#CCF97316");
            }

            this.pulsePaint.setColor(lineColor);
            canvas.drawRoundRect(rect.left + this.dpToPx(14.0F), lineY - halfThickness, rect.right - this.dpToPx(14.0F), lineY + halfThickness, this.dpToPx(2.0F), this.dpToPx(2.0F), this.pulsePaint);
            // About 33 redraws per second keep the line moving while not paused.
            this.postInvalidateDelayed(30L);
         } else if (pulsing) {
            // While paused, redraws continue every 50 ms only until the pulse deadline passes,
            // then stop.
            this.postInvalidateDelayed(50L);
         }
      }

   }

   /**
    * Invalidates so the new stroke color and line state show on the next draw.
    */
   public final void setPausedVisual(boolean paused) {
      this.paused = paused;
      this.invalidate();
   }
}
