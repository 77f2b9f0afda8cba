/*
 * Binds a list of ItemTest entries to rows of the item_test layout, one row per ad network, and
 * forwards button taps to an OnItemClickListener. getView inflates a row, or reuses a recycled one
 * through the ViewHolder kept in its tag, and then sets the logo, version, availability, dashboard
 * icon and format buttons from the item. checkButtonsState and checkAdsLoaded together style the
 * three format buttons. Rows are read from the private list that update fills. setItemFetcheable
 * changes the fetching flag on those same items and then asks the list view to redraw.
 */
package com.garmedex.mediationlayer.test.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmedex.mediationlayer.R;
import com.garmedex.mediationlayer.test.models.ItemTest;
import com.garmedex.mediationlayer.utils.PreConditions;

import java.util.ArrayList;
import java.util.List;

public class ItemTestAdapter extends ArrayAdapter<ItemTest> {
    /**
     * Format codes sent as the type argument of onNetworkClick; the banner, interstitial and
     * rewarded buttons send 1001, 1002 and 1004.
     */
    public static final int TYPE_BANNER = 1001;
    public static final int TYPE_INTERSTITIAL = 1002;
    public static final int TYPE_VIDEO = 1003;
    public static final int TYPE_REWARDED = 1004;

    /**
     * Receives row taps; position is the row's index in this adapter's private list, so the
     * receiver can look up the tapped item by that index.
     */
    public interface OnItemClickListener {
        void onNetworkClick(int position, int type);

        void onFetchClick(int position);
    }

    /**
     * Rows come from this list, not from the list handed to the constructor, which goes to
     * ArrayAdapter's own storage; it starts empty, so getCount returns 0 until update is called.
     */
    private final List<ItemTest> list = new ArrayList<>();

    /**
     * May be null; every click handler checks it before calling.
     */
    private final OnItemClickListener onItemClickListener;

    public ItemTestAdapter(Context context, List<ItemTest> list, OnItemClickListener listener) {
        super(context, 0, list);
        this.onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // position must be below getCount, since list.get throws for an index outside the private
        // list.
        ItemTest itemTest = list.get(position);
        ViewHolder interactor;

        // A null convertView means no recycled row is available, so one is inflated with
        // attachToRoot false because the list view attaches it itself; its child views are cached
        // in a ViewHolder stored as the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.item_test, parent, false);

            interactor = new ViewHolder();
            interactor.layoutTypes = (LinearLayout) convertView.findViewById(R.id.layout_types);
            interactor.name = (ImageView) convertView.findViewById(R.id.name);
            interactor.version = (TextView) convertView.findViewById(R.id.version);
            interactor.available = (TextView) convertView.findViewById(R.id.available);
            interactor.dashboardInfo = (TextView) convertView.findViewById(R.id.dashboardInfo);
            interactor.iconAvailable = (ImageView) convertView.findViewById(R.id.icon_available);
            interactor.iconDashboardInfo = (ImageView) convertView.findViewById(R.id.icon_dashboard);
            interactor.premium = (TextView) convertView.findViewById(R.id.premium);
            interactor.banner = (Button) convertView.findViewById(R.id.banner);
            interactor.interstitial = (Button) convertView.findViewById(R.id.interstitial);
            interactor.rewarded = (Button) convertView.findViewById(R.id.rewarded);
            interactor.fetch = (Button) convertView.findViewById(R.id.fetch);

            convertView.setTag(interactor);

        } else {
            // A recycled row still shows the previous item's values, so everything below is set
            // again on every call.
            interactor = (ViewHolder) convertView.getTag();

        }

