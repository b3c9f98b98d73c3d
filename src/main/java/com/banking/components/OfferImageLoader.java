/*
 * Shows offer images for a card reference using the two caches inherited from BaseImageLoader: a
 * strong container cache checked first, then a soft-reference cache. On a miss, display blanks and
 * hides the view and has fetchImage start a FetchImageTask, recorded per id in fetchTasks.
 * createContainer turns a handler's base64 image data into a bitmap and stores it in the strong
 * cache under the key it is given. The single instance is made lazily by getInstance.
 */
package com.banking.components;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.banking.model.handlers.BaseHandler;
import com.banking.model.handlers.ImageInfoHandler;
import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.PRImageContainer;
import com.banking.model.request.PRImageRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

public final class OfferImageLoader extends BaseImageLoader {
    private static OfferImageLoader instance;

    private OfferImageLoader() {
    }

    /**
     * The cache key is cardRefId, and offerId only travels in the fetch request; the view is not
     * handed to the fetch, so a hidden view shows its image only on a later display call that
     * finds it cached.
     */
    public final void display(String cardRefId, ImageView imageView, String offerId) {
        PRImageContainer cachedContainer = getCachedContainer(cardRefId);
        Bitmap bitmap = null;
        if (cachedContainer != null) {
            bitmap = cachedContainer.getOfferImage();
        }
        if (bitmap == null) {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.INVISIBLE);
            this.fetchImage(cardRefId, offerId);
        } else {
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private synchronized void fetchImage(String imageId, String offerId) {
        PRImageRequest request = new PRImageRequest();
        request.setImageId(imageId);
        request.setOfferId(offerId);
        FetchImageTask task;
        synchronized (this.fetchTasks) {
            // An id already in fetchTasks keeps its recorded task, re-inserted under the same key,
            // and the check below then skips execution, so repeated misses start no second fetch.
            if (this.fetchTasks.containsKey(imageId)) {
                task = (FetchImageTask) this.fetchTasks.get(imageId);
                this.fetchTasks.remove(imageId);
                this.fetchTasks.put(imageId, task);
            } else {
                task = new FetchImageTask(request, imageId);
            }
            if (!this.fetchTasks.containsKey(imageId)) {
                // Stores what execute returns, keyed by id, so the next miss for this id sees it.
                this.fetchTasks.put(imageId, task.execute(new String[]{imageId, null}));
            }
            return;
        }
    }

    private PRImageContainer getCachedContainer(String offerId) {
        PRImageContainer cachedContainer;
        synchronized (containerCache) {
            // A strong hit is removed and put back so the entry is re-inserted as the newest for
            // that key.
            cachedContainer = (PRImageContainer) containerCache.get(offerId);
            if (cachedContainer != null) {
                containerCache.remove(offerId);
                containerCache.put(offerId, cachedContainer);
                return cachedContainer;
            }
        }
        // Soft hits are returned without being copied back to the strong cache; a reference whose
        // container was already reclaimed is dropped so it is not checked again.
        SoftReference softReference = (SoftReference) softCache.get(offerId);
        if (softReference != null) {
            cachedContainer = (PRImageContainer) softReference.get();
            if (cachedContainer != null) {
                return cachedContainer;
            }
            softCache.remove(offerId);
        }
        return null;
    }

    public static OfferImageLoader getInstance() {
        if (instance == null)
            instance = new OfferImageLoader();
        return instance;
    }

    @Override
    protected final BaseDataContainer createContainer(String key, BaseHandler handler) {
        PRImageContainer container = null;
        if (handler != null) {
            // Base64 text from the handler's image info is decoded to raw bytes before bitmap
            // decoding; a null handler yields null and caches nothing.
            byte[] imageData = org.apache.commons.codec.binary.Base64.decodeBase64(((ImageInfoHandler) handler).imageInfo.getImageData().getBytes());
            container = new PRImageContainer();
            Bitmap cardImage = decodeBitmap(imageData);
            container.setOfferImage(cardImage);
        }
        if (container != null) {
            synchronized (containerCache) {
                containerCache.put(key, container);
            }
            return container;
        }
        return container;
    }

    private static Bitmap decodeBitmap(byte[] data) {
        ByteArrayInputStream byteArrayInputStream;
        byteArrayInputStream = new ByteArrayInputStream(data);
        // BitmapDrawable decodes the stream when constructed, which is why the stream can be
        // closed before getBitmap is read.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(byteArrayInputStream);
        try {
            byteArrayInputStream.close();
        } catch (IOException e) {
            // closing an in-memory stream has nothing to release
        }
        return bitmapDrawable.getBitmap();
    }

    @Override
    protected final void onPause() {

    }

    @Override
    protected final void onResume() {

    }

    /**
     * Passes the evicted key on to evictionListener, if it is set.
     */
    @Override
    protected final void onEvict(String key) {
        if (evictionListener != null) {
            evictionListener.onEvicted(key);
        }
    }
}
