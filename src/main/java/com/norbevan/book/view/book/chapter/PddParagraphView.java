/*
 * Shows one paragraph of a book chapter: its decorated text (optionally preceded by a parent
 * paragraph's text), a title for fines, up to five asset photos with paywall lockers, up to twelve
 * linked sign images in rows, one free drawable image, and embedded YouTube videos. Views are
 * looked up once in getComponentsFromLayout and kept in fixed-size slot lists;
 * updateViewComponents then fills them from the current PddParagraph in a set order and fires
 * onReadyAction. Video players come from YouTubePlayerManager and are handed back by release, and
 * isVideoInFullScreenMode is shared by every player's listeners in this view.
 */
package com.norbevan.book.view.book.chapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.norbevan.book.App;
import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.controller.BookDataController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.ParagraphController;
import com.norbevan.book.controller.ProAccountController;
import com.norbevan.book.controller.YouTubePlayerManager;
import com.norbevan.book.model.VideoShowTypeEnum;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.book.pdd.PddParagraph;
import com.norbevan.book.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class PddParagraphView extends ParagraphView {

    private TextView titleTextView;
    private TextView contentTextView;
    /**
     * imgList, imgContainerList and imgLockerList are parallel: index i of each refers to the same
     * photo slot, and updateImages reads all three at the same index.
     */
    private List<ImageView> imgList;
    private List<FrameLayout> imgContainerList;
    private List<FrameLayout> imgLockerList;
    private ImageView freeImg;
    /**
     * Twelve slots filled in order by updateLinkedImages; slots 0-2 sit in container row 0, 3-5 in
     * row 1, and so on, across the four linkedContainerList rows.
     */
    private List<ImageView> linkedImgList;
    private List<LinearLayout> linkedContainerList;

    private LinearLayout videosContainer;
    /**
     * Set and cleared by the fullscreen listener; the state listener reads it so a paused player
     * is not restarted while shown fullscreen.
     */
    private boolean isVideoInFullScreenMode;

    public PddParagraphView(Context context) {
        this(context, null);
    }

    public PddParagraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PddParagraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void getComponentsFromLayout() {
        // The superclass lookups run first, then this class takes its own views from the layout
        // inflated for getLayoutId.
        super.getComponentsFromLayout();

        contentTextView = this.findViewById(R.id.contentTextView);
        titleTextView = this.findViewById(R.id.paragraphTitleTextView);

        imgList = new ArrayList<>();
        imgList.add(findViewById(R.id.img0));
        imgList.add(findViewById(R.id.img1));
        imgList.add(findViewById(R.id.img2));
        imgList.add(findViewById(R.id.img3));
        imgList.add(findViewById(R.id.img4));
        imgContainerList = new ArrayList<>();
        imgContainerList.add(findViewById(R.id.imgContainer0));
        imgContainerList.add(findViewById(R.id.imgContainer1));
        imgContainerList.add(findViewById(R.id.imgContainer2));
        imgContainerList.add(findViewById(R.id.imgContainer3));
        imgContainerList.add(findViewById(R.id.imgContainer4));
        // Every photo slot starts hidden and is shown only by updateImages when its asset loads.
        for (FrameLayout container : imgContainerList) {
            container.setVisibility(GONE);
        }
        imgLockerList = new ArrayList<>();
        imgLockerList.add(findViewById(R.id.imgLocker0));
        imgLockerList.add(findViewById(R.id.imgLocker1));
        imgLockerList.add(findViewById(R.id.imgLocker2));
        imgLockerList.add(findViewById(R.id.imgLocker3));
        imgLockerList.add(findViewById(R.id.imgLocker4));
        for (FrameLayout imgLocker : imgLockerList) {
            imgLocker.setVisibility(GONE);
            // A locker sits over its photo for accounts that are not pro, and tapping it opens the
            // free-account description dialog instead of showing the image.
            imgLocker.setOnClickListener(view -> DialogController.getInstance().showFreeAccountDescriptionDialog());
        }

        linkedImgList = new ArrayList<>();
        linkedImgList.add(findViewById(R.id.linkedImg0));
        linkedImgList.add(findViewById(R.id.linkedImg1));
        linkedImgList.add(findViewById(R.id.linkedImg2));
        linkedImgList.add(findViewById(R.id.linkedImg3));
        linkedImgList.add(findViewById(R.id.linkedImg4));
        linkedImgList.add(findViewById(R.id.linkedImg5));
        linkedImgList.add(findViewById(R.id.linkedImg6));
        linkedImgList.add(findViewById(R.id.linkedImg7));
        linkedImgList.add(findViewById(R.id.linkedImg8));
        linkedImgList.add(findViewById(R.id.linkedImg9));
        linkedImgList.add(findViewById(R.id.linkedImg10));
        linkedImgList.add(findViewById(R.id.linkedImg11));
        for (ImageView linkedImg : linkedImgList) {
            linkedImg.setVisibility(GONE);
        }
        linkedContainerList = new ArrayList<>();
        linkedContainerList.add(findViewById(R.id.lc0));
        linkedContainerList.add(findViewById(R.id.lc1));
        linkedContainerList.add(findViewById(R.id.lc2));
        linkedContainerList.add(findViewById(R.id.lc3));
        // Linked rows start hidden; updateLinkedImages shows only as many rows as the used slots
        // need.
        for (LinearLayout linkedContainer : linkedContainerList) {
            linkedContainer.setVisibility(GONE);
        }

        freeImg = findViewById(R.id.freeImg0);
        videosContainer = findViewById(R.id.videosContainer);
    }

    @Override
    protected void updateViewComponents(String searchQuery) {
        // One controller is shared by updateContent and updateFinePart so both decorate text for
        // the same search query.
        ParagraphController paragraphController = new ParagraphController();
        updateContent(paragraphController, searchQuery);
        updateLinkedImages();
        updateFreeImages();
        updateImages();
        updateActionsView(searchQuery);
        updateFinePart(paragraphController, searchQuery);
        updateVideos();

        // Runs after every part, videos included, has been updated, passing null.
        if (onReadyAction != null) {
            onReadyAction.accept(null);
        }
    }

    private void updateVideos() {
        // With videos switched off, or inside a dialog, the method returns before touching
        // videosContainer, so any players already in it stay as they are.
        if (DataControllerHelper.getVideoShowType() == VideoShowTypeEnum.OFF) {
            return;
        }

        if(isDialog) {
            return;
        }

        List<String> videos = getPddParagraph().getVideos();
        // Old container views are removed before new ones are added, so calling this twice does
        // not duplicate videos.
        videosContainer.removeAllViews();
        if (videos != null && videos.size() > 0) {
            videosContainer.setVisibility(VISIBLE);
            for (String videoId : videos) {
                ViewGroup videoContainer = createVideoContainer(videoId);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each video gets a 10dp top margin, converted to pixels through Tools.fromDPToPX.
                layoutParams.setMargins(0, Tools.fromDPToPX(10), 0, 0);
                videosContainer.addView(videoContainer, layoutParams);
            }
        } else {
            videosContainer.setVisibility(GONE);
        }
        // Runs after the video views are built, whether or not any video was added.
        tryFixLocaleBug();
    }

    private void tryFixLocaleBug() {
        // When there is no current activity nothing is done; otherwise applyLocale is called on
        // it.
        MainActivity activity = (MainActivity) App.getCurrentActivity();
        if(activity == null) {
            return;
        }
        activity.applyLocale();
    }

    private void releaseVideos() {
        for (int i = 0; i < videosContainer.getChildCount(); i++) {
            ViewGroup videoContainer = (ViewGroup) videosContainer.getChildAt(i);
            // The player is at index 0 because createVideoContainer adds it first to each wrapper;
            // the progress and locker overlays follow it and are skipped.
            View playerView = videoContainer.getChildAt(0);
            if (playerView instanceof YouTubePlayerView) {
                YouTubePlayerView youTubePlayerView = (YouTubePlayerView) playerView;
                // The log reads the video id at the same index i, which matches the child order
                // only while the paragraph's video list is unchanged since updateVideos.
                System.out.println("bookapp: debug: YouTube: releaseVideo: " + getPddParagraph().getVideos().get(i));
                YouTubePlayerManager.returnPlayer(youTubePlayerView);
            }
        }
        // Once all players are handed back, the wrappers are removed so no view still holds them.
        videosContainer.removeAllViews();
    }

    private ViewGroup createVideoContainer(String videoId) {
        System.out.println("bookapp: debug: YouTube: createVideoContainer: " + videoId);

        // Read before getPlayer is called; when true the player view is treated as already
        // initialized and only loads the new video, otherwise it is initialized below with the
        // listener and options.
        boolean hasPlayer = YouTubePlayerManager.isHasPlayer();
        YouTubePlayerView videoPlayerView = YouTubePlayerManager.getPlayer(App.getCurrentAppCompatActivity());

        IFramePlayerOptions options = new IFramePlayerOptions.Builder()
                .controls(1).fullscreen(1).mute(1).autoplay(1).build();
        // Automatic initialization is turned off so the library accepts the explicit initialize
        // call further down.
        videoPlayerView.setEnableAutomaticInitialization(false);
        videoPlayerView.addFullscreenListener(new FullscreenListener() {
            @Override
            public void onEnterFullscreen(View fullscreenView, Function0<Unit> exitFullscreen) {
                MainActivity mainActivity = (MainActivity) App.getCurrentActivity();
                if(mainActivity == null) {
                    return;
                }
                isVideoInFullScreenMode = true;
                videoPlayerView.setVisibility(GONE);
                FrameLayout fullscreenContainer = mainActivity.getFullscreenContainer();
                fullscreenContainer.setVisibility(VISIBLE);
                // A View can have only one parent, so the fullscreen view is detached from any
                // previous container before it is added here.
                if(fullscreenView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) fullscreenView.getParent();
                    parent.removeView(fullscreenView);
                }
                fullscreenContainer.addView(fullscreenView);
                // The activity gets the player and switches to landscape only once the player is
                // ready.
                videoPlayerView.getYouTubePlayerWhenReady(new YouTubePlayerCallback() {
                    @Override
                    public void onYouTubePlayer(YouTubePlayer youTubePlayer) {
                        mainActivity.setFullscreenYouTubePlayer(youTubePlayer);
                        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                });
            }

            @Override
            public void onExitFullscreen() {
                MainActivity mainActivity = (MainActivity) App.getCurrentActivity();
                if(mainActivity == null) {
                    return;
                }
                // Undoes onEnterFullscreen: drops the activity's player reference, shows the
                // inline player again, empties and hides the fullscreen container, and forces
                // portrait.
                isVideoInFullScreenMode = false;
                mainActivity.setFullscreenYouTubePlayer(null);
                videoPlayerView.setVisibility(VISIBLE);
                FrameLayout fullscreenContainer = mainActivity.getFullscreenContainer();
                fullscreenContainer.setVisibility(GONE);
                fullscreenContainer.removeAllViews();
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        FrameLayout lockerView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.locker_view, null);
        FrameLayout progressLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.progress_layout_2, null);
        // The overlays are stored as tags on the player view, the progress layout under the
        // locker_view key and the locker under the progress_layout_2 key; the state listener reads
        // them back through the same keys at each state change, so tags set by a later call on the
        // same view are the ones it acts on.
        videoPlayerView.setTag(R.layout.locker_view, progressLayout);
        videoPlayerView.setTag(R.layout.progress_layout_2, lockerView);

        // The options (controls, fullscreen button, muted, autoplay) only take effect on the
        // initialize path; a reused player only gets a new loadVideo once its player is ready,
        // starting at 0 seconds.
        if(hasPlayer) {
            videoPlayerView.getYouTubePlayerWhenReady(youTubePlayer -> {
                    youTubePlayer.loadVideo(videoId, 0);
            });
        } else {
            videoPlayerView.initialize(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer youTubePlayer) {
                    youTubePlayer.loadVideo(videoId, 0);
                }

                @Override
                public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                    super.onStateChange(youTubePlayer, state);
                    // An ENDED video is played again, so each video loops.
                    if (state == PlayerConstants.PlayerState.ENDED) {
                        youTubePlayer.play();
                    }
                    // Any state past UNSTARTED means the player has started, so the progress
                    // overlay is hidden and, for accounts that are not pro, the locker is shown
                    // over the video.
                    if (state != PlayerConstants.PlayerState.UNSTARTED) {
                        FrameLayout progressOverlay = (FrameLayout) videoPlayerView.getTag(R.layout.locker_view);
                        progressOverlay.setVisibility(GONE);

                        if (!ProAccountController.getInstance().isProAccount()) {
                            FrameLayout locker = (FrameLayout) videoPlayerView.getTag(R.layout.progress_layout_2);
                            locker.setVisibility(VISIBLE);
                        }
                    }

                    // A pause outside fullscreen while the view is off screen is undone by playing
                    // again.
                    if (state == PlayerConstants.PlayerState.PAUSED && !isVideoInFullScreenMode && !Tools.isOnScreen(videoPlayerView)) {
                        youTubePlayer.play();
                    }
                }
            }, options);
        }

        FrameLayout floatLayout = new FrameLayout(getContext());
        // clipToOutline makes the rounded background's outline clip the player and overlays.
        floatLayout.setBackgroundResource(R.drawable.subsidiary_4_round_background);
        floatLayout.setPadding(0, 0, 0, 0);
        floatLayout.setClipToOutline(true);
        floatLayout.addView(videoPlayerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The progress overlay is added visible and covers the whole wrapper until the state
        // listener hides it.
        floatLayout.addView(progressLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Pro accounts never get a locker view in the wrapper; for others it starts hidden and
        // appears once playback starts.
        if (!ProAccountController.getInstance().isProAccount()) {
            lockerView.setOnClickListener(view -> DialogController.getInstance().showFreeAccountDescriptionDialog());
            lockerView.setVisibility(GONE);
            floatLayout.addView(lockerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return floatLayout;
    }

    private void updateContent(ParagraphController paragraphController, String searchQuery) {
        SpannableStringBuilder builder = new SpannableStringBuilder(paragraphController.getDecorated(searchQuery, paragraph.getContent(), paragraph.getSectionType()));

        // Only a child paragraph in BY_PARAGRAPH view gets its parent's text prepended; other view
        // types show the paragraph's own text alone.
        if (paragraph.isHasParent() && viewType == BookViewTypeEnum.BY_PARAGRAPH) {
            BookDataController bookDataController = new BookDataController();
            PddParagraph parentParagraph = (PddParagraph) bookDataController.getParagraph(paragraph.getParentId(), paragraph.getChapterId(), paragraph.getSectionType());
            String content = new String(parentParagraph.getContent());
            // Makes sure the parent text ends with a "<br>" before the child text is placed after
            // it.
            if (!content.endsWith("<br>")) {
                content = content.concat("<br>");
            }
            SpannableStringBuilder parentContent = new SpannableStringBuilder(paragraphController.getDecorated(searchQuery, content));
            // The parent text goes at position 0, so it is shown above the child's text.
            builder.insert(0,parentContent);
        }
        contentTextView.setText(builder);
        // The base size is 13sp times the font-size scale, so a scale of 1.5 gives 19.5sp.
        float textSize = (float) (13.0F * DataControllerHelper.getFontSize().getScale());
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    private void updateFinePart(ParagraphController paragraphController, String searchQuery) {
        // A title shows only for FINES paragraphs in LIST view; every other case hides it.
        if (paragraph.getSectionType() == BookSectionTypeEnum.FINES) {
            if (viewType == BookViewTypeEnum.LIST) {
                titleTextView.setVisibility(VISIBLE);
                titleTextView.setText(paragraphController.getDecorated(searchQuery, paragraph.getTitle()));
            } else {
                titleTextView.setVisibility(GONE);
            }
        } else {
            titleTextView.setVisibility(GONE);
        }
    }

    private void updateImages() {
        if(isDialog) {
            return;
        }

        getContext().getAssets();
        // All slots are hidden first, so slots left over from an earlier paragraph with more
        // photos do not remain visible.
        for (FrameLayout container : imgContainerList) {
            container.setVisibility(GONE);
        }
        List<String> imgNameList = getPddParagraph().getImgList();
        int counter = 0;
        for (String imgName : imgNameList) {
            // Only five photo slots exist, so names after the fifth are ignored.
            if (counter >= 5) break;
            ImageView imgView = imgList.get(counter);
            FrameLayout imgContainer = imgContainerList.get(counter);
            FrameLayout imgLocker = imgLockerList.get(counter);
            // Photos are loaded from assets as book/res/<name>.jpg; a name with no asset leaves
            // its slot hidden, and the next name still takes the next slot.
            Drawable drawable = Tools.getDrawableFromAssets("book/res/" + imgName + ".jpg");
            if (drawable != null) {
                imgView.setImageDrawable(drawable);
                imgContainer.setVisibility(VISIBLE);
                // The locker covers a loaded photo unless the account is pro.
                imgLocker.setVisibility(ProAccountController.getInstance().isProAccount() ? GONE : VISIBLE);
            } else {
                imgContainer.setVisibility(GONE);
            }
            counter++;
        }
    }

    private void updateFreeImages() {
        PddParagraph paragraph = getPddParagraph();
        // In a dialog the free image is always hidden, whatever the paragraph holds.
        if(isDialog) {
            freeImg.setVisibility(GONE);
            return;
        }
        if (paragraph.getFreeImg() == null) {
            freeImg.setVisibility(GONE);
        } else {
            // getIdentifier returns 0 when no drawable has that name, so an unknown name hides the
            // image instead of failing.
            int drawableID = getResources().getIdentifier(paragraph.getFreeImg(), "drawable", getContext().getPackageName());
            if (drawableID == 0) {
                freeImg.setVisibility(GONE);
            } else {
                freeImg.setImageResource(drawableID);
                freeImg.setVisibility(VISIBLE);
            }
        }
    }

    private void updateLinkedImages() {
        PddParagraph paragraph = getPddParagraph();
        // With no list the method returns early and leaves the linked slots as they were.
        if (paragraph.getLinkedImgAfterContentList() == null) {
            return;
        }

        List<String> imgNameList = paragraph.getLinkedImgAfterContentList();
        int listSize = imgNameList.size();
        for (LinearLayout container : linkedContainerList) {
            container.setVisibility(GONE);
        }
        for (ImageView linkedImg : linkedImgList) {
            linkedImg.setVisibility(GONE);
        }
        int usedSlotCount = 0;
        for (int i = 0; i < listSize; i++) {
            ImageView imgView = linkedImgList.get(i);
            String linkedImgName = paragraph.getLinkedImgAfterContentList().get(i);
            // Sign images are loaded from assets as res/signs/<name>.png; slot i is always used
            // for name i, even when an earlier name had no asset.
            Drawable drawable = Tools.getDrawableFromAssets("res/signs/" + linkedImgName + ".png");

            if (drawable != null) {
                imgView.setAdjustViewBounds(true);
                imgView.setImageDrawable(drawable);
                imgView.setVisibility(VISIBLE);

                // Only RULES paragraphs outside a dialog make a sign clickable; the tap opens a
                // dialog for that sign through ParagraphController.
                if (!isDialog && paragraph.getSectionType() == BookSectionTypeEnum.RULES) {
                    imgView.setOnClickListener(view -> new ParagraphController().showParagraphDialog(linkedImgName, paragraph));
                }

                // Holds the slot after the last shown image, not a count of shown images: with
                // images found only at indexes 0 and 4 it ends as 5.
                usedSlotCount = i + 1;
            } else {
                imgView.setVisibility(GONE);
            }
        }
        // each linked container row holds up to three images
        if (usedSlotCount != 0) {
            // Rows 0 to (n-1)/3 are shown, n being the slot after the last shown image (an image
            // without an asset leaves its slot empty). For example, an image shown in slot 6 gives
            // rows 0 to 2. With four rows, at most twelve images can be placed.
            for (int i = 0; i <= (usedSlotCount - 1) / 3; i++) {
                linkedContainerList.get(i).setVisibility(VISIBLE);
            }
        }
    }

    private PddParagraph getPddParagraph() {
        // The base class holds the paragraph as a general type; this view assumes it is always a
        // PddParagraph.
        return (PddParagraph) paragraph;
    }

    @Override
    public void release() {
        // Hands every video player back to YouTubePlayerManager and empties the video container.
        releaseVideos();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pdd_paragraph_view;
    }
}
