/*
 * Plays a GIF one frame at a time. Each step advances the decoder and loads the new frame through
 * a Glide request that skips both caches. The finished frame is posted to a main-looper Handler
 * for the time the frame's delay says it is due. When that message arrives, the frame becomes
 * current and the listener gets its index. The previous frame's target is then cleared through a
 * second message type, and the next load starts. Start, stop, clear and the message path share
 * flags for running, cleared and a load in flight, so e() never starts a second request while one
 * is outstanding.
 */
package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.security.MessageDigest;
import java.util.UUID;

class f_2 {
   private final com.bumptech.glide.gifdecoder.GifDecoder b;
   private final Handler c;
   private com.bumptech.glide.GenericRequestBuilder<com.bumptech.glide.gifdecoder.GifDecoder, com.bumptech.glide.gifdecoder.GifDecoder, Bitmap, Bitmap> f;
   private final f_2.b_2 a;
   /**
    * True between a() and b(); once it is false, the next scheduling check ends the load chain.
    */
   private boolean d = false;
   /**
    * Set by c(); a frame that arrives afterwards is discarded instead of being made current.
    */
   private boolean h;
   /**
    * True from the moment e() issues a request until a(target) handles its result.
    */
   private boolean e = false;
   /**
    * Target holding the current frame; null before the first frame arrives and after c().
    */
   private f_2.a_2 g;

   public f_2(Context context, f_2.b_2 callback, com.bumptech.glide.gifdecoder.GifDecoder decoder, int width, int height) {
      this(callback, decoder, (Handler)null, a(context, decoder, width, height, com.bumptech.glide.Glide.get(context).getBitmapPool()));
   }

   /**
    * Without a supplied handler, one is created on the main looper with the callback below; a
    * supplied handler has to route messages 1 and 2 itself.
    */
   f_2(f_2.b_2 callback, com.bumptech.glide.gifdecoder.GifDecoder decoder, Handler handler, com.bumptech.glide.GenericRequestBuilder<com.bumptech.glide.gifdecoder.GifDecoder, com.bumptech.glide.gifdecoder.GifDecoder, Bitmap, Bitmap> requestBuilder) {
      Handler intHandler = handler;
      if(handler == null) {
         intHandler = new Handler(Looper.getMainLooper(), new f_2.c_2());
      }

      this.a = callback;
      this.b = decoder;
      this.c = intHandler;
      this.f = requestBuilder;
   }

   /**
    * The decoder itself is the model, served by loader g and turned into a Bitmap by
    * GifFrameResourceDecoder from the pool, with no source encoding, no memory or disk cache, and
    * a fixed width by height.
    */
   private static com.bumptech.glide.GenericRequestBuilder<com.bumptech.glide.gifdecoder.GifDecoder, com.bumptech.glide.gifdecoder.GifDecoder, Bitmap, Bitmap> a(Context context, com.bumptech.glide.gifdecoder.GifDecoder decoder, int width, int height, com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool) {
      com.bumptech.glide.load.resource.gif.GifFrameResourceDecoder transformation = new com.bumptech.glide.load.resource.gif.GifFrameResourceDecoder(bitmapPool);
      g loader = new g();
      com.bumptech.glide.load.Encoder<com.bumptech.glide.gifdecoder.GifDecoder> encoder = com.bumptech.glide.load.resource.NullEncoder.get();
      return com.bumptech.glide.Glide.with(context).using(loader, com.bumptech.glide.gifdecoder.GifDecoder.class).load(decoder).as(Bitmap.class).sourceEncoder(encoder).decoder(transformation).skipMemoryCache(true).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).override(width, height);
   }

   public void a(com.bumptech.glide.load.Transformation<Bitmap> frameTransformation) {
      if(frameTransformation == null) {
         throw new NullPointerException("Transformation must not be null");
      } else {
         this.f = this.f.transform(new com.bumptech.glide.load.Transformation[]{frameTransformation});
      }
   }

   /**
    * Resets the cleared flag, so playback can restart after c(); calling it while already running
    * does nothing.
    */
   public void a() {
      if(!this.d) {
         this.d = true;
         this.h = false;
         this.e();
      }

   }

   /**
    * Only stops scheduling: a frame already loading is still made current when it arrives, and
    * then no further load begins.
    */
   public void b() {
      this.d = false;
   }

   /**
    * After this, d() returns null and any frame still in flight is cleared when it arrives.
    */
   public void c() {
      this.b();
      if(this.g != null) {
         com.bumptech.glide.Glide.clear(this.g);
         this.g = null;
      }

      this.h = true;
   }

   public Bitmap d() {
      return this.g != null?this.g.a():null;
   }

   private void e() {
      if(this.d && !this.e) {
         this.e = true;
         this.b.advance();
         // The due time uses uptime millis, the base sendMessageAtTime uses; for example, uptime
         // 10000 and a next delay of 100 give 10100.
         long targetTime = SystemClock.uptimeMillis() + (long)this.b.getNextDelay();
         f_2.a_2 target = new f_2.a_2(this.c, this.b.getCurrentFrameIndex(), targetTime);
         // A fresh random signature gives each request a key equal to no other request's.
         this.f.signature(new f_2.d_2()).into(target);
      }

   }

   void a(f_2.a_2 target) {
      if(this.h) {
         this.e = false;
         // The frame is dropped through message 2, but the in-flight flag is still reset so a
         // later a() can load again.
         this.c.obtainMessage(2, target).sendToTarget();
      } else {
         f_2.a_2 previous = this.g;
         this.g = target;
         this.a.b(target.b);
         if(previous != null) {
            // The previous target is cleared only after the new one has replaced it in g.
            this.c.obtainMessage(2, previous).sendToTarget();
         }

         this.e = false;
         // Chains to the next frame; e() returns without loading if b() was called.
         this.e();
      }
   }

   /**
    * Target for one frame: on delivery it stores the bitmap and posts message 1 for the recorded
    * due time.
    */
   static class a_2 extends com.bumptech.glide.request.target.SimpleTarget {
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

      public void a(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
         this.d = resource;
         Message msg = this.a.obtainMessage(1, this);
         this.a.sendMessageAtTime(msg, this.c);
      }

      @Override
      public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
         this.a((Bitmap)resource, glideAnimation);
      }
   }

   /**
    * Equal only to a key holding the same UUID; the no-argument constructor draws a random one.
    */
   static class d_2 implements com.bumptech.glide.load.Key {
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
      public void updateDiskCacheKey(MessageDigest messageDigest) {
         throw new UnsupportedOperationException("Not implemented");
      }
   }

   private class c_2 implements android.os.Handler.Callback {
      private c_2() {
      }

      @Override
      public boolean handleMessage(Message msg) {
         // Message 1 hands a due frame to a(target); message 2 clears a released target.
         if(msg.what == 1) {
            f_2.a_2 callback = (f_2.a_2)msg.obj;
            f_2.this.a(callback);
            return true;
         } else {
            if(msg.what == 2) {
               f_2.a_2 target = (f_2.a_2)msg.obj;
               com.bumptech.glide.Glide.clear(target);
            }

            return false;
         }
      }
   }

   /**
    * Listener told the index of each frame as it becomes current.
    */
   public interface b_2 {
      void b(int frameIndex);
   }
}