        // Network ids mapped to their logos
        switch (itemTest.getName()) {
            // An id with no case leaves the ImageView unchanged, so a recycled row keeps whatever
            // logo it showed before.
            case 1003:
                interactor.name.setImageResource(R.drawable.adcolony);
                break;
            case 1002:
                interactor.name.setImageResource(R.drawable.admob);
                break;
            case 1008:
                interactor.name.setImageResource(R.drawable.applovin);
                break;
            case 1007:
                interactor.name.setImageResource(R.drawable.chartboost);
                break;
            case 1009:
                interactor.name.setImageResource(R.drawable.facebook);
                break;
            case 1005:
                interactor.name.setImageResource(R.drawable.vungle);
                break;
            case 1012:
                interactor.name.setImageResource(R.drawable.inmobi);
                break;
            case 1013:
                interactor.name.setImageResource(R.drawable.startapp);
                break;
            case 1004:
                interactor.name.setImageResource(R.drawable.unityads);
                break;
            case 1017:
                interactor.name.setImageResource(R.drawable.ironsource);
                break;
            case 1022:
                interactor.name.setImageResource(R.drawable.spotx);
                break;
            case 1019:
                interactor.name.setImageResource(R.drawable.fyber);
                break;
            case 1024:
                interactor.name.setImageResource(R.drawable.mytarget);
                break;
            case 1026:
                interactor.name.setImageResource(R.drawable.huawei);
                break;
            case 1023:
                interactor.name.setImageResource(R.drawable.pangle);
                break;
            case 1020:
                interactor.name.setImageResource(R.drawable.mintegral);
                break;
            case 1021:
                interactor.name.setImageResource(R.drawable.smart);
                break;
            case 1025:
                interactor.name.setImageResource(R.drawable.tapjoy);
                break;
        }

        // With a null version the text reads "Version: null", but the next line hides the view
        // whenever PreConditions.isEmptyOrNull reports the version empty or null.
        String finalVersion = "Version: " + itemTest.getVersion();
        interactor.version.setText(finalVersion);


        interactor.version.setVisibility(isVisibleOrGone(!PreConditions.isEmptyOrNull(itemTest.getVersion())));
        // Availability chooses between the bola_verde and bola_roja drawables and between the
        // text_available and text_not_available strings.
        interactor.iconAvailable.setImageResource(itemTest.isAvailable() ? R.drawable.bola_verde : R.drawable.bola_roja);
        interactor.available.setText(itemTest.isAvailable() ? getContext().getResources().getString(R.string.text_available) : getContext().getResources().getString(R.string.text_not_available));

        // The dashboard icon is updated only once the item is initialised; otherwise it is cleared.
        if (itemTest.isInit()) {
            interactor.iconDashboardInfo.setImageResource(itemTest.isHasDashboardInfo() ? R.drawable.bola_verde : R.drawable.bola_roja);
        } else {
            interactor.iconDashboardInfo.setImageDrawable(null);
        }

        interactor.premium.setVisibility(isVisibleOrGone(itemTest.isPremium()));
        // The fetch button is enabled while the item's fetching flag is true; that is the default
        // for a new ItemTest, and setItemFetcheable changes it for all rows at once.
        interactor.fetch.setEnabled(itemTest.isFetching());
        // The container of the format buttons is shown only when the network is both available and
        // has dashboard info; otherwise GONE removes it from the row.
        interactor.layoutTypes.setVisibility(isVisibleOrGone(itemTest.isAvailable() && itemTest.isHasDashboardInfo()));

        // checkButtonsState styles the formats the item lacks and checkAdsLoaded styles the ones
        // it has, so between them each button gets its text, background and colour on every bind;
        // checkAdsLoaded also sets the enabled state of the interstitial and rewarded buttons.
        checkButtonsState(interactor, itemTest);
        checkAdsLoaded(interactor, itemTest);


