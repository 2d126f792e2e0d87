/*
 * Lays out its children normally, but on each measure pass it first compares the display height
 * with the top of the window's visible frame and this layout's measured height. It then tells the
 * listener set through a(a_2) either a usable height or, through a(), that the gap is small. The
 * host context must be an Activity, or the cast throws.
 */
package com.tencent.open.c;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.widget.RelativeLayout;

public class a extends RelativeLayout {
   private static final String a = a.class.getName();
   private Rect b = null;
   private boolean c = false;
   private a_2 d = null;

   public a(Context context) {
      super(context);
      if (this.b == null) {
         this.b = new Rect();
      }

   }

   public void a(a_2 listener) {
      this.d = listener;
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
      Activity activity = (Activity)this.getContext();
      activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(this.b);
      int top = this.b.top;
      // space of the display below the visible frame's top that this view does not take
      int heightDiff = activity.getWindowManager().getDefaultDisplay().getHeight() - top - measuredHeight;
      a_2 listener = this.d;
      if (listener != null && measuredHeight != 0) {
         // Example: a display of 1920, a frame top of 60 and a measured height of 1100 give a gap
         // of 760. The listener then gets the frame height less both paddings. A gap of 100 or
         // less calls a() instead.
         if (heightDiff > 100) {
            int frameHeight = Math.abs(this.b.height());
            int paddingBottom = this.getPaddingBottom();
            int paddingTop = this.getPaddingTop();
            this.d.a(frameHeight - paddingBottom - paddingTop);
         } else {
            listener.a();
         }
      }

      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   public interface a_2 {
      void a();

      void a(int height);
   }
}
