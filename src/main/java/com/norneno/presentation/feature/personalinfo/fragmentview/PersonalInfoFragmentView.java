/*
 * Lays out the personal-info screen. Inflation sets up the toolbar, a progress overlay and a tab
 * layout linked to a ViewPager of one or two PersonalInfoView pages. The second, pickup page
 * exists only when the regional settings read from the database hold a non-empty pickup address;
 * without it the tabs are hidden. Both pages send through one shared listener to the fragment's
 * Listener. setBasket fills each page and tells it whether it is the pickup page.
 */
package com.norneno.presentation.feature.personalinfo.fragmentview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norneno.R;
import com.norneno.analytics.eventprovider.OrderEvents;
import com.norneno.data.db.DataBaseHelper;
import com.norneno.data.dto.RegionalSettings;
import com.norneno.data.dto.delivery.Payment;
import com.norneno.domain.Basket;
import com.norneno.presentation.feature.personalinfo.adapter.ViewPagerAdapter;
import com.norneno.presentation.feature.personalinfo.view.PersonalInfoView;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoFragmentView extends RelativeLayout {

    private Listener listener;
    /**
     * This list is filled by createPagerAdapter during onFinishInflate. setBasket reads it, so
     * setBasket can only run after inflation has finished.
     */
    private List<PersonalInfoView> personalInfoViews;

    private View progressView;

    public PersonalInfoFragmentView(Context context) {
        super(context);
    }

    public PersonalInfoFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalInfoFragmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PersonalInfoFragmentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Toolbar titleToolbar = (Toolbar) findViewById(R.id.personal_toolbar);
        titleToolbar.setTitle(R.string.title_personal_info);
        titleToolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the toolbar's navigation tap does nothing.
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });

        progressView = findViewById(R.id.progress_view);

        initTabLayout();
    }

    private void initTabLayout() {
        // The settings are read from the database synchronously, on the thread doing the
        // inflation.
        RegionalSettings settings = DataBaseHelper.getInstance(getContext())
                .getSettingsDao().getRegionalSettings();
        // A null or empty pickup address gives false. Only the delivery page is then built and the
        // tab layout is hidden.
        boolean isPickup = !TextUtils.isEmpty(settings.getPickupAddress());

        TabLayout tabLayout = (TabLayout) findViewById(R.id.personal_tab_layout);
        // Both tabs are added in every case. When there is no pickup page, the hidden tab layout
        // keeps the second tab out of sight.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.personal_info_delivery));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.personal_info_pickup));

        // This runs after both addTab calls because it reads tab views at index 0 and 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            addingRippleEffectTabs(tabLayout);

        tabLayout.setVisibility(isPickup ? VISIBLE : GONE);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.personal_view_pager);
        PagerAdapter pagerAdapter = createPagerAdapter(settings, viewPager);
        viewPager.setAdapter(pagerAdapter);

        // Keeps the tab indicator in step with swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the delivery page, and any other position is logged as pickup. A
                // second page exists only when isPickup is true.
                if (position == 0) {
                    OrderEvents.selectDeliveryTab(getContext());
                } else {
                    OrderEvents.selectPickupTab(getContext());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab moves the pager. The page listener above then keeps the indicator
                // consistent and logs the page.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void addingRippleEffectTabs(TabLayout tabLayout) {
        // The tab layout's first child is taken as the strip holding the tab views, and its
        // children 0 and 1 as the two tabs added above.
        ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);

        View leftTab = slidingTabStrip.getChildAt(0);
        View rightTab = slidingTabStrip.getChildAt(1);

        int primaryColor = ResourcesCompat.getColor(getContext().getResources(), R.color.color_primary, null);
        // MULTIPLY with the primary colour tints each tab's existing background, including its
        // ripple.
        leftTab.getBackground().setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY);
        rightTab.getBackground().setColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * root is the ViewPager. It is passed to inflate only for layout parameters, with attachToRoot
     * false, because the adapter adds the pages itself.
     */
    private PagerAdapter createPagerAdapter(RegionalSettings settings, ViewGroup root) {
        personalInfoViews = new ArrayList<>();

        // Both pages share this one listener. It forwards only once the fragment has set its
        // listener, so a send made earlier is dropped.
        PersonalInfoView.Listener personalInfoViewListener = new PersonalInfoView.Listener() {
            @Override
            public void onSendOrderRequest(String request) {
                if (listener != null) {
                    listener.onSendOrderRequest(request);
                }
            }

            @Override
            public void onSendWebOrder(String request, Payment.UrlBack postBack) {
                if (listener != null) {
                    listener.onSendWebOrderRequest(request, postBack);
                }
            }
        };

        PersonalInfoView deliveryView = (PersonalInfoView) LayoutInflater.from(getContext())
                .inflate(R.layout.personal_info_view, root, false);
        deliveryView.setListener(personalInfoViewListener);
        personalInfoViews.add(deliveryView);

        // This is the same test as isPickup in initTabLayout, which keeps the page count and the
        // tab visibility in agreement.
        if (!TextUtils.isEmpty(settings.getPickupAddress())) {
            PersonalInfoView pickupView = (PersonalInfoView) LayoutInflater.from(getContext())
                    .inflate(R.layout.personal_info_view, root, false);
            pickupView.setListener(personalInfoViewListener);
            personalInfoViews.add(pickupView);
        }

        return new ViewPagerAdapter<>(personalInfoViews);
    }

    public void setBasket(Basket basket) {
        // Index 0 is the delivery page, so i != 0 marks the pickup page. With two pages, populate
        // gets false and then true.
        for (int i = 0; i < personalInfoViews.size(); i++) {
            PersonalInfoView personalInfoView = personalInfoViews.get(i);
            personalInfoView.populate(basket, i != 0);
        }
    }

    public void showProgress() {
        // The fragment shows this overlay before each request and hides it in that request's
        // callbacks.
        progressView.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        progressView.setVisibility(GONE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onBackClick();

        void onSendOrderRequest(String request);

        void onSendWebOrderRequest(String request, Payment.UrlBack postBack);
    }

}
