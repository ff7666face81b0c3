package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Loads one frame per request through f and posts it to the handler for a set uptime. g holds the
 * frame currently shown.
 */
class f_2 {
   private final com.bumptech.glide.b.a_2 b;
   private final Handler c;
   private com.bumptech.glide.e_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> f;
   private final f_2.b_2 a;
   private boolean d = false;
   private boolean h;
   private boolean e = false;
   private f_2.a_2 g;

   public f_2(Context context, f_2.b_2 callback, com.bumptech.glide.b.a_2 decoder, int width, int height) {
      this(callback, decoder, (Handler)null, a(context, decoder, width, height, com.bumptech.glide.i.b(context).a()));
   }

   f_2(f_2.b_2 callback, com.bumptech.glide.b.a_2 decoder, Handler handler, com.bumptech.glide.e_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> requestBuilder) {
      Handler intHandler = handler;
      // With no handler passed, one on the main looper using c_2 is made, so messages 1 and 2 are
      // handled on the main thread.
      if(handler == null) {
         intHandler = new Handler(Looper.getMainLooper(), new f_2.c_2());
      }

      this.a = callback;
      this.b = decoder;
      this.c = intHandler;
      this.f = requestBuilder;
   }

   private static com.bumptech.glide.e_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> a(Context context, com.bumptech.glide.b.a_2 decoder, int width, int height, com.bumptech.glide.load.b.a.c_2 bitmapPool) {
      h transformation = new h(bitmapPool);
      g loader = new g();
      com.bumptech.glide.load.b_2 encoder = com.bumptech.glide.load.resource.a_2.b();
      return com.bumptech.glide.i.c(context).a(loader, com.bumptech.glide.b.a_2.class).a(decoder).a(Bitmap.class).b(encoder).b(transformation).b(true).b(com.bumptech.glide.load.b.b_2.NONE).b(width, height);
   }

   public void a(com.bumptech.glide.load.g<Bitmap> frameTransformation) {
      if(frameTransformation == null) {
         throw new NullPointerException("Transformation must not be null");
      } else {
         this.f = this.f.b(new com.bumptech.glide.load.g[]{frameTransformation});
      }
   }

   public void a() {
      // Repeated calls while running do nothing. Clearing h lets frames arriving after an earlier
      // c() be kept again.
      if(!this.d) {
         this.d = true;
         this.h = false;
         this.e();
      }

   }

   public void b() {
      this.d = false;
   }

   public void c() {
      this.b();
      // Once h is set, d() returns null and a frame still in flight is released instead of shown.
      if(this.g != null) {
         com.bumptech.glide.i.a(this.g);
         this.g = null;
      }

      this.h = true;
   }

   public Bitmap d() {
      return this.g != null?this.g.a():null;
   }

   private void e() {
      // e keeps loading to one request at a time and is cleared only in a(target).
      if(this.d && !this.e) {
         this.e = true;
         this.b.a();
         // The b.b() value is added as milliseconds to uptimeMillis, the clock sendMessageAtTime
         // uses.
         long targetTime = SystemClock.uptimeMillis() + (long)this.b.b();
         f_2.a_2 target = new f_2.a_2(this.c, this.b.d(), targetTime);
         // A fresh random-UUID signature means no two frame requests carry equal signatures.
         this.f.b(new f_2.d_2()).a(target);
      }

   }

   void a(f_2.a_2 target) {
      if(this.h) {
         this.c.obtainMessage(2, target).sendToTarget();
      } else {
         f_2.a_2 previous = this.g;
         this.g = target;
         this.a.b(target.b);
         if(previous != null) {
            // This is posted, not run inline, so the release happens only after the callback above
            // has run.
            this.c.obtainMessage(2, previous).sendToTarget();
         }

         // This must be cleared before e(), or e() would return without starting the next frame.
         this.e = false;
         this.e();
      }
   }

   static class a_2 extends com.bumptech.glide.f.b.g {
      private final Handler a;
      private final int b;
      private final long c;
      private Bitmap d;

      public a_2(Handler handler, int frameIndex, long targetTime) {
         this.a = handler;
         this.b = frameIndex;
         this.c = targetTime;
      }

      public Bitmap a() {
         return this.d;
      }

      public void a(Bitmap resource, com.bumptech.glide.f.a.c_2<? super Bitmap> glideAnimation) {
         this.d = resource;
         // The frame is posted for time c rather than now, so a frame that loads early is still
         // shown on schedule.
         Message msg = this.a.obtainMessage(1, this);
         this.a.sendMessageAtTime(msg, this.c);
      }

      @Override
      public void onResourceReady(Object resource, com.bumptech.glide.f.a.c_2 glideAnimation) {
         this.a((Bitmap)resource, glideAnimation);
      }
   }

   static class d_2 implements com.bumptech.glide.load.c_2 {
      private final UUID a;

      public d_2() {
         this(UUID.randomUUID());
      }

      d_2(UUID uuid) {
         this.a = uuid;
      }

      @Override
      public boolean equals(Object o) {
         if(o instanceof f_2.d_2) {
            f_2.d_2 other = (f_2.d_2)o;
            return other.a.equals(this.a);
         } else {
            return false;
         }
      }

      @Override
      public int hashCode() {
         return this.a.hashCode();
      }

      @Override
      public void a(MessageDigest messageDigest) {
         throw new UnsupportedOperationException("Not implemented");
      }
   }

   private class c_2 implements android.os.Handler.Callback {
      private c_2() {
      }

      @Override
      public boolean handleMessage(Message msg) {
         // Message 1 shows a delivered frame and message 2 releases a target. Only message 1
         // reports the message as handled.
         if(msg.what == 1) {
            f_2.a_2 callback = (f_2.a_2)msg.obj;
            f_2.this.a(callback);
            return true;
         } else {
            if(msg.what == 2) {
               f_2.a_2 target = (f_2.a_2)msg.obj;
               com.bumptech.glide.i.a(target);
            }

            return false;
         }
      }
   }

   public interface b_2 {
      void b(int frameIndex);
   }
}
