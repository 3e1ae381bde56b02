/*
 * Builds a grid of slideshow cells for a RecyclerView, each half the screen wide, around a
 * CardView added in code to the inflated item_frame1 frame. getItemViewType compares each item's
 * key with decoded strings and returns 1, 2, 4 or 0. onCreateViewHolder passes that number to the
 * view holder, which builds a native-ad card for 1, a coloured collage tile for 2, and an image
 * cell with a background, a label bar and a corner icon for any other type. onBindViewHolder loads
 * the item's image with Glide as a bitmap. When it arrives, the cell is resized to the image's
 * height/width ratio on the UI thread, and a tag on the image view makes a recycled holder drop
 * results for an item it no longer shows. Screen sizes, the loaded native ad and the click
 * callback all come from the activity.
 */
package com.mitenex.addfacetovideo.newupdate;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mitenex.addfacetovideo.AppConstants;
import com.mitenex.addfacetovideo.R;
import com.mitenex.addfacetovideo.StoragePaths;
import com.mitenex.addfacetovideo.StringDecoder;
import com.mitenex.addfacetovideo.collagephoto.CollageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;
import java.util.Random;

public class SlideshowAdapter extends RecyclerView.Adapter<SlideshowAdapter.SlideshowViewHolder> {

/**
 * Read again on every bind, and its size is the item count, so changes to this list must be
 * followed by the usual notify calls.
 */
private List<SlideshowItem> items;
/**
 * Supplies the context for views and Glide, screenWidth and screenHeight for all sizing, nativeAd
 * for ad cells, and onItemClicked for taps.
 */
private ListDesignSlideshowActivity activity;

public SlideshowAdapter(ListDesignSlideshowActivity context, List<SlideshowItem> items) {
    StringDecoder.decode(new byte[0], new byte[0]);
    StringDecoder.decode(new byte[0], new byte[0]);
    StringDecoder.decode(new byte[0], new byte[0]);
    StringDecoder.decode(new byte[0], new byte[0]);
    StringDecoder.decode(new byte[0], new byte[0]);
    StringDecoder.decode(new byte[0], new byte[0]);

    this.items = items;
    this.activity = context;
}

