/*
 * Builds onboarding pages as plain views instead of fragments. Each page is inflated from a layout
 * and filled with the image, title and description of the matching OnboardingPage. It is then
 * added to the container, and the view itself is returned as the page key. Because the key is the
 * view, isViewFromObject compares by identity and destroyItem removes that same view.
 */
package app.ui.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.module.login.onboarding.di.OnboardingPage;

import java.util.List;

public class OnboardingAdapter extends PagerAdapter {

    public List<OnboardingPage> pages;
    public Context context;

    public OnboardingAdapter(Context context, List<OnboardingPage> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false, so the inflated view comes back unattached and is added exactly
        // once, explicitly, further down.
        ViewGroup layout = (ViewGroup) inflater
                .inflate(R.layout.item_viewpager_onboarding, container, false);

        ImageView img = layout.findViewById(R.id.imgViewPager);
        img.setImageResource(pages.get(position).getImageResId());

        TextView txtTitle = layout.findViewById(R.id.titleViewPager);
        txtTitle.setText(pages.get(position).getTitle());

        TextView txtDesc = layout.findViewById(R.id.descViewPager);
        txtDesc.setText(pages.get(position).getDescription());

        // The view must be in the container before it is returned, since the pager treats the
        // returned object as this page's key.
        container.addView(layout);

        return layout;
    }
}
