/*
 * Glide ModelLoader whose fetcher returns, as the loaded data, the very GifDecoder it was given.
 * Nothing is opened or held, so cleanup and cancel have no work.
 */
package com.bumptech.glide.load.resource.c;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.model.ModelLoader;

class g implements ModelLoader<com.bumptech.glide.gifdecoder.GifDecoder, com.bumptech.glide.gifdecoder.GifDecoder> {
    @Override
    public com.bumptech.glide.load.data.DataFetcher<com.bumptech.glide.gifdecoder.GifDecoder> getResourceFetcher(com.bumptech.glide.gifdecoder.GifDecoder model, int width, int height) {
        return new a_2(model);
    }

    private static class a_2 implements com.bumptech.glide.load.data.DataFetcher {
        private final com.bumptech.glide.gifdecoder.GifDecoder a;

        public a_2(com.bumptech.glide.gifdecoder.GifDecoder decoder) {
            this.a = decoder;
        }

        @Override
        public Object loadData(Priority priority) {
            return a(priority);
        }

        public com.bumptech.glide.gifdecoder.GifDecoder a(Priority priority) {
            return this.a;
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        /**
         * The id is the decoder's current frame index as text, so frame 3 gives "3", and it
         * changes as the decoder advances.
         */
        @Override
        public String getId() {
            return String.valueOf(this.a.getCurrentFrameIndex());
        }
    }
}
