// Stand-in for the Wearable data layer of Google Play services: carries messages and data items between the phone and watch sides of this process.
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each WearableListenerService declared in the manifest is one node (one device); its id is the
 * service's class name. Any other caller belongs to the node whose service is nearest to it in the
 * package tree. What one node sends reaches the created listener service of the other node on the
 * main thread; until that service exists it is started and the delivery waits for it.
 */
public final class Wearable {
    public static final Api API = new Api("Wearable.API");
    public static final NodeApi NodeApi = new NodeApi();
    public static final MessageApi MessageApi = new MessageApi();
    public static final DataApi DataApi = new DataApi();

    private static final Map<String, WearableListenerService> services = new HashMap<String, WearableListenerService>();
    private static final Map<String, List<Runnable>> pending = new HashMap<String, List<Runnable>>();
    private static List<String> declared;

    private Wearable() {
    }

    static final class SimpleNode implements Node {
        private final String id;

        SimpleNode(String id) {
            this.id = id;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getDisplayName() {
            // The display name is the service's simple class name here, whereas Play services
            // gives the device's name.
            return id.substring(id.lastIndexOf('.') + 1);
        }
    }

    static final class StoredItem implements DataItem, DataEvent {
        private final Uri uri;
        final DataMap dataMap;

        StoredItem(Uri uri, DataMap dataMap) {
            this.uri = uri;
            this.dataMap = dataMap;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public int getType() {
            return TYPE_CHANGED;
        }

        @Override
        public DataItem getDataItem() {
            return this;
        }

        @Override
        public String toString() {
            return "DataItem{" + uri + "}";
        }
    }

    private static synchronized List<String> declaredNodes(Context context) {
        if (declared == null) {
            declared = new ArrayList<String>();
            try {
                ServiceInfo[] infos = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SERVICES).services;
                for (ServiceInfo info : infos == null ? new ServiceInfo[0] : infos) {
                    try {
                        if (WearableListenerService.class.isAssignableFrom(Class.forName(info.name))) {
                            declared.add(info.name);
                        }
                    } catch (ClassNotFoundException ignored) {
                        // not part of this build
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // no manifest, no nodes
            }
        }
        return declared;
    }

    private static String packageOf(String className) {
        int dot = className.lastIndexOf('.');
        return dot < 0 ? "" : className.substring(0, dot);
    }

    static String nodeOf(Context context) {
        String caller = context.getClass().getName();
        String[] callerPackage = packageOf(caller).split("\\.");
        String best = null;
        int bestCommon = -1;
        int bestExtra = 0;
        for (String node : declaredNodes(context)) {
            if (node.equals(caller)) {
                return node;
            }
            String[] nodePackage = packageOf(node).split("\\.");
            int common = 0;
            while (common < callerPackage.length && common < nodePackage.length
                    && callerPackage[common].equals(nodePackage[common])) {
                common++;
            }
            int extra = nodePackage.length - common;
            if (common > bestCommon || (common == bestCommon && extra < bestExtra)) {
                best = node;
                bestCommon = common;
                bestExtra = extra;
            }
        }
        return best;
    }

    static List<Node> peersOf(Context context) {
        String self = nodeOf(context);
        List<Node> peers = new ArrayList<Node>();
        for (String node : declaredNodes(context)) {
            if (!node.equals(self)) {
                peers.add(new SimpleNode(node));
            }
        }
        return peers;
    }

    private interface Delivery {
        void deliver(WearableListenerService service);
    }

    private static synchronized void deliver(Context context, final String node, final Delivery delivery) {
        // Deliveries run on the main looper here, whereas Play services calls
        // WearableListenerService callbacks on a background thread.
        final Handler main = new Handler(Looper.getMainLooper());
        Runnable task = new Runnable() {
            @Override
            public void run() {
                WearableListenerService service;
                synchronized (Wearable.class) {
                    service = services.get(node);
                }
                if (service != null) {
                    delivery.deliver(service);
                }
            }
        };
        if (services.containsKey(node)) {
            main.post(task);
        } else {
            List<Runnable> queue = pending.get(node);
            if (queue == null) {
                queue = new ArrayList<Runnable>();
                pending.put(node, queue);
                try {
                    context.startService(new Intent(context, Class.forName(node)));
                } catch (ClassNotFoundException ignored) {
                    // declared nodes are loadable
                }
            }
            queue.add(task);
        }
    }

    static boolean sendMessage(Context context, String nodeId, final String path, final byte[] data) {
        if (!declaredNodes(context).contains(nodeId)) {
            return false;
        }
        final String source = nodeOf(context);
        deliver(context, nodeId, new Delivery() {
            @Override
            public void deliver(WearableListenerService service) {
                service.onMessageReceived(new MessageEvent() {
                    @Override
                    public String getPath() {
                        return path;
                    }

                    @Override
                    public byte[] getData() {
                        return data;
                    }

                    @Override
                    public String getSourceNodeId() {
                        return source;
                    }
                });
            }
        });
        return true;
    }

    static DataItem putDataItem(Context context, PutDataRequest request) {
        final StoredItem item = new StoredItem(
                Uri.parse("wear://" + nodeOf(context) + request.path), request.dataMap);
        // Every put reaches each peer even when the map is unchanged, whereas Play services raises
        // no change event for identical data.
        for (Node peer : peersOf(context)) {
            deliver(context, peer.getId(), new Delivery() {
                @Override
                public void deliver(WearableListenerService service) {
                    List<DataEvent> events = new ArrayList<DataEvent>();
                    events.add(item);
                    service.onDataChanged(new DataEventBuffer(events));
                }
            });
        }
        return item;
    }

    static synchronized void register(final WearableListenerService service) {
        final String node = service.getClass().getName();
        final Handler main = new Handler(Looper.getMainLooper());
        for (final WearableListenerService other : services.values()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    other.onPeerConnected(new SimpleNode(node));
                    service.onPeerConnected(new SimpleNode(other.getClass().getName()));
                }
            });
        }
        services.put(node, service);
        List<Runnable> queue = pending.remove(node);
        if (queue != null) {
            for (Runnable task : queue) {
                main.post(task);
            }
        }
    }

    static synchronized void unregister(WearableListenerService service) {
        final String node = service.getClass().getName();
        services.remove(node);
        final Handler main = new Handler(Looper.getMainLooper());
        for (final WearableListenerService other : services.values()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    other.onPeerDisconnected(new SimpleNode(node));
                }
            });
        }
    }
}
