/*
 * Home screen built inside the MenuActivity layout. It inserts activity_home into the inherited
 * Drawer view, fills a banner pager and binds a circle indicator to it, then animates a welcome
 * image and a line greeting the staff name read from the Globalclass application object.
 */
package com.garrinor.edgeplus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.antonyt.infiniteviewpager.InfiniteViewPager;
import com.garrinor.edgeplus.function.Globalclass;

import me.relex.circleindicator.CircleIndicator;

public class Home extends MenuActivity {


    Globalclass gc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.activity_home, null, false);
        // Index 0 places the home content first among Drawer's children.
        Drawer.addView(v, 0);

        gc = (Globalclass) getApplicationContext();

        InfiniteViewPager viewPager = (InfiniteViewPager) findViewById(R.id.bannerPager);
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        viewPager.setAdapter(new BannerAdapter());
        // The indicator is attached once the pager already has its adapter.
        indicator.setViewPager(viewPager);

        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        ImageView welcomeImg = (ImageView) findViewById(R.id.welcomeImg);
        welcomeImg.startAnimation(anim);

        TextView welecomeText = (TextView) findViewById(R.id.welecomeText);
        welecomeText.setText("Welcome, " + gc.getStaffName());
        welecomeText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down));
    }

    class BannerAdapter extends PagerAdapter {

        /**
         * Drawable ids shown as pages; the page count is this array's length, here one.
         */
        int banners[] = {R.drawable.bb5};

        @Override
        public int getCount() {
            return banners.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // context is inherited from MenuActivity. Each page view is added to the container and
            // itself returned as the page key, which isViewFromObject compares by identity.
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            ImageView bannerImage = (ImageView) view.findViewById(R.id.banner);
            bannerImage.setImageResource(banners[position]);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root view of banner_item to be a RelativeLayout.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
