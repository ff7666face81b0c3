package com.bumptech.glide.load.resource.c;

import com.bumptech.glide.k;
import com.bumptech.glide.load.c.l;

/**
 * This loader's fetcher hands back the model itself. Width and height are ignored, and nothing is
 * opened, so the no-argument methods do nothing.
 */
class g implements l<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2> {
    @Override
    public com.bumptech.glide.load.a.c_2<com.bumptech.glide.b.a_2> a(com.bumptech.glide.b.a_2 model, int width, int height) {
        return new a_2(model);
    }

    private static class a_2 implements com.bumptech.glide.load.a.c_2 {
        private final com.bumptech.glide.b.a_2 a;

        public a_2(com.bumptech.glide.b.a_2 decoder) {
            this.a = decoder;
        }

        @Override
        public Object b(k priority) {
            return a(priority);
        }

        public com.bumptech.glide.b.a_2 a(k priority) {
            return this.a;
        }

        @Override
        public void a() {
        }

        @Override
        public void c() {
        }

        @Override
        public String b() {
            // The id is the string of the model's d(), the same value f_2 passes as a frame index.
            return String.valueOf(this.a.d());
        }
    }
}
