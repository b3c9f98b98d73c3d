package com.banking.components;

import android.os.AsyncTask;

import com.banking.listeners.StringResultListener;
import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.BaseRequestCreator;
import com.banking.services.NetworkService;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the image loaders. Images are fetched in the background, one task per key, and the
 * parsed containers are kept in a small most-recently-used cache; entries pushed out of it move to
 * a soft-reference cache. The listener hears the key of every image that arrives.
 */
public abstract class BaseImageLoader {

    /**
     * Number of containers held strongly before the eldest moves to the soft cache.
     */
    private static final int MAX_CACHED = 20;

    /**
     * Receives the keys evicted from the strong cache.
     */
    public interface EvictionListener {
        void onEvicted(String key);
    }

    protected final Map<String, AsyncTask<String, Void, BaseDataContainer>> fetchTasks =
            new LinkedHashMap<String, AsyncTask<String, Void, BaseDataContainer>>();

    protected final Map<String, BaseDataContainer> containerCache =
            new LinkedHashMap<String, BaseDataContainer>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, BaseDataContainer> eldest) {
                    if (size() > MAX_CACHED) {
                        softCache.put(eldest.getKey(), new SoftReference<BaseDataContainer>(eldest.getValue()));
                        onEvict(eldest.getKey());
                        return true;
                    }
                    return false;
                }
            };

    protected final Map<String, SoftReference<BaseDataContainer>> softCache =
            new ConcurrentHashMap<String, SoftReference<BaseDataContainer>>();

    protected EvictionListener evictionListener;

    private StringResultListener listener;

    /**
     * Gets the loader ready to fetch again after it was paused.
     */
    public void init() {
        onResume();
    }

    public void setListener(StringResultListener listener) {
        this.listener = listener;
    }

    /**
     * Cancels the fetches still running.
     */
    public void cancel() {
        synchronized (fetchTasks) {
            for (AsyncTask<String, Void, BaseDataContainer> task : new ArrayList<AsyncTask<String, Void, BaseDataContainer>>(fetchTasks.values())) {
                task.cancel(true);
            }
        }
        onPause();
    }

    /**
     * Forgets the fetches, so the next display of a key fetches it again.
     */
    public void clear() {
        synchronized (fetchTasks) {
            fetchTasks.clear();
        }
    }

    /**
     * Drops every cached image.
     */
    public void clearCache() {
        synchronized (containerCache) {
            containerCache.clear();
        }
        softCache.clear();
    }

    /**
     * Cancels and forgets the running fetches and drops the listener.
     */
    public void reset() {
        cancel();
        clear();
        listener = null;
    }

    /**
     * Builds (and caches) the container for key from the handler that parsed its reply.
     */
    protected abstract BaseDataContainer createContainer(String key, BaseHandler handler);

    protected abstract void onPause();

    protected abstract void onResume();

    protected abstract void onEvict(String key);

    /**
     * Sends the image request in the background; on success the container is built and the
     * listener hears the key.
     */
    protected final class FetchImageTask extends AsyncTask<String, Void, BaseDataContainer> {
        private final BaseRequestCreator request;
        private final String key;

        public FetchImageTask(BaseRequestCreator request, String key) {
            this.request = request;
            this.key = key;
        }

        @Override
        protected BaseDataContainer doInBackground(String... params) {
            final BaseHandler handler = request.getResponseHandler(null);
            if (NetworkService.send(request, 0, handler) != 2002) {
                return null;
            }
            return createContainer(key, handler);
        }

        @Override
        protected void onPostExecute(BaseDataContainer container) {
            synchronized (fetchTasks) {
                fetchTasks.remove(key);
            }
            if (container != null && listener != null) {
                listener.onResult(key);
            }
        }
    }
}