        // Listeners are replaced on each bind so that a recycled row reports its current position
        // rather than the one it was first bound to.
        final int finalPosition = position;
        interactor.banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onNetworkClick(finalPosition, TYPE_BANNER);
            }
        });

        interactor.interstitial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onNetworkClick(finalPosition, TYPE_INTERSTITIAL);
            }
        });

        interactor.rewarded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onNetworkClick(finalPosition, TYPE_REWARDED);
            }
        });

        interactor.fetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onFetchClick(finalPosition);
            }
        });
        return convertView;
    }


    /**
     * Interstitial and rewarded buttons are enabled only when their ad is loaded, and this runs
     * even for formats the item lacks. A supported format gets the enabled style only when loaded:
     * hasInterstitial true with loadedInterstitial false gives a show_inter label on a
     * disabled-style, disabled button. The banner gets the enabled style whenever hasBanner is
     * true, whatever loadedBanner holds.
     */
    private void checkAdsLoaded(ViewHolder interactor, ItemTest itemTest) {
        interactor.interstitial.setEnabled(itemTest.isLoadedInterstitial());
        interactor.rewarded.setEnabled(itemTest.isLoadedRewarded());

        if (itemTest.isHasBanner()) {
            interactor.banner.setText(R.string.show_banner);
            interactor.banner.setBackground(getContext().getResources().getDrawable(R.drawable.format_button_enabled));
            interactor.banner.setTextColor(getContext().getResources().getColor(R.color.feth_all_background));
        }

        if (itemTest.isHasInterstitial()) {
            interactor.interstitial.setText(R.string.show_inter);
            interactor.interstitial.setBackground(itemTest.isLoadedInterstitial() ? getContext().getResources().getDrawable(R.drawable.format_button_enabled) : getContext().getResources().getDrawable(R.drawable.format_button_disabled));
            interactor.interstitial.setTextColor(itemTest.isLoadedInterstitial() ? (getContext().getResources().getColor(R.color.feth_all_background)) : (getContext().getResources().getColor(R.color.text_color)));
        }

        if (itemTest.isHasRewarded()) {
            interactor.rewarded.setText(R.string.show_rewarded);
            interactor.rewarded.setBackground(itemTest.isLoadedRewarded() ? getContext().getResources().getDrawable(R.drawable.format_button_enabled) : getContext().getResources().getDrawable(R.drawable.format_button_disabled));
            interactor.rewarded.setTextColor(itemTest.isLoadedRewarded() ? (getContext().getResources().getColor(R.color.feth_all_background)) : (getContext().getResources().getColor(R.color.text_color)));
        }
    }

    /**
     * Gives formats the network does not offer their "no ..." label, disabled background and text colour;
     * supported formats are left to checkAdsLoaded.
     */
    private void checkButtonsState(ViewHolder interactor, ItemTest itemTest) {
        if (!itemTest.isHasBanner()) {
            interactor.banner.setText(R.string.no_banner);
            interactor.banner.setBackground(getContext().getResources().getDrawable(R.drawable.format_button_disabled));
            interactor.banner.setTextColor(getContext().getResources().getColor(R.color.text_color_disabled));
        }

        if (!itemTest.isHasInterstitial()) {
            interactor.interstitial.setText(R.string.no_inter);
            interactor.interstitial.setBackground(getContext().getResources().getDrawable(R.drawable.format_button_disabled));
            interactor.interstitial.setTextColor(getContext().getResources().getColor(R.color.text_color_disabled));
        }

        if (!itemTest.isHasRewarded()) {
            interactor.rewarded.setText(R.string.no_rewarded);
            interactor.rewarded.setBackground(getContext().getResources().getDrawable(R.drawable.format_button_disabled));
            interactor.rewarded.setTextColor(getContext().getResources().getColor(R.color.text_color_disabled));
        }
    }

    /**
     * Sets the same fetching flag on every item and redraws, so passing false disables every row's
     * fetch button at once; the items are the objects given to update, so the caller sees the
     * change too.
     */
    public void setItemFetcheable(boolean isFetcheable) {
        for (ItemTest item : list) {
            item.setFetching(isFetcheable);
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces the rows with the given items; ArrayList.addAll copies references, not the items,
     * and clearing first keeps a repeated update from appending the rows twice.
     */
    public void update(List<ItemTest> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns GONE rather than INVISIBLE, so a hidden view takes no space in the row.
     */
    private int isVisibleOrGone(boolean isVisible) {
        return isVisible ? View.VISIBLE : View.GONE;
    }

    private int isVisibleOrInvisible(boolean isVisible) {
        return isVisible ? View.VISIBLE : View.INVISIBLE;
    }

    /**
     * Caches the row's child views, found once at inflation, so rebinding a recycled row needs no
     * findViewById.
     */
    private static class ViewHolder {
        private ImageView name;
        private TextView version;
        private TextView available;
        private TextView dashboardInfo;
        private ImageView iconAvailable;
        private ImageView iconDashboardInfo;
        private TextView premium;
        private Button banner;
        private Button interstitial;
        private Button rewarded;
        private Button fetch;
        private LinearLayout layoutTypes;
    }
}
