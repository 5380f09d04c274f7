/*
 * Loads and shows MoPub ads in three forms. A banner goes into a given MoPubView, one shared
 * interstitial is kept in a static field, and a native-ad RecyclerView adapter wraps an app
 * adapter with both a MoPub and a Facebook renderer. Banner and interstitial clicks are reported
 * to AppsFlyer as named events. loadInterstitial, showInterstitial and destroyInterstitial all
 * read and replace the same static interstitial.
 */
package app.format;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.galtavel.app.module.event.eventview.EventViewActivity;
import com.galtavel.mailcalendarforhotmailandoutlook.R;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.CustomMoPubRecyclerAdapter;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import app.api.adapter.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdAdapterFactory {

  /**
   * Holds at most one interstitial, created with the Activity passed to loadInterstitial. Each
   * load replaces it.
   */
  public static MoPubInterstitial interstitial;

  public static void destroyInterstitial() {
    if (interstitial != null) {
      // The field is nulled after destroy, so the next showInterstitial creates and loads a new
      // interstitial.
      interstitial.destroy();
      interstitial = null;
    }
  }

  /**
   * The ad unit id comes from the string resource id, and the local extras ask for a 320 by 50
   * banner. callback is invoked without a null check, so it must not be null. Returns the same
   * view it was given after starting the load.
   */
  public static MoPubView loadBanner(MoPubView adView, int id, final BannerCallback callback) {

    adView.setAdUnitId(DisplayUtils.getAppString(id));

    Map<String, Object> customMap = new HashMap<String, Object>();

    customMap.put("com_mopub_ad_width", 320);

    customMap.put("com_mopub_ad_height", 50);

    adView.setLocalExtras(customMap);

    adView.setBannerAdListener(
        new MoPubView.BannerAdListener() {

          @Override
          public void onBannerLoaded(MoPubView banner) {
            callback.onLoaded();
            // Both load and failure end with the same month-view refresh.
            refreshEventView();
          }

          @Override
          public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
            callback.onFailed();
            refreshEventView();
          }

          @Override
          public void onBannerClicked(MoPubView banner) {

            Context context = banner.getContext();

            Map<String, Object> eventValue = new HashMap<>();
            // The click event is sent with an empty value map.
            AppsFlyerLib.getInstance().trackEvent(context, "af_clicked_banner_ads", eventValue);

          }

          @Override
          public void onBannerExpanded(MoPubView banner) {

          }

          @Override
          public void onBannerCollapsed(MoPubView banner) {

          }

          // Acts only when the banner's direct parent is a LinearLayout whose context is an
          // EventViewActivity. In that case it calls that activity's refreshMonthView; in any
          // other layout it does nothing.
          public final void refreshEventView() {
            if (adView.getParent() instanceof LinearLayout
                && ((LinearLayout) adView.getParent()).getContext() instanceof EventViewActivity) {

              EventViewActivity eventViewActivity =
                  (EventViewActivity) ((LinearLayout) adView.getParent()).getContext();

              eventViewActivity.refreshMonthView();

            }
          }
        });

    adView.loadAd();
    return adView;
  }

  public static void loadInterstitial(Activity context, final LoadCallback callback) {
    if (interstitial != null) {
      // Any earlier interstitial is destroyed before the field is replaced.
      interstitial.destroy();
    }

    final Activity activity = context;
    final String key = activity.getString(R.string.ads_moput_id_interstitial);
    interstitial = new MoPubInterstitial(activity, key);
    interstitial.setInterstitialAdListener(
        new MoPubInterstitial.InterstitialAdListener() {

          @Override
          public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            // callback may be null. A failed load calls nothing, so the callback runs only on
            // success.
            if (callback != null) {
              callback.onLoaded();
            }
          }

          @Override
          public void onInterstitialFailed(
              MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
          }

          @Override
          public void onInterstitialShown(MoPubInterstitial interstitial) {
          }

          @Override
          public void onInterstitialClicked(MoPubInterstitial interstitial) {
            Activity activity = interstitial.getActivity();

            Map<String, Object> eventValue = new HashMap<>();
            AppsFlyerLib.getInstance().trackEvent(activity, "af_clicked_interstitial_ads", eventValue);
          }

          @Override
          public void onInterstitialDismissed(MoPubInterstitial interstitial) {
          }
        });

    interstitial.load();
  }

  /**
   * Registers a MoPub static renderer and a Facebook renderer on one adapter, and their binders
   * point at the same view ids in two layouts. MoPubServerPositioning places the ads, and loading
   * starts with the ad unit from nativeId.
   */
  public static CustomMoPubRecyclerAdapter createNativeAdAdapter(
      Activity context,
      BaseAdapter adapter,
      final CustomMoPubRecyclerAdapter customAdapter,
      RecyclerView recyclerView,
      int nativeId) {
    ViewBinder nativeBinder =
        new ViewBinder.Builder(R.layout.item_ads_native)
            .mainImageId(R.id.native_main_image)
            .iconImageId(R.id.native_icon_image)
            .titleId(R.id.native_title)
            .textId(R.id.native_text)
            .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
            .callToActionId(R.id.native_ad_call_to_action)
            .build();

    MoPubStaticNativeAdRenderer moPubRenderer = new MoPubStaticNativeAdRenderer(nativeBinder);

    CustomMoPubRecyclerAdapter moPubAdapter =
        new CustomMoPubRecyclerAdapter(
            context, adapter, new MoPubNativeAdPositioning.MoPubServerPositioning());

    moPubAdapter.registerAdRenderer(moPubRenderer);
    FacebookAdRenderer.FacebookViewBinder facebookBinder =
        new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.item_ads_native_facebook)
            .mediaViewId(R.id.native_main_image)
            .adIconViewId(R.id.native_icon_image)
            .titleId(R.id.native_title)
            .textId(R.id.native_text)
            .advertiserNameId(R.id.ads_name)
            .adChoicesRelativeLayoutId(R.id.native_privacy_information_icon_image)
            .callToActionId(R.id.native_ad_call_to_action)
            .build();
    FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(facebookBinder);
    moPubAdapter.registerAdRenderer(facebookAdRenderer);

    moPubAdapter.loadAds(DisplayUtils.getAppString(nativeId));
    return moPubAdapter;
  }

  /**
   * With no interstitial, it loads one and shows it from the load callback once it is ready. With
   * an existing one, it shows it if it is ready, and otherwise only starts a reload. The reload
   * shows nothing, so a later call is needed to display it.
   */
  public static void showInterstitial(Activity ac) {
    if (interstitial == null) {
      loadInterstitial(ac, () -> {
        // The lambda reads the static field when the load finishes, not when it was created.
        if (interstitial.isReady()) {
          interstitial.show();
        }
      });
    } else {
      if (interstitial.isReady()) {
        interstitial.show();
      } else {
        interstitial.load();
      }
    }
  }

  /**
   * Adds a failure notice to the load notice. loadBanner calls one of the two after each attempt.
   */
  public interface BannerCallback extends LoadCallback {
    void onFailed();
  }

  /**
   * Has a single method, so it can be passed as a lambda, as showInterstitial does.
   */
  public interface LoadCallback {
    void onLoaded();
  }
}