    /**
     * Populates a {@link NativeAdView} object with data from a given
     * {@link NativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView the view to be populated
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Missing assets are hidden instead of shown empty.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            // Only the icon uses GONE, so its space collapses. Other missing assets use INVISIBLE
            // and keep their space in the layout.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // The rating is a boxed Double, and it is converted to float for the RatingBar.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view is registered and filled, so the ad view is linked to
        // views that already hold its content.
        adView.setNativeAd(nativeAd);
    }

    @Override
public int getItemCount() {
    // Every entry counts, including ad and collage entries, because each one takes a grid cell.
    return items.size();
}


@Override
public int getItemViewType(int position) {
    items.get(position);
    // The first match decides the type. A key matching the first string gives 1 (ad card), the
    // second gives 2 (collage tile), and the third gives 4. Any other key gives 0; types 4 and 0
    // both get the image cell built in the holder's last branch.
    if (items.get(position).key.equals(StringDecoder.decode(new byte[0], new byte[0]))) {
        return 1;
    } else if (items.get(position).key.equals(StringDecoder.decode(new byte[0], new byte[0]))) {
        return 2;
    } else if (items.get(position).key.equals(StringDecoder.decode(new byte[0], new byte[0]))) {
        return 4;
    } else {
        return 0;
    }
}


@Override
public void onBindViewHolder(SlideshowViewHolder holder, int position) {

    // Items whose key matches either of these two decoded strings get no binding work here, so the
    // view holder's content from creation stays as it is.
    if (!items.get(position).key.equals(StringDecoder.decode(new byte[0], new byte[0])) &&
            !items.get(position).key.equals(StringDecoder.decode(new byte[0], new byte[0]))) {

        // The key must match a third decoded string and AppConstants.items must not be empty. In
        // that case the label bar is hidden and any image or pending Glide load on mainImage is
        // cleared.
        if (items.get(position).key.equals(StringDecoder.decode(new byte[0], new byte[0])) &&
                AppConstants.items.size() > 0) {

            holder.overlayCard.setVisibility(View.INVISIBLE);
            holder.labelText.setVisibility(View.INVISIBLE);

            int newPosition = position % AppConstants.items.size();
            // Returns early for a position outside the list, before anything else is bound.
            if (position < 0 || position > items.size() - 1) {
                RequestOptions options = new RequestOptions();
                return;
            }
            // Glide's clear cancels any pending load for this view and removes the image it
            // showed.
            Glide.with(activity).clear(holder.mainImage);


        } else {
            // Set on each bind and captures this bind's position, so a tap reports the position
            // the holder had when it was last bound.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onItemClicked(position);
                }
            });

            RequestOptions options = new RequestOptions();
        options.optionalCenterCrop();

            // The label shows previewUrl as text and falls back to the R.string.add string when
            // previewUrl is null or empty.
            if (items.get(position).previewUrl != null && !items.get(position).previewUrl.equals("")) {
                holder.labelText.setText(items.get(position).previewUrl);
            } else {
                holder.labelText.setText(activity.getString(R.string.add));
            }

            if (items.get(position).duration != null && !items.get(position).duration.equals("")) {
                String videoDuration = items.get(position).duration;
            }

            try {
                // Out-of-range positions clear the image, hide the corner icon and stop here.
                if (position < 0 || position > items.size() - 1) {
                    Glide.with(activity).clear(holder.mainImage);
                    holder.iconImage.setVisibility(View.INVISIBLE);
                    return;
                }
            } catch (Exception e) {
            }

            // The corner icon shows only when thumbUrl equals a decoded string; a null thumbUrl
            // hides it.
            if (items != null && position < items.size()) {
                String thumb = items.get(position).thumbUrl;

                if (thumb != null && thumb.equals(StringDecoder.decode(new byte[0], new byte[0]))) {
                    holder.iconImage.setVisibility(View.VISIBLE);
                } else {
                    holder.iconImage.setVisibility(View.INVISIBLE);
                }
            }

            // Clears the bitmap so a recycled holder does not show the previous item's image while
            // the new one loads; the background stays visible behind it.
            holder.mainImage.setImageBitmap(null);
            holder.backgroundImage.setVisibility(View.VISIBLE);
            try {

                StringDecoder.decode(new byte[0], new byte[0]);

                // The path is built from key and label and kept as the view's tag, so the
                // callbacks below can tell whether the holder still shows this item.
                String imagePath = StoragePaths.formatPair(items.get(position).key, items.get(position).label);
                holder.mainImage.setTag(imagePath);

                // submit() loads into a future instead of a view target, so the listener places
                // the bitmap itself. Its view changes are posted with runOnUiThread because views
                // may only be changed on the main thread.
                Glide.with(activity)
                        .asBitmap()
                        .load(StoragePaths.formatPair(items.get(position).key, items.get(position).label))
                        .apply(new RequestOptions())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // Height over width. With a 1080x1920 image the ratio is about
                                // 1.778; with screenWidth 1080 the frame becomes 540x960 and the
                                // card about 507x902. A 1920x1080 image gives 0.5625, so the frame
                                // is 540x303.
                                float ratio = (float) resource.getHeight() / resource.getWidth();
                                // Both branches run the same sizing steps, so portrait and
                                // landscape images differ only through ratio itself.
                                if (ratio >= 1) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // If the holder was rebound to another item while this
                                            // load ran, the tag no longer matches and the late
                                            // result is dropped.
                                            if (!imagePath.equals(holder.mainImage.getTag())) return;
                                            holder.itemFrame.getLayoutParams().width = activity.screenWidth / 2;
                                            holder.itemFrame.getLayoutParams().height = (int) ((activity.screenWidth / 2) * ratio);
                                            holder.cardView.getLayoutParams().width = (int) (activity.screenWidth * 0.47);
                                            holder.cardView.getLayoutParams().height = (int) (activity.screenWidth * 0.47 * ratio);
                                            // New FrameLayout params with centre gravity replace
                                            // the card's params; the width and height set just
                                            // above changed the old params object.
                                            FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams((int) (activity.screenWidth * 0.47), (int) (activity.screenWidth * 0.47 * ratio));
                                            cardParams.gravity = Gravity.CENTER;
                                            holder.cardView.setLayoutParams(cardParams);

                                            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                            contentParams.gravity = Gravity.CENTER;
                                            holder.contentFrame.setLayoutParams(contentParams);

                                            holder.mainImage.getLayoutParams().width = (int) (activity.screenWidth * 0.47);
                                            holder.mainImage.getLayoutParams().height = (int) (activity.screenWidth * 0.47 * ratio);
                                            holder.mainImage.setImageBitmap(resource);
                                        }
                                    });
                                } else {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Same stale-result check as the other branch.
                                            if (!imagePath.equals(holder.mainImage.getTag())) return;
                                            holder.itemFrame.getLayoutParams().width = activity.screenWidth / 2;
                                            holder.itemFrame.getLayoutParams().height = (int) ((activity.screenWidth / 2) * ratio);

                                            holder.cardView.getLayoutParams().width = (int) (activity.screenWidth * 0.47);
                                            holder.cardView.getLayoutParams().height = (int) (activity.screenWidth * 0.47 * ratio);

                                            FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams((int) (activity.screenWidth * 0.47), (int) (activity.screenWidth * 0.47 * ratio));
                                            cardParams.gravity = Gravity.CENTER;
                                            holder.cardView.setLayoutParams(cardParams);

                                            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                            contentParams.gravity = Gravity.CENTER;
                                            holder.contentFrame.setLayoutParams(contentParams);

                                            holder.mainImage.getLayoutParams().width = (int) (activity.screenWidth * 0.47);
                                            holder.mainImage.getLayoutParams().height = (int) (activity.screenWidth * 0.47 * ratio);
                                            holder.mainImage.setImageBitmap(resource);

                                        }

                                    });

                                }
                                // Returning false lets Glide still pass the bitmap on to the
                                // future target.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide; the cell keeps
                                // its cleared image over the background.
                                return false;
                            }
                        }).submit();



            } catch (Exception e) {
                e.getMessage();

            }
        }
    }
}

@NonNull
@Override
public SlideshowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
    // Every view type inflates the same layout; the holder constructor builds the content that
    // differs.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame1, parent, false);

    // The view type is passed on so the holder builds the matching content for it.
    return new SlideshowViewHolder(view, type);
}

/**
 * A non-static inner class, so the constructor can use the adapter's activity for contexts, sizes
 * and the native ad.
 */
public class SlideshowViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout itemFrame;
    CardView cardView;
    FrameLayout contentFrame;
    ImageView backgroundImage, iconImage;
    ImageView mainImage;

