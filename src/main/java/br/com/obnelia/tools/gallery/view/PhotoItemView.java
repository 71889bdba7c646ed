package br.com.obnelia.tools.gallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import br.com.obnelia.tools.base.UOLApplication;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.gallery.R;
import br.com.obnelia.tools.gallery.model.bean.GalleryItemBean;
import br.com.obnelia.tools.views.util.UtilsView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.apache.commons.lang3.StringUtils;

/**
 * Displays a single photo with all related information (description, credits, album position, etc.).
 */
public class PhotoItemView extends FrameLayout {

    /**
     * In milliseconds, as Animation.setDuration expects.
     */
    private final static long CAPTION_AREA_ANIMATION_DURATION = 300;

    private OnItemClickListener mOnItemClickListener;

    private UI mUI;

    /**
     * Custom {@link View.OnClickListener} to start the image details activity.
     */
    public interface OnItemClickListener {
        void onClick();
    }

    public PhotoItemView(final Context context) {
        super(context);

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.photo_view_item, this);

        mUI = new UI(view);
    }

    /**
     * Populate UI with photo information.
     *
     * @param photoNumber Photo number into current album.
     * @param totalPhotos Total number of photos into current album.
     * @param galleryItem Photo information.
     * @param preview     Preview drawable that was used in the album as the thumbnail; it will be used as placeholder to improve UX, but
     *                    no special treatment is made here. Simply place the preview drawable in front, while the high resolution photo
     *                    is been downloaded.
     */
    public void bindData(final int photoNumber, final int totalPhotos, final GalleryItemBean galleryItem, final Drawable preview) {
        if (mUI != null) {
            mUI.setPhotoNumber(photoNumber, totalPhotos);

            if (galleryItem != null) {
                mUI.setPhotoCredit(galleryItem.getCredit());
                mUI.setPhotoDescription(galleryItem.getDescription());
                mUI.setPhoto(preview, ImageView.ScaleType.FIT_CENTER);

                // The photo URL is always requested; a given preview stands in front, without the
                // spinner, until it arrives. A null galleryItem updates only the photo number and
                // leaves the previous credit, description and photo.
                if (preview != null) {
                    mUI.setSpinnerVisibility(false);
                } else {
                    // Shows the loading spinner as long as the photo is been downloaded and the preview drawable is unavailable.
                    mUI.setSpinnerVisibility(true);
                }
                mUI.setPhoto(galleryItem.getPhotoUrl());
            }
        }
    }

    /**
     * @return Whether photo is being displayed scaled or in original resolution.
     */
    public boolean isPhotoScaled() {
        return mUI.mPhoto.isScaled();
    }

    /**
     * Install an item click listener to display image details.
     *
     * @param onItemClickListener Listener to start image details activity.
     */
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Internal class used to provide callback methods to the image loader.
     */
    private final class ImageLoaderListener implements ImageLoader.ImageListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Use default image photo.
            mUI.setPhoto(R.drawable.photo_image_default, ImageView.ScaleType.CENTER_CROP);
            mUI.setSpinnerVisibility(false);
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            Bitmap bitmap = response.getBitmap();

            // Volley may first call onResponse with a null bitmap when the image is not cached.
            // Skipping that call keeps the spinner until the real bitmap arrives.
            if (bitmap != null) {
                mUI.setPhoto(bitmap, ImageView.ScaleType.FIT_CENTER);
                mUI.setSpinnerVisibility(false);
            }
        }
    }

    /**
     * Customized {@link Animation} that collapses the caption area to its initial position.
     */
    private class CollapseCaptionAreaAnimation extends Animation {
        CollapseCaptionAreaAnimation() {
            setInterpolator(new DecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The distance is recomputed from the current margin on every frame, so each frame
            // covers a fraction of what is left rather than of the start distance. Example:
            // initial 800, current 600, time 0.5 gives 600 + 0.5 * 200 = 700.
            int relativeDistance = mUI.getCaptionAreaInitialTopMargin() - mUI.getCaptionAreaTopMargin();
            int newPosition;

            // The int cast truncates, so the last frame assigns the target directly to land
            // exactly on it.
            if (interpolatedTime == 1.0) {
                newPosition = mUI.getCaptionAreaInitialTopMargin();
            } else {
                newPosition = (int) (mUI.getCaptionAreaTopMargin() + (interpolatedTime * relativeDistance));
            }

            mUI.setCaptionAreaTopMargin(newPosition);
        }
    }

    /**
     * Customized {@link Animation} that expands the caption area to its full size.
     */
    private class ExpandCaptionAreaAnimation extends Animation {
        ExpandCaptionAreaAnimation() {
            setInterpolator(new DecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Same scheme as the collapse animation, toward the minimum margin. Example: current
            // 600, minimum 200, time 0.25 gives 600 - 0.25 * 400 = 500.
            int relativeDistance = mUI.getCaptionAreaTopMargin() - mUI.getCaptionAreaMinTopMargin();
            int newPosition;

            if (interpolatedTime == 1.0) {
                newPosition = mUI.getCaptionAreaMinTopMargin();
            } else {
                newPosition = (int) (mUI.getCaptionAreaTopMargin() - (interpolatedTime * relativeDistance));
            }

            mUI.setCaptionAreaTopMargin(newPosition);
        }
    }

    /**
     * {@link GestureDetector.OnGestureListener} that deals with fling/scroll gestures on the caption area of the photo view.
     */
    private class CaptionAreaGestureListener extends GestureDetector.SimpleOnGestureListener {

        private float mPreviousDistanceY;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false from onDown makes the detector's onTouchEvent return false for
            // ACTION_DOWN, so this listener gets no further events of that gesture.
            return mUI.canExpandCaptionArea();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!mUI.canExpandCaptionArea()) {
                return false;
            }

            boolean isActionHandled = false;
            // An upward finger movement has a smaller end Y. When both Y values are equal, neither
            // branch runs and the fling is reported as unhandled.
            boolean isScrollingUp = e2.getY() - e1.getY() < 0;
            boolean isScrollingDown = e2.getY() - e1.getY() > 0;
            Animation animation = null;

            if (isScrollingUp) {
                if (mUI.getCaptionAreaTopMargin() > mUI.getCaptionAreaMinTopMargin()) {
                    // If user is scrolling up the caption area and it's top margin is greater than the minimum allowed, then
                    // expands the caption area.
                    animation = new ExpandCaptionAreaAnimation();
                    isActionHandled = true;
                } else if (mUI.canScrollDownCaptionContent()) {
                    // The sign is inverted so that an upward finger fling, whose velocityY is
                    // negative, becomes a positive value for the caption content.
                    mUI.flingCaptionContent((int) -velocityY);
                }
            } else if (isScrollingDown) {
                if (mUI.canScrollUpCaptionContent()) {
                    mUI.flingCaptionContent((int) -velocityY);
                } else if (mUI.getCaptionAreaTopMargin() < mUI.getCaptionAreaInitialTopMargin()) {
                    // If user is scrolling down the caption area and it's top margin is lesser than the allowed, then collapses the caption area.
                    animation = new CollapseCaptionAreaAnimation();
                    isActionHandled = true;
                }
            }

            if (animation != null) {
                animation.setDuration(CAPTION_AREA_ANIMATION_DURATION);
                mUI.mCaptionArea.startAnimation(animation);
            }

            // True only when an animation was started. Content flings are still reported as
            // unhandled.
            return isActionHandled;
        }

        @Override
        public boolean onScroll(MotionEvent startEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
            if (!mUI.canExpandCaptionArea()) {
                return false;
            }

            boolean isActionHandled = false;

            // The event is processed only when distanceY has the same sign as the previous one.
            // Because mPreviousDistanceY starts at 0, the first move of a scroll and the first
            // move after a direction reversal are skipped.
            if (currentEvent.getAction() == MotionEvent.ACTION_MOVE
                    && Math.signum(mPreviousDistanceY) == Math.signum(distanceY)) {
                boolean shouldScrollArea = false;

                // In onScroll a positive distanceY means the finger moved up, which pulls the
                // caption area toward its minimum top margin.
                if (distanceY > 0) {
                    // If scrolling up, then should scroll the caption area, as long as it's top margin do not exceed the
                    // minimum allowed.
                    shouldScrollArea = mUI.getCaptionAreaTopMargin() > mUI.getCaptionAreaMinTopMargin();
                } else if (distanceY < 0) {
                    // If scrolling down and caption area content is already scrolled, then should not scroll whole caption area.
                    shouldScrollArea = !mUI.isCaptionContentScrolled();
                } else {
                    // No vertical movement: the gesture is handled by the caption area.
                    shouldScrollArea = true;
                }

                if (shouldScrollArea) {
                    // Multiply by 2 to improve scrolling effect.
                    float newTopMargin = mUI.getCaptionAreaTopMargin() - (2 * distanceY);

                    // Sets boundaries for top margin.
                    if (newTopMargin < mUI.getCaptionAreaMinTopMargin()) {
                        newTopMargin = mUI.getCaptionAreaMinTopMargin();
                    } else if (newTopMargin > mUI.getCaptionAreaInitialTopMargin()) {
                        newTopMargin = mUI.getCaptionAreaInitialTopMargin();
                    }

                    // Shows the scroll effect on the caption area, as long as new position is not at its limit.
                    if (newTopMargin != mUI.getCaptionAreaMinTopMargin() && newTopMargin != mUI.getCaptionAreaInitialTopMargin()) {
                        mUI.setCaptionAreaTopMargin((int) newTopMargin);

                        isActionHandled = true;
                    }
                } else if (mUI.isWithinCaptionContentScrollArea((int) startEvent.getX(), (int) startEvent.getY())
                        // Checks whether current touch position is within the scroll area of the caption content.
                        && mUI.isWithinCaptionContentScrollArea((int) currentEvent.getX(), (int) currentEvent.getY())) {
                    mUI.scrollCaptionContent((int) distanceY);

                    isActionHandled = true;
                }

                if (isActionHandled) {
                    mUI.updateCaptionContentScrollbarVisibility();
                }
            }

            // Updated on every call, including skipped ones, so the sign comparison always uses
            // the immediately preceding move.
            mPreviousDistanceY = distanceY;

            return isActionHandled;
        }
    }

    /**
     * {@link OnTouchListener} used to handle all gestures that happen in the caption area.
     */
    private class CaptionAreaTouchListener implements OnTouchListener {

        private final GestureDetector mFlingDetector =
                new GestureDetector(getContext(), new CaptionAreaGestureListener());

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The gesture is only consumed while the caption area can be expanded (see CaptionAreaGestureListener.onDown).
            return mFlingDetector.onTouchEvent(motionEvent);
        }
    }

    /**
     * Custom {@link View.OnClickListener} for the photo view that shows/hides the credit and description of the photo.
     */
    private final class PhotoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // mHidingCreditDescription holds the current state, so each tap flips it. The external
            // listener is notified after the toggle.
            mUI.hideCreditDescription(!mUI.mHidingCreditDescription);

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick();
            }
        }
    }

    /**
     * Model and controller to manage the user interface.
     */
    private class UI {

        private int mCaptionAreaDesiredHeight;

        private int mCaptionAreaOriginalHeight;

        private boolean mHidingCreditDescription;

        private final View mCaptionArea;

        private final View mContentArea;

        private final TextView mDescription;

        private final TextView mCredit;

        private final View mParentView;

        private final PhotoNavigationView mPhoto;

        private final PhotoViewScrollArea mScrollArea;

        private final ProgressBar mSpinner;

        private final TextView mPhotoNumber;

        UI(View parentView) {
            mParentView = parentView;
            mPhoto = parentView.findViewById(R.id.photo_view_item_photo);
            mCaptionArea = parentView.findViewById(R.id.photo_view_item_caption_area);
            mDescription = parentView.findViewById(R.id.photo_view_item_photo_caption);
            mCredit = parentView.findViewById(R.id.photo_view_item_photo_credit);
            mScrollArea = parentView.findViewById(R.id.photo_view_item_caption_area_scroll);
            mContentArea = parentView.findViewById(R.id.photo_view_item_caption_area_content);
            mPhotoNumber = parentView.findViewById(R.id.photo_view_item_photo_number);
            mSpinner = parentView.findViewById(R.id.photo_view_item_image_progress_bar);
            setupUI();
        }

        /**
         * Both heights stay 0 until the posted runnable in setupUI has run, so this returns false
         * and all caption gestures are ignored until the caption has been measured.
         */
        private boolean canExpandCaptionArea() {
            // Caption area is expansible if original height is greater than maximum possible size.
            return PhotoItemView.this.mUI.getCaptionAreaOriginalHeight() > mCaptionAreaDesiredHeight;
        }

        private boolean canScrollDownCaptionContent() {
            int scrollExtraHeight = getCaptionContentScrollOffset();

            // The content scrolls only once the caption area has reached top margin 0. That
            // happens only when the original height is at least the parent height, since the
            // minimum margin is clamped at 0.
            return getCaptionAreaTopMargin() == 0 && scrollExtraHeight > 0 && mScrollArea.getScrollY() < scrollExtraHeight;
        }

        private boolean canScrollUpCaptionContent() {
            int scrollExtraHeight = getCaptionContentScrollOffset();

            return getCaptionAreaTopMargin() == 0 && scrollExtraHeight > 0 && mScrollArea.getScrollY() > 0;
        }

        private void flingCaptionContent(int velocity) {
            mScrollArea.fling(velocity);
        }

        /**
         * @return Initial top margin of the caption area.
         */
        private int getCaptionAreaInitialTopMargin() {
            // The initial top margin keeps the smaller of the original and the desired caption heights visible.
            int captionAreaHeight = Math.min(mCaptionAreaOriginalHeight, mCaptionAreaDesiredHeight);

            return mParentView.getMeasuredHeight() - captionAreaHeight;
        }

        /**
         * @return Minimum top margin of the caption area.
         */
        private int getCaptionAreaMinTopMargin() {
            // The minimum top margin of the caption area is retrieved to show as much as possible of the caption area; this is made
            // by determining the maximum content height to be displayed.
            return Math.max(0, mParentView.getMeasuredHeight() - getCaptionAreaOriginalHeight());
        }

        /**
         * @return Original height of caption area before any text chopping.
         */
        private int getCaptionAreaOriginalHeight() {
            return mCaptionAreaOriginalHeight;
        }

        /**
         * @return The caption area top margin.
         */
        private int getCaptionAreaTopMargin() {
            // The caption area's parent must be a RelativeLayout, or this cast throws.
            return ((RelativeLayout.LayoutParams) mCaptionArea.getLayoutParams()).topMargin;
        }

        /**
         * Determines maximum vertical scrolling offset for the caption content area.
         *
         * @return Caption content's scroll area height.
         */
        private int getCaptionContentScrollOffset() {
            Rect visibleArea = new Rect();

            mParentView.getLocalVisibleRect(visibleArea);
            // Example: visible height 1000 and padding 40 leave 960 px. A content height of 1100
            // then gives 140 px of scroll, and zero or less means the content fits.
            int scrollableArea = visibleArea.height() - PhotoItemView.this.getResources().getDimensionPixelSize(R.dimen
                    .photo_view_item_caption_area_paddingTop);

            // Maximum height to allow scroll.
            return mContentArea.getMeasuredHeight() - scrollableArea;
        }

        /**
         * Hides or shows the photo credits and description.
         *
         * @param hideCreditDescription Whether credits and description should be hidden from user.
         */
        private void hideCreditDescription(boolean hideCreditDescription) {
            if (hideCreditDescription) {
                UtilsView.updateVisibility(null, null, new View[]{mPhotoNumber, mDescription, mCredit,
                        mCaptionArea});
            } else {
                UtilsView.updateVisibility(new View[]{mPhotoNumber, mDescription, mCredit,
                        mCaptionArea}, null, null);
            }

            mHidingCreditDescription = hideCreditDescription;
        }

        /**
         * @return Whether caption content scrolled vertically.
         */
        private boolean isCaptionContentScrolled() {
            return mScrollArea.getScrollY() > 0;
        }

        /**
         * @return Whether given coordinates are within the caption area scrolling area.
         */
        private boolean isWithinCaptionContentScrollArea(int x, int y) {
            Rect scrollingArea = new Rect();

            // The touch coordinates are the caption area's, whose child the scroll area is.
            mScrollArea.getHitRect(scrollingArea);

            return scrollingArea.contains(x, y);
        }

        private void scrollCaptionContent(int distanceY) {
            mScrollArea.smoothScrollBy(0, distanceY);
        }

        /**
         * Changes the caption area top margin according to specified size.
         *
         * @param topMargin Top margin of the caption area.
         */
        private void setCaptionAreaTopMargin(int topMargin) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCaptionArea.getLayoutParams();

            layoutParams.topMargin = topMargin;

            // The params are set back so the margin change triggers a new layout pass.
            mCaptionArea.setLayoutParams(layoutParams);
        }

        /**
         * Shows the gallery item image with the specified scale type.
         *
         * @param resID     Resource id for the image.
         * @param scaleType Absolute dimensions for displaying the image.
         */
        private void setPhoto(@DrawableRes int resID, ImageView.ScaleType scaleType) {
            mPhoto.setScaleType(scaleType);
            mPhoto.setImageResource(resID);
        }

        /**
         * Shows the gallery item image with the specified scale type.
         *
         * @param drawable  Drawable instance for the image.
         * @param scaleType Absolute dimensions for displaying the image.
         */
        private void setPhoto(Drawable drawable, ImageView.ScaleType scaleType) {
            mPhoto.setScaleType(scaleType);
            mPhoto.setImageDrawable(drawable);
        }

        /**
         * Shows the gallery item image with the specified scale type.
         *
         * @param bitmap    Bitmap instance for the image.
         * @param scaleType Absolute dimensions for displaying the image.
         */
        private void setPhoto(Bitmap bitmap, ImageView.ScaleType scaleType) {
            mPhoto.setScaleType(scaleType);
            mPhoto.setImageBitmap(bitmap);
        }

        /**
         * Sets the gallery item image for current view.
         *
         * @param url Url address for the image.
         */
        private void setPhoto(String url) {
            UOLComm.getInstance().loadImage(url, new ImageLoaderListener());
        }

        /**
         * Sets the photo credit.
         *
         * @param photoCredit Photo credit.
         */
        private void setPhotoCredit(String photoCredit) {
            if (StringUtils.isNotBlank(photoCredit)) {
                Context context = UOLApplication.getInstance().getApplicationContext();
                final String formattedPhotoCredit = context.getString(R.string.gallery_credit_label) + " " + photoCredit;
                mCredit.setText(formattedPhotoCredit);
            } else {
                // Blank text is cleared explicitly, so a reused view never keeps the previous
                // photo's credit.
                mCredit.setText("");
            }
        }

        /**
         * Sets the photo caption.
         *
         * @param photoDescription Photo caption.
         */
        private void setPhotoDescription(String photoDescription) {
            if (StringUtils.isNotBlank(photoDescription)) {
                mDescription.setText(photoDescription);
            } else {
                mDescription.setText("");
            }
        }

        /**
         * Displays the photo position inside its album.
         *
         * @param photoNumber Number of photo inside album.
         * @param totalPhotos Total number of photos inside album.
         */
        private void setPhotoNumber(int photoNumber, int totalPhotos) {
            final String photoNumberLabel =
                    getResources().getString(R.string.photo_view_item_photo_number_template, photoNumber, totalPhotos);

            mPhotoNumber.setText(photoNumberLabel);
        }

        /**
         * Shows or hides the loading icon spinner.
         *
         * @param shouldShowSpinner Whether spinner is visible or not.
         */
        private void setSpinnerVisibility(boolean shouldShowSpinner) {
            if (shouldShowSpinner) {
                mSpinner.setVisibility(View.VISIBLE);
            } else {
                mSpinner.setVisibility(View.GONE);
            }
        }

        private void setupUI() {
            mCaptionArea.setOnTouchListener(new CaptionAreaTouchListener());
            mPhoto.setOnClickListener(new PhotoClickListener());

            // Caption initial size is determined when main text layout handles all text. After receiving the height of the caption
            // area, the text layout gets chopped to match the layout design.
            mDescription.post(new Runnable() {
                @Override
                public void run() {
                    mCaptionAreaOriginalHeight = mCaptionArea.getMeasuredHeight();
                    mCaptionAreaDesiredHeight = getResources().getDimensionPixelSize(R.dimen
                            .photo_view_item_caption_initial_bottom_offset);

                    setCaptionAreaTopMargin(getCaptionAreaInitialTopMargin());

                    mCaptionArea.setVisibility(View.VISIBLE);
                }
            });
        }

        /**
         * Updates caption content scrollbar visibility according to current scroll position and its available area.
         */
        private void updateCaptionContentScrollbarVisibility() {
            // The scrollbar is shown only while the content can still scroll in some direction.
            mScrollArea.setVerticalScrollBarEnabled(canScrollDownCaptionContent() || canScrollUpCaptionContent());
        }
    }

}
