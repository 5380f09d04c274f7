package com.mopub.nativeads;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own wrapper (not part of the MoPub SDK) around a list adapter, for native ads among its
 * rows. Ads go at the positions MoPub's ad server sends for the ad unit (list positions, ads
 * counted, each ad followed by a row); one native ad is requested per position, and a loaded ad is
 * drawn by the registered renderer. Every other row is the wrapped adapter's own, in order.
 */
public class CustomMoPubRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View type of an ad row; the wrapped adapter's own types are not negative. */
    public static final int AD_VIEW_TYPE = -56;

    private final Activity activity;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> original;
    private final MoPubNativeAdPositioning.MoPubServerPositioning positioning;
    private final List<MoPubAdRenderer> renderers = new ArrayList<>();
    private final List<NativeAd> ads = new ArrayList<>();
    private final List<Integer> placed = new ArrayList<>();
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            changed();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (plain()) notifyItemRangeChanged(positionStart, itemCount);
            else changed();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (plain()) notifyItemRangeInserted(positionStart, itemCount);
            else changed();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (plain()) notifyItemRangeRemoved(positionStart, itemCount);
            else changed();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            changed();
        }
    };
    private MoPubNative loader;
    private String adUnitId;
    private int requested;

    @SuppressWarnings("unchecked")
    public CustomMoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter originalAdapter,
                                      MoPubNativeAdPositioning.MoPubServerPositioning positioning) {
        this.activity = activity;
        this.original = originalAdapter;
        this.positioning = positioning;
        original.registerAdapterDataObserver(observer);
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        renderers.add(renderer);
    }

    public void loadAds(String adUnitId) {
        this.adUnitId = adUnitId;
        loader = new MoPubNative(activity, adUnitId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                if (loader == null) return;
                ads.add(nativeAd);
                changed();
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
            }
        });
        for (MoPubAdRenderer renderer : renderers) {
            loader.registerAdRenderer(renderer);
        }
        changed();
    }

    public void destroy() {
        original.unregisterAdapterDataObserver(observer);
        renderers.clear();
        if (loader != null) loader.destroy();
        loader = null;
    }

    /** No ad is placed nor wanted: the wrapped adapter's changes pass through as they are. */
    private boolean plain() {
        return placed.isEmpty() && wanted().isEmpty();
    }

    private List<Integer> wanted() {
        return adUnitId == null ? new ArrayList<>() : positioning.positions(adUnitId, original.getItemCount());
    }

    /** Places the loaded ads at the wanted positions, asks for more ads when positions lack one, and redraws. */
    private void changed() {
        List<Integer> wanted = wanted();
        placed.clear();
        placed.addAll(wanted.subList(0, Math.min(wanted.size(), ads.size())));
        for (; loader != null && requested < wanted.size(); requested++) {
            loader.makeRequest(new RequestParameters.Builder().build());
        }
        notifyDataSetChanged();
    }

    private int originalPosition(int position) {
        int before = 0;
        while (before < placed.size() && placed.get(before) < position) before++;
        return position - before;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD_VIEW_TYPE) {
            return new RecyclerView.ViewHolder(ads.get(0).createAdView(activity, parent)) {
            };
        }
        return original.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int ad = placed.indexOf(position);
        if (ad >= 0) ads.get(ad).renderAdView(holder.itemView);
        else original.onBindViewHolder(holder, originalPosition(position));
    }

    @Override
    public int getItemCount() {
        return original.getItemCount() + placed.size();
    }

    @Override
    public int getItemViewType(int position) {
        return placed.contains(position) ? AD_VIEW_TYPE : original.getItemViewType(originalPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return placed.contains(position) ? RecyclerView.NO_ID : original.getItemId(originalPosition(position));
    }
}