    TextView labelText;
    CardView overlayCard;

    public SlideshowViewHolder(View itemView, int viewType) {
        super(itemView);
        // Comes from the inflated layout; the card below is created in code and added inside it.
        itemFrame = itemView.findViewById(R.id.layout_item);
        cardView = new CardView(activity);

        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        cardParams.gravity = Gravity.CENTER;
        cardView.setLayoutParams(cardParams);
        itemFrame.addView(cardView);



        // Card styling
        cardView.setRadius((int) (activity.screenWidth * 0.02));
        cardView.setElevation(10f);
        cardView.setCardBackgroundColor(Color.TRANSPARENT);


        if (viewType == 1) {
            // With no ad loaded, the cell gets zero height so the slot takes no space, and the
            // constructor returns before building any ad views.
            if (activity.nativeAd == null) {
                itemFrame.getLayoutParams().width = activity.screenWidth / 2;
                itemFrame.getLayoutParams().height = 0;
                return;
            }
            itemFrame.getLayoutParams().width = activity.screenWidth / 2;
            itemFrame.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Wrap content lets the card take the height of the inflated ad layout.
            cardView.getLayoutParams().width = (int) (activity.screenWidth * 0.47);
            cardView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            if (activity.nativeAd != null) {
                // Inflated with no parent; its layout params are set when it is added to the card.
                NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified, null);
                populateAdView(activity.nativeAd, adView);

                // Clears the card before the ad view is added, so it ends up as the card's only
                // child.
                cardView.removeAllViews();
                cardView.addView(adView);
            }






        } else if (viewType == 2) {

            try {
                itemFrame.getLayoutParams().width = activity.screenWidth / 2;
                itemFrame.getLayoutParams().height = activity.screenWidth / 2;
                // A card of 45% inside a frame of 50% leaves a margin; on a 1080px screen the
                // frame is 540 and the card 486.
                cardView.getLayoutParams().width = (int)(activity.screenWidth * 0.45);
                cardView.getLayoutParams().height = (int)(activity.screenWidth * 0.45);

                cardView.removeAllViews();
                contentFrame = new FrameLayout(activity);
                FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                        (int)(activity.screenWidth * 0.45),
                        (int)(activity.screenWidth * 0.45)
                );
                contentParams.gravity = Gravity.CENTER;
                contentFrame.setLayoutParams(contentParams);
                cardView.addView(contentFrame);
                Random random = new Random();
                random.nextInt(6);
                // ✅ ImageView جديد للخلفية داخل contentFrame

                backgroundImage = new ImageView(activity);
                FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(
                        (int) (activity.screenWidth * 0.45), // العرض
                        (int) (activity.screenWidth * 0.45)  // الارتفاع
                );

                bgParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

                // Color.parseColor throws on a string it cannot parse; here the surrounding catch
                // swallows it and the layout steps after it are skipped.
                backgroundImage.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[0], new byte[0])));
                backgroundImage.setLayoutParams(bgParams);
                contentFrame.addView(backgroundImage);







                // The size arguments scale with screen width; on a 1080px screen this strip gets
                // 486 by 118.
                cardView.addView(CollageUtils.createBottomLeftLayout(activity, 0, 0, (int) (activity.screenWidth * 0.45), (int) (activity.screenWidth * 0.11)));
                FrameLayout layout = CollageUtils.createBottomLeftLayout(activity, 0, 0, (int) (activity.screenWidth * 1f), (int) (activity.screenWidth * 0.3));


                cardView.addView(layout);
                // The five children share a height of 15% of screen width, and each width is one
                // third of it; on a 1080px screen that is 360 by 162.
                layout.addView(CollageUtils.createBottomLeftCornerLayout(activity, 0, 0, (int) (activity.screenWidth * 1 / 3), (int) (activity.screenWidth * 0.15)));
                layout.addView(CollageUtils.createBottomLeftCornerLayout(activity, (int) (activity.screenWidth * 1f / 3), 0, (int) (activity.screenWidth * 1f / 3), (int) (activity.screenWidth * 0.15)));
                layout.addView(CollageUtils.createBottomRightCornerLayout(activity, 0, 0, (int) (activity.screenWidth * 1 / 3), (int) (activity.screenWidth * 0.15)));
                layout.addView(CollageUtils.createTopLeftLayout(activity, 0, 0, (int) (activity.screenWidth * 1 / 3), (int) (activity.screenWidth * 0.15)));
                layout.addView(CollageUtils.createTopRightLayout(activity, 0, 0, (int) (activity.screenWidth * 1f / 3), (int) (activity.screenWidth * 0.15)));





            } catch (Exception e) {
            }

        } else {
            // Handles type 0, type 4 and any other type not matched above.
            itemFrame.getLayoutParams().width = activity.screenWidth / 2;
            itemFrame.getLayoutParams().height = activity.screenWidth / 2;
            cardView.getLayoutParams().width = (int) (activity.screenWidth * .45);
            cardView.getLayoutParams().height = (int) (activity.screenWidth * .45);

            // Content frame داخل الكارت
            contentFrame = new FrameLayout(activity);
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                    (int) (activity.screenWidth * 0.45),
                    (int) (activity.screenWidth * 0.45)
            );
            contentParams.gravity = Gravity.CENTER;
            // The margin is in raw pixels (10), not scaled to the screen like the sizes around it.
            contentParams.bottomMargin = 10;
            contentFrame.setLayoutParams(contentParams);
            cardView.addView(contentFrame);

                Random random = new Random();
            random.nextInt(6);
            // ✅ ImageView جديد للخلفية داخل contentFrame

            backgroundImage = new ImageView(activity);
            FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(
                    (int) (activity.screenWidth * 0.45), // العرض
                    (int) (activity.screenWidth * 0.45)  // الارتفاع
            );

            bgParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            // No try surrounds this call, so a colour string that cannot be parsed makes the
            // exception leave the constructor.
            backgroundImage.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[0], new byte[0])));
            backgroundImage.setLayoutParams(bgParams);
            contentFrame.addView(backgroundImage);



            // The bar height follows screen height, not width; a 2400px-tall screen gives a 96px
            // bar that is half the screen width.
            FrameLayout layout = CollageUtils.createBottomLeftLayout(activity, 0, 0, (int) (activity.screenWidth / 2.), (int) (activity.screenHeight * 0.040));
            cardView.addView(layout);
            overlayCard = new CardView(activity);
            FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(
                    (int) (activity.screenWidth / 2.),
                    (int) (activity.screenHeight * (0.040))
            );
            // A black card, made see-through by the alpha below, sits at the right of the bar
            // behind the label text.
            overlayParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            overlayCard.setLayoutParams(overlayParams);
            overlayCard.setRadius(3);

            overlayCard.setCardBackgroundColor(Color.BLACK);
            overlayCard.setAlpha(0.15f); // هنا نتحكم بالشفافية (0.0 = شفاف تماماً ، 1.0 = معتم)

            layout.addView(overlayCard);


            // Created empty; onBindViewHolder fills it with previewUrl or the add string.
            labelText = new TextView(activity);
            FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            labelParams.gravity = Gravity.CENTER;
            labelText.setLayoutParams(labelParams);
            labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            labelText.setTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.white));
            layout.addView(labelText);





            // These params are built but not applied to any view.
            FrameLayout.LayoutParams addToPlayLayoutParams = new FrameLayout.LayoutParams(
                    (int) (activity.screenWidth * 0.038),
                    (int) (activity.screenWidth * 0.038)
            );
            addToPlayLayoutParams.rightMargin = (int) (activity.screenWidth * 0.03); // 3% من عرض الشاشة

            addToPlayLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            // mainImage starts as a half-screen square; onResourceReady replaces its width and
            // height when the bitmap arrives.
            FrameLayout.LayoutParams ALLlayoutParams = new FrameLayout.LayoutParams(
                    activity.screenWidth / 2,
                    activity.screenWidth / 2
            );

            mainImage = new ImageView(activity);
            ALLlayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            mainImage.setLayoutParams(ALLlayoutParams);
            contentFrame.addView(mainImage);

            // The width is 10% of the screen, and the height keeps the 202:393 proportion of it;
            // 1080 gives 108 by 55.
            FrameLayout.LayoutParams layoutParamsIcon = new FrameLayout.LayoutParams(
                    (int) (activity.screenWidth * 0.1),
                    (int) (activity.screenWidth * 0.1 * 202.0 / 393.0)

            );
            layoutParamsIcon.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParamsIcon.rightMargin = (int) (activity.screenWidth * 0.020);
            iconImage = new ImageView(activity);
            iconImage.setLayoutParams(layoutParamsIcon);
            contentFrame.addView(iconImage);
            // The icon image is loaded once here from a decoded URI; binding only switches its
            // visibility.
            Glide.with(activity)
                    .load(Uri.parse(StringDecoder.decode(new byte[0], new byte[0])))
                    .into(iconImage);
            // Stays hidden until a bind finds the matching thumbUrl.
            iconImage.setVisibility(View.INVISIBLE);
        }
    }

}
}
