package de.ralbeto.cleverlotto.app.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.D;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.components.helper.recyclerview.VerticalRecyclerViewSpacing;
import de.ralbeto.cleverlotto.app.components.ui.factory.drawing.numbers.DrawingNumbersFactory;
import de.ralbeto.cleverlotto.app.ui.common.DrawingNumbersViewGS;
import de.ralbeto.cleverlotto.app.ui.common.EditTextWithBackButtonEvent;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditActivityFinder;
import de.ralbeto.lottokitng.generated.Amount;
import de.ralbeto.lottokitng.generated.BackendResponseData;
import de.ralbeto.lottokitng.generated.BackendResponseHandler;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.ClosingTime;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.Participation;
import de.ralbeto.lottokitng.generated.ParticipationBundle;
import de.ralbeto.lottokitng.generated.StatisticsParticipations;
import de.ralbeto.lottokitng.generated.SubmissionStatus;
import de.ralbeto.lottokitng.generated.TicketBundle;
import de.ralbeto.lottokitng.generated.TicketDuration;
import de.ralbeto.lottokitng.generated.Voucher;
import de.ralbeto.lottokitng.generated.WinningClass;
import de.ralbeto.lottokitng.generated.Winnings;
import de.ralbeto.lottokitng.generated.WinningsRateCount;
import de.ralbeto.lottokitng.generated.Weekday;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.appkit.helper.enums.FKWeekdayType;
import eu.ralbeto.cleverlotto.de.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Static helpers of the app: resources, views and animations, keyboard, formatting of amounts,
 * dates and winnings, and the small jobs that open other apps (checkout, sharing, store).
 * init must run first; CLApplication does it.
 */
public class CLHelper {

    /**
     * The application context given to init.
     */
    public static Context context;

    /**
     * Amounts, numbers, months and weekdays are written the German way, e.g. "1.234,50 €".
     */
    private static final Locale LOCALE = Locale.GERMANY;

    private static final String CURRENCY_SYMBOL = "€";

    private static final char DECIMAL_SEPARATOR = new DecimalFormatSymbols(LOCALE).getDecimalSeparator();

    private static final char GROUP_SEPARATOR = new DecimalFormatSymbols(LOCALE).getGroupingSeparator();

    /**
     * A shared ticket is opened through this address followed by its short id.
     */
    private static final String SHARE_TICKET_URL = "https://www.service.example/t/";

    private static final String PLAY_STORE_APP_URL = "market://details?id=";
    private static final String PLAY_STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * A name has at least two characters: letters, spaces, dots, hyphens and apostrophes.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("[\\p{L} .'\\-]{2,}");

    private static final int PASSWORD_MIN_LENGTH = 8;

    /**
     * Screens at least this wide (smallest width in dp) get the MEDIUM layout, and from
     * LARGE_LAYOUT_MIN_WIDTH_DP on the LARGE one.
     */
    private static final int MEDIUM_LAYOUT_MIN_WIDTH_DP = 600;
    private static final int LARGE_LAYOUT_MIN_WIDTH_DP = 720;

    /**
     * The keyboard counts as shown when it takes more than this part of the root view's height.
     */
    private static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.15f;

    private static final int FADE_IN_IMAGE_DURATION = 300;

    /**
     * Where the developer setting "simulate Hessen" puts the device (Wiesbaden).
     */
    private static final double HESSEN_LATITUDE = 50.0826;
    private static final double HESSEN_LONGITUDE = 8.2400;

    /**
     * True while this process has a simulated location in place.
     */
    private static boolean sLocationSimulated = false;

    private CLHelper() {
    }

    //region Types

    /**
     * Screen size classes: SMALL are phones, which get full screen activities; MEDIUM and LARGE
     * are tablets, which get dialogs.
     */
    public enum LayoutMode {
        SMALL,
        MEDIUM,
        LARGE
    }

    public interface OnKeyboardVisibleResultCallback {
        void isVisible(boolean isKeyboardVisible);
    }

    public interface OnAnimationFinishedListener {
        void onAnimationFinishedListener();
    }

    public interface OnPageScrolledListener {
        /**
         * @param position Position of the first page currently shown while scrolling.
         */
        void onPageScrolled(int position);

        void onPageSelected();
    }

    public interface ResponseHandlerStatisticsParticipations {
        /**
         * @param participations Number of tickets played for the drawing.
         */
        void onRequestCompleted(int participations);
    }

    /**
     * The winnings of several participation bundles taken together.
     */
    public static class ParticipationBundleWinnings {
        /**
         * True while the amount of at least one winning is not known yet.
         */
        public boolean moreWinningsComing = false;
        /**
         * Sum of the known amounts in euros.
         */
        public double totalWinnings = 0.0d;
        /**
         * Number of winning rates hit, e.g. 2 for two games that each hit a class.
         */
        public int hitRatesCount = 0;
        /**
         * Each winning class hit, with the lottery it was hit in.
         */
        public List<Pair<Lottery, WinningClass>> allWinnings = new ArrayList<>();
    }

    /**
     * The hits of a winning class as text: main, e.g. "5er", and extra, e.g. "+1 Euro-Zahl" or "".
     */
    public static class HitsText {
        public String main = "";
        public String extra = "";
    }

    //endregion

    //region Init

    public static void init(Context ctx) {
        // Views pass their own context to initIfNot, so only the application context is kept.
        Context applicationContext = ctx.getApplicationContext();
        context = applicationContext != null ? applicationContext : ctx;
    }

    public static void initIfNot(Context ctx) {
        if (context == null) {
            init(ctx);
        }
    }

    //endregion

    //region Resources

    /**
     * Without format arguments the text is returned as it is, so a "%" in it stays.
     */
    public static String getString(int resId, Object... formatArgs) {
        if (formatArgs == null || formatArgs.length == 0) {
            return context.getString(resId);
        }
        return context.getString(resId, formatArgs);
    }

    /**
     * Looks the resource up by name, e.g. ("screen_home_fun_facts_3", "string").
     */
    public static String getString(String name, String defType) {
        return context.getString(getResId(name, defType));
    }

    /**
     * @return The id of the app's resource with the given name and type, or 0 if there is none.
     */
    public static int getResId(String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static int getColor(Resources resources, int resId) {
        return ResourcesCompat.getColor(resources, resId, null);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int getDimensionInPixel(int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * Reads a dimension of format float, e.g. 0.9 for max_panel_screen_width.
     */
    public static float getFloat(int resId) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(resId, value, true);
        return value.getFloat();
    }

    public static int getInteger(int resId) {
        return context.getResources().getInteger(resId);
    }

    /**
     * The "off" state of a page indicator: a circle in the light colour of the lottery.
     */
    public static Drawable getCircleOffDrawable(Lottery lottery) {
        Drawable circle = getDrawable(R.drawable.circle).mutate();
        circle.setTint(getColor(L.lotteryColorLightRes(lottery)));
        return circle;
    }

    public static void copyAssets(String path, String[] fileExtensions) throws IOException {
        File targetDirectory = context.getExternalFilesDir(null);
        if (targetDirectory == null) {
            throw new IOException("External files directory is not available.");
        }

        AssetManager assets = context.getAssets();
        String[] files = assets.list(path);
        if (files == null) {
            return;
        }

        for (String file : files) {
            if (!hasExtension(file, fileExtensions)) {
                continue;
            }

            String assetPath = path.isEmpty() ? file : path + "/" + file;
            try (InputStream in = assets.open(assetPath);
                 OutputStream out = new FileOutputStream(new File(targetDirectory, file))) {
                copy(in, out);
            }
        }
    }

    private static boolean hasExtension(String fileName, String[] fileExtensions) {
        for (String extension : fileExtensions) {
            if (fileName.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    //endregion

    //region Display and layout

    /**
     * Decided by the smallest screen width: below 600dp SMALL, below 720dp MEDIUM, else LARGE.
     */
    public static LayoutMode currentLayoutMode() {
        int smallestWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        if (smallestWidthDp == Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED || smallestWidthDp < MEDIUM_LAYOUT_MIN_WIDTH_DP) {
            return LayoutMode.SMALL;
        }
        if (smallestWidthDp < LARGE_LAYOUT_MIN_WIDTH_DP) {
            return LayoutMode.MEDIUM;
        }
        return LayoutMode.LARGE;
    }

    public static int displayWidthInPixel() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int displayHeightInPixel() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Point getDisplaySize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public static int getStatusBarHeight() {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * @param windowFlags The flags of a window's attributes.
     * @return True if the window's content is drawn behind the status bar.
     */
    public static boolean isStatusBarTranslucent(int windowFlags) {
        return (windowFlags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    /**
     * @param translucent True draws the content behind the status bar.
     * @param darkIcons True for dark status bar icons, for light screens.
     */
    public static void setStatusBar(Activity activity, boolean translucent, boolean darkIcons) {
        if (activity == null) {
            return;
        }

        Window window = activity.getWindow();
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        if (darkIcons) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(visibility);
    }

    public static void tintStatusBar(Window window, int color) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * The returned animator is not started.
     */
    public static Animator createTintStatusBarAnimation(final Window window, int fromColor, int toColor, int durationMs) {
        ValueAnimator animator = ValueAnimator.ofArgb(fromColor, toColor);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tintStatusBar(window, (Integer) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    public static Activity getActivity(View view) {
        Context viewContext = view.getContext();
        while (viewContext instanceof ContextWrapper) {
            if (viewContext instanceof Activity) {
                return (Activity) viewContext;
            }
            viewContext = ((ContextWrapper) viewContext).getBaseContext();
        }
        return null;
    }

    public static View inflate(Context ctx, int layoutRes) {
        return LayoutInflater.from(ctx).inflate(layoutRes, null, false);
    }

    public static View inflate(LayoutInflater inflater, int layoutRes) {
        return inflater.inflate(layoutRes, null, false);
    }

    public static View inflate(LayoutInflater inflater, int layoutRes, ViewGroup parent) {
        return inflate(inflater, layoutRes, parent, true);
    }

    public static View inflate(LayoutInflater inflater, int layoutRes, ViewGroup parent, boolean attach) {
        View view = inflater.inflate(layoutRes, parent, false);
        if (attach && parent != null) {
            parent.addView(view);
        }
        return view;
    }

    /**
     * Inflates the layout, adds it to parent and returns the new view (not the parent).
     */
    public static View inflate(Context ctx, int layoutRes, ViewGroup parent) {
        return inflate(ctx, layoutRes, parent, true);
    }

    /**
     * @param attach True adds the new view to parent; the new view is returned either way.
     */
    public static View inflate(Context ctx, int layoutRes, ViewGroup parent, boolean attach) {
        return inflate(LayoutInflater.from(ctx), layoutRes, parent, attach);
    }

    /**
     * Runs the runnable once the view has its size: after the next layout pass, or soon when the
     * view is laid out and no layout is pending.
     */
    public static void runAfterViewSizeHasUpdated(final View view, final Runnable runnable) {
        if (view.isLaidOut() && !view.isLayoutRequested()) {
            view.post(runnable);
            return;
        }

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    public static void setWidthAndHeight(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Makes the laid out view higher by the given pixels.
     */
    public static void addHeight(View view, int height) {
        setHeight(view, view.getHeight() + height);
    }

    public static void addTopMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin += margin;
        view.setLayoutParams(params);
    }

    /**
     * Gives a view inside a FrameLayout the bottom margin; repeated calls don't add up.
     */
    public static void addBottomMarginFL(View view, int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.bottomMargin = margin;
        view.setLayoutParams(params);
    }

    /** The view's margins as left, top, right, bottom, for setMargins to give back later. */
    public static int[] getMargins(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return new int[] {params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin};
    }

    public static void setMargins(View view, int[] margins) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        view.setLayoutParams(params);
    }

    public static void setMarginTopDp(View view, int marginDp) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = FKHelper.DPtoPixels(marginDp, view.getResources());
        view.setLayoutParams(params);
    }

    /**
     * @param dimenRes Text size as a dimension resource.
     */
    public static void setTextSize(TextView view, int dimenRes) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimension(dimenRes));
    }

    public static void setTextSizeInPixel(TextView view, float textSize) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public static void removeSpans(TextView view) {
        view.setText(view.getText().toString());
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * True if the touch event lies outside the view.
     */
    public static boolean eventNotInBounds(View view, MotionEvent event) {
        return event.getX() < 0 || event.getY() < 0 || event.getX() > view.getWidth() || event.getY() > view.getHeight();
    }

    /**
     * Vertical list with the given space below each item.
     */
    public static void initDefaultBehavior(Context ctx, RecyclerView recyclerView, int spacingDimenRes) {
        initDefaultBehavior(ctx, recyclerView);
        recyclerView.addItemDecoration(new VerticalRecyclerViewSpacing(getDimensionInPixel(spacingDimenRes)));
    }

    public static void initDefaultBehavior(Context ctx, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx, RecyclerView.VERTICAL, false));
    }

    public static void setOnPageScrolledListener(ViewPager viewPager, final OnPageScrolledListener listener) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected();
            }
        });
    }

    //endregion

    //region Lottery views

    /**
     * A button of the lottery: its logo on the lottery colour.
     */
    public static View createLotteryView(Lottery lottery) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initLotteryView(view, lottery, 0);
        return view;
    }

    /**
     * Shows the lottery's logo on its colour in the view, with the given padding on every side.
     */
    public static void initLotteryView(View view, Lottery lottery, int padding) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(L.lotteryLogoWithBackground(lottery));
        } else {
            view.setBackground(L.lotteryLogoWithBackground(lottery));
        }
        view.setPadding(padding, padding, padding, padding);
    }

    /**
     * Adds the drawing's numbers to the container: the main numbers, a divider and the extra
     * numbers for panel lotteries, two rows of ten for Keno and the classes for GlücksSpirale.
     * @param longLabels GlücksSpirale classes are labelled with the full class word.
     */
    public static void fillDrawingNumbersContainer(Context ctx, Drawing drawing, LinearLayout container,
                                                   DrawingNumbersFactory.Style style, boolean longLabels) {
        if (!drawing.hasNumbers()) {
            return;
        }

        Lottery lottery = drawing.lottery();
        ArrayList<ArrayList<String>> numbers = drawing.numbers();

        if (L.isGS(lottery)) {
            DrawingNumbersViewGS numbersView = new DrawingNumbersViewGS(ctx);
            numbersView.setLayoutStyle(DrawingNumbersViewGS.LayoutStyle.THREE_COLUMNS);
            numbersView.setLabelStyle(longLabels ? DrawingNumbersViewGS.LabelStyle.LONG : DrawingNumbersViewGS.LabelStyle.SHORT);
            numbersView.setNumbers(numbers);
            container.addView(numbersView);
        } else if (L.isKE(lottery)) {
            LinearLayout rows = new LinearLayout(ctx);
            rows.setOrientation(LinearLayout.VERTICAL);
            LinearLayout row = null;
            List<String> mainNumbers = numbers.get(0);
            for (int i = 0; i < mainNumbers.size(); i++) {
                if (i % 10 == 0) {
                    row = new LinearLayout(ctx);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    rows.addView(row);
                }
                CLM.getUIFactory().createDrawingNumberView(mainNumbers.get(i), row, lottery, style, false);
            }
            container.addView(rows);
        } else {
            for (String number : numbers.get(0)) {
                CLM.getUIFactory().createDrawingNumberView(number, container, lottery, style, false);
            }

            if (numbers.size() > 1 && !numbers.get(1).isEmpty()) {
                CLM.getUIFactory().createDrawingNumberDividerView(container, lottery, style);
                for (String number : numbers.get(1)) {
                    CLM.getUIFactory().createDrawingNumberView(number, container, lottery, style, true);
                }
            }
        }
    }

    /**
     * Fills the label with the raffle's name in its colour and the text with its number.
     */
    public static void fillAdditionalDrawing(Context ctx, Lottery lottery, List<String> numbers, TextView label, TextView numbersText) {
        label.setText(L.lotteryNameRes(lottery));
        label.setTextColor(L.lotteryColor(lottery));
        numbersText.setText(TextUtils.join("", numbers));
    }

    //endregion

    //region Animations

    /**
     * The listener runs when the view is released inside its bounds, after a short spring
     * animation. A click without touch (accessibility) runs it too.
     */
    public static void addSpringAnimation(View view, View.OnClickListener listener) {
        view.setOnTouchListener(new de.ralbeto.cleverlotto.app.ui.common.SpringAnimationTouchListener(null, listener, 0));
        view.setOnClickListener(listener);
    }

    /**
     * For views inside scrolling containers: the spring starts only once the touch is known not
     * to be a scroll.
     */
    public static void addSpringAnimationWithScrollViewDelay(View view, View.OnClickListener listener) {
        view.setOnTouchListener(new de.ralbeto.cleverlotto.app.ui.common.SpringAnimationTouchListener(null, listener, ViewConfiguration.getTapTimeout()));
        view.setOnClickListener(listener);
    }

    /**
     * Springs the view down and back up once.
     */
    public static void runSpringAnimation(final View view) {
        final Animation springDown = AnimationUtils.loadAnimation(context, R.anim.spring_down);
        final Animation springUp = AnimationUtils.loadAnimation(context, R.anim.spring_up);
        springDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(springUp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.clearAnimation();
        view.startAnimation(springDown);
    }

    public static void fadeIn(View view, int durationMs) {
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(durationMs).start();
    }

    public static void fadeOut(View view, int durationMs) {
        view.animate().alpha(0f).setDuration(durationMs).start();
    }

    /**
     * Fades the image's alpha (0 to 255) from one value to another.
     */
    public static void fadeIn(final ImageView view, int fromAlpha, int toAlpha) {
        ValueAnimator animator = ValueAnimator.ofInt(fromAlpha, toAlpha);
        animator.setDuration(FADE_IN_IMAGE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setImageAlpha((Integer) animation.getAnimatedValue());
            }
        });
        view.setImageAlpha(fromAlpha);
        animator.start();
    }

    /**
     * Makes the view visible and fades it in from alpha 0. The running animator is returned.
     */
    public static Animator fadeInFromTransparent(View view, int durationMs) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        Animator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(durationMs);
        animator.start();
        return animator;
    }

    /**
     * Fades the view out and sets it GONE at the end; a cancelled fade leaves it visible. The
     * running animator is returned.
     */
    public static Animator fadeOutAndSetGone(final View view, int durationMs) {
        Animator animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f).setDuration(durationMs);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
        return animator;
    }

    /**
     * Animates the view's alpha from its current value to the given one.
     */
    public static void alphaAnimation(View view, float toAlpha, int durationMs, TimeInterpolator interpolator) {
        view.animate().cancel();
        view.animate().alpha(toAlpha).setDuration(durationMs).setInterpolator(interpolator).start();
    }

    /**
     * Like the form above, but the started animator is returned; restarting it runs the same fade
     * again. The listener runs at each end.
     */
    public static ValueAnimator alphaAnimation(final View view, float toAlpha, int durationMs, TimeInterpolator interpolator,
                                               final OnAnimationFinishedListener listener) {
        ValueAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), toAlpha);
        animator.setDuration(durationMs);
        animator.setInterpolator(interpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationFinishedListener();
                }
            }
        });
        animator.start();
        return animator;
    }

    /**
     * @param fraction 0 gives fromColor, 1 gives toColor.
     */
    public static int calcColorAnimation(int fromColor, int toColor, float fraction) {
        return (Integer) new ArgbEvaluator().evaluate(fraction, fromColor, toColor);
    }

    /**
     * The colour seen when overlay, with its alpha, lies on top of base.
     */
    public static int blendColors(int base, int overlay) {
        return ColorUtils.compositeColors(overlay, base);
    }

    public static Drawable rotate(Drawable drawable, int degrees) {
        RotateDrawable rotated = new RotateDrawable();
        rotated.setDrawable(drawable);
        rotated.setFromDegrees(degrees);
        rotated.setToDegrees(degrees);
        rotated.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return rotated;
    }

    /**
     * Rotates the point around (centerX, centerY) by the given degrees, in place.
     */
    public static void rotate(Point point, int centerX, int centerY, float degrees) {
        double radians = Math.toRadians(degrees);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        int dx = point.x - centerX;
        int dy = point.y - centerY;
        point.x = (int) Math.round(centerX + dx * cos - dy * sin);
        point.y = (int) Math.round(centerY + dx * sin + dy * cos);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Converts a camera preview frame (NV21) into JPEG.
     */
    public static byte[] yuvToJpeg(byte[] data, int width, int height) {
        YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, width, height), 90, out);
        return out.toByteArray();
    }

    /**
     * Draws the view as it is laid out now.
     */
    public static Bitmap snapshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Measures and lays out a view that is not shown anywhere, then draws it.
     */
    public static Bitmap renderNotYetDrawnViewToBitmap(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int widthSpec = params != null && params.width > 0
                ? View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = params != null && params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return snapshot(view);
    }

    //endregion

    //region Keyboard and input

    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void clearFocusAndCloseKeyboard(View view) {
        view.clearFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Tells after the next layout whether the soft keyboard covers part of the view's window.
     */
    public static void checkKeyboardVisibility(final View view, final OnKeyboardVisibleResultCallback callback) {
        runAfterViewSizeHasUpdated(view, new Runnable() {
            @Override
            public void run() {
                View root = view.getRootView();
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int hidden = root.getHeight() - visible.height();
                callback.isVisible(hidden > root.getHeight() * KEYBOARD_MIN_HEIGHT_RATIO);
            }
        });
    }

    /**
     * The field gives up focus and closes the keyboard on "done" and on the back key.
     */
    public static void setDefaultBehavior(final EditTextWithBackButtonEvent editText) {
        editText.setOnEditTextImeBackListener(new EditTextWithBackButtonEvent.EditTextImeBackListener() {
            @Override
            public void onImeBack() {
                clearFocusAndCloseKeyboard(editText);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    clearFocusAndCloseKeyboard(editText);
                    return true;
                }
                return false;
            }
        });
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(TextView view) {
        return !TextUtils.isEmpty(view.getText());
    }

    /**
     * A name has at least two characters, only letters, spaces, dots, hyphens and apostrophes,
     * e.g. "Anna-Lena O'Neill".
     */
    public static boolean validateName(String name) {
        return name != null && NAME_PATTERN.matcher(name.trim()).matches();
    }

    /**
     * An e-mail address of the usual form name@domain.tld.
     */
    public static boolean validateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * A password has at least 8 characters and no space at its start or end.
     */
    public static boolean validatePassword(String password) {
        return password != null && password.length() >= PASSWORD_MIN_LENGTH && password.trim().equals(password);
    }

    //endregion

    //region Numbers and amounts

    public static int trim(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float trim(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The remainder is never negative, e.g. positiveMod(-90, 360) is 270.
     */
    public static double positiveMod(double value, double mod) {
        return ((value % mod) + mod) % mod;
    }

    public static boolean isValidIndex(int index, List<?> list) {
        return list != null && index >= 0 && index < list.size();
    }

    /**
     * Ticket durations and amounts are compared by value, anything else by equals.
     */
    public static boolean equals(Object a, Object b) {
        if (a instanceof TicketDuration && b instanceof TicketDuration) {
            return ((TicketDuration) a).equals((TicketDuration) b);
        }
        if (a instanceof Amount && b instanceof Amount) {
            return ((Amount) a).equals((Amount) b);
        }
        return Objects.equals(a, b);
    }

    public static String arabicToRomanNumbers(int number) {
        final int[] values = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
        final String[] numerals = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
        StringBuilder roman = new StringBuilder();
        int rest = number;
        for (int i = 0; i < values.length; i++) {
            while (rest >= values[i]) {
                roman.append(numerals[i]);
                rest -= values[i];
            }
        }
        return roman.toString();
    }

    /**
     * Whole millions, cut off: 57.8 million gives 57.
     */
    public static int toMillions(double value) {
        return (int) (value / 1000000d);
    }

    public static int toMillions(Amount amount) {
        return toMillions(amount.value());
    }

    public static boolean isZero(Amount amount) {
        return amount == null || eu.ralbeto.appkit.helper.FKDoubleHelper.equals(amount.value(), 0d);
    }

    public static List<String> convertListToStrings(List<Integer> values, String suffix) {
        List<String> strings = new ArrayList<>(values.size());
        for (Integer value : values) {
            strings.add(suffix == null ? String.valueOf(value) : value + suffix);
        }
        return strings;
    }

    /**
     * @return e.g. "1.234,50 €"
     */
    public static String formatAmount(double value) {
        return formatNumber(value, 2, 2) + " " + CURRENCY_SYMBOL;
    }

    public static String formatAmount(Amount amount) {
        return formatAmount(amount.value());
    }

    /**
     * @param withCurrency False leaves the currency sign out, e.g. "1.234,50".
     */
    public static String formatAmount(Amount amount, boolean withCurrency) {
        return withCurrency ? formatAmount(amount) : formatNumber(amount.value(), 2, 2);
    }

    /**
     * The amount for the given stake, e.g. a Keno rate of 10 € at a stake of 5 gives "50,00 €".
     */
    public static String formatAmount(Amount amount, boolean withCurrency, int stake) {
        double value = amount.value() * stake;
        return withCurrency ? formatAmount(value) : formatNumber(value, 2, 2);
    }

    /**
     * A plain number with the given fraction digits, e.g. (2.0, 0, 0) gives "2".
     */
    public static String formatAmount(double value, int minFractionDigits, int maxFractionDigits) {
        return formatNumber(value, minFractionDigits, maxFractionDigits);
    }

    public static void formatAmount(Amount amount, TextView view) {
        view.setText(formatAmount(amount));
    }

    /**
     * Tidies text being typed into a spending field: only digits and one decimal separator with
     * at most two decimals stay, followed by the currency sign, e.g. "12,345x" gives "12,34 €".
     */
    public static String formatAmount(String text) {
        StringBuilder number = new StringBuilder();
        boolean hasSeparator = false;
        int decimals = 0;
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                if (hasSeparator) {
                    if (decimals == 2) {
                        continue;
                    }
                    decimals++;
                }
                number.append(c);
            } else if (c == DECIMAL_SEPARATOR && !hasSeparator) {
                hasSeparator = true;
                number.append(c);
            }
        }
        return number + " " + CURRENCY_SYMBOL;
    }

    /**
     * Reads a spending as shown or typed, e.g. "1.234,50 €" gives 1234.5; no digits give 0.
     */
    public static double parseSpending(String text) {
        StringBuilder number = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                number.append(c);
            } else if (c == DECIMAL_SEPARATOR) {
                number.append('.');
            }
        }
        if (number.length() == 0 || number.toString().equals(".")) {
            return 0d;
        }
        return Double.parseDouble(number.toString());
    }

    public static char getGroupSeparator() {
        return GROUP_SEPARATOR;
    }

    /**
     * @return Index of the last digit or separator in the text, -1 if there is none.
     */
    public static int indexOfLastNumberOrSeparator(String text) {
        for (int i = text.length() - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if (Character.isDigit(c) || c == DECIMAL_SEPARATOR || c == GROUP_SEPARATOR) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @param withMultiplier Adds "x", e.g. "1.234x" for a number of winners.
     */
    public static CharSequence formatWinners(int winners, boolean withMultiplier) {
        String text = formatNumber(winners, 0, 0);
        return withMultiplier ? text + "x" : text;
    }

    private static String formatNumber(double value, int minFractionDigits, int maxFractionDigits) {
        NumberFormat format = NumberFormat.getNumberInstance(LOCALE);
        format.setMinimumFractionDigits(minFractionDigits);
        format.setMaximumFractionDigits(maxFractionDigits);
        return format.format(value);
    }

    //endregion

    //region Dates

    /**
     * @return e.g. "17.12.2026", or "Mi, 17.12.2026" with the weekday.
     */
    public static CharSequence formatDateA(Date date, boolean withWeekday) {
        String text = new SimpleDateFormat("dd.MM.yyyy", LOCALE).format(date);
        return withWeekday ? weekdayShort(date) + ", " + text : text;
    }

    /**
     * @return e.g. "17. Dezember 2026", or "Mittwoch, 17. Dezember 2026" with the weekday.
     */
    public static CharSequence formatDateB(Date date, boolean withWeekday) {
        String text = new SimpleDateFormat("d. MMMM yyyy", LOCALE).format(date);
        return withWeekday ? weekdayName(date) + ", " + text : text;
    }

    /**
     * @return e.g. "Dezember 2026"
     */
    public static String formatDateMonth(Date date) {
        return new SimpleDateFormat("MMMM yyyy", LOCALE).format(date);
    }

    /**
     * @param minMonth First month, Calendar.JANUARY is 0.
     * @param maxMonth Last month, included.
     */
    public static String[] getMonthNames(int minMonth, int maxMonth) {
        String[] months = new DateFormatSymbols(LOCALE).getMonths();
        return Arrays.copyOfRange(months, minMonth, maxMonth + 1);
    }

    /**
     * @return e.g. "Mittwoch"
     */
    public static String weekday(Weekday weekday) {
        return getString(FKWeekdayType.fromInt(weekday.id()).getResourceID());
    }

    /**
     * @return The first two letters of the weekday, e.g. "Mi".
     */
    public static String weekdayShort(Weekday weekday) {
        return shortName(weekday(weekday));
    }

    private static String weekdayName(Date date) {
        return getString(FKWeekdayType.getWeekdayForDate(date).getResourceID());
    }

    private static String weekdayShort(Date date) {
        return shortName(weekdayName(date));
    }

    private static String shortName(String weekday) {
        return weekday.length() > 2 ? weekday.substring(0, 2) : weekday;
    }

    /**
     * The closing time of the drawing from the hour and minute of its closing date.
     */
    public static ClosingTime createClosingTime(Date closingDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(closingDate);
        return ClosingTime.create(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    //endregion

    //region Winnings

    /**
     * Adds up the winnings of all participations of the bundles.
     * @return Null when there are no bundles.
     */
    public static ParticipationBundleWinnings calculateTotalWinnings(List<ParticipationBundle> bundles) {
        if (bundles == null || bundles.isEmpty()) {
            return null;
        }

        ParticipationBundleWinnings result = new ParticipationBundleWinnings();
        for (ParticipationBundle bundle : bundles) {
            for (Participation participation : bundle.participations()) {
                Winnings winnings = participation.winnings();
                if (winnings == null || !winnings.hasWinnings()) {
                    continue;
                }

                if (winnings.isAmountKnown()) {
                    result.totalWinnings += winnings.amount().value();
                } else {
                    result.moreWinningsComing = true;
                }

                Lottery lottery = participation.ticket().lottery();
                for (WinningsRateCount rateCount : winnings.rateCounts()) {
                    result.allWinnings.add(new Pair<>(lottery, rateCount.rate().winningClass()));
                    result.hitRatesCount += rateCount.count();
                }
            }
        }
        return result;
    }

    /**
     * The highest class is the one with the lowest class number; a main lottery's class wins over
     * one of an additional lottery.
     * @return Null when nothing was won.
     */
    public static Pair<Lottery, WinningClass> calculateHighestWinningClass(List<Pair<Lottery, WinningClass>> winnings) {
        Pair<Lottery, WinningClass> highest = null;
        for (Pair<Lottery, WinningClass> winning : winnings) {
            if (highest == null) {
                highest = winning;
                continue;
            }

            boolean isMain = L.isMainLottery(winning.first);
            boolean highestIsMain = L.isMainLottery(highest.first);
            if ((isMain && !highestIsMain)
                    || (isMain == highestIsMain && winning.second.classNumber() < highest.second.classNumber())) {
                highest = winning;
            }
        }
        return highest;
    }

    /**
     * Panel lotteries: main "5er" and extra the extra numbers hit, e.g. "+1 ★" or "+ SZ". Other
     * lotteries: main the final digits hit, e.g. "4 Endziffern", and no extra.
     */
    public static HitsText getHitsText(Lottery lottery, WinningClass winningClass) {
        HitsText text = new HitsText();
        List<Integer> hits = winningClass.hits();
        if (hits.isEmpty()) {
            return text;
        }

        if (L.isPanel(lottery)) {
            text.main = hits.get(0) + "er";
            if (hits.size() > 1 && hits.get(1) > 0) {
                text.extra = "+" + (L.isL6(lottery) ? " " : hits.get(1) + " ") + L.extraNumberAbbreviation(lottery, 1);
            }
        } else {
            int numbers = hits.get(0);
            text.main = numbers + " " + getString(numbers == 1 ? R.string.screen_ticket_view_end_number : R.string.screen_ticket_view_end_numbers);
        }
        return text;
    }

    /**
     * Asks the backend how many tickets were played for the drawing; the handler gets the count,
     * and nothing when the request fails.
     * @param onUIThread True calls the handler on the UI thread.
     */
    public static void requestStatisticsParticipations(Lottery lottery, Date date, final boolean onUIThread,
                                                       final ResponseHandlerStatisticsParticipations handler) {
        LottoKit.backend().requestStatisticsParticipations(StatisticsParticipations.create(lottery, date), new BackendResponseHandler() {
            @Override
            public void handle(boolean successful, BackendResponseData data) {
                if (!successful || data == null || data.statisticsParticipations() == null) {
                    FKLog.w("Couldn't get the number of played tickets.");
                    return;
                }

                final int participations = data.statisticsParticipations().count();
                if (onUIThread) {
                    FKHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.onRequestCompleted(participations);
                        }
                    });
                } else {
                    handler.onRequestCompleted(participations);
                }
            }
        });
    }

    /**
     * @return The submission status of a ticket played online, null for a ticket played offline.
     */
    public static SubmissionStatus queryStatusForTicketBundleIfOnline(TicketBundle ticketBundle) {
        if (LottoKit.submissions().queryForTicketBundle(ticketBundle) == null) {
            return null;
        }
        return LottoKit.submissions().queryStatusForTicketBundle(ticketBundle);
    }

    /**
     * The voucher of the intent's voucherCode, voucherValue and voucherPercentage extras.
     * @return Null without a voucher code.
     */
    public static Voucher createVoucher(Intent intent) {
        if (intent == null || !intent.hasExtra(D.EXTRA_VOUCHER_CODE)) {
            return null;
        }

        Voucher voucher = Voucher.create(intent.getStringExtra(D.EXTRA_VOUCHER_CODE));
        String value = intent.getStringExtra(D.EXTRA_VOUCHER_VALUE);
        if (value != null) {
            try {
                voucher.setDiscountAmount(Amount.createWithValue(Double.parseDouble(value)));
            } catch (NumberFormatException e) {
                FKLog.e("Couldn't parse voucher value '" + value + "'!", e);
            }
        }
        String percentage = intent.getStringExtra(D.EXTRA_VOUCHER_PERCENTAGE);
        if (percentage != null) {
            try {
                voucher.setDiscountPercentage(Double.parseDouble(percentage));
            } catch (NumberFormatException e) {
                FKLog.e("Couldn't parse voucher percentage '" + percentage + "'!", e);
            }
        }
        return voucher;
    }

    //endregion

    //region Jobs that start other screens

    /**
     * Starts the intent; a context that is no activity starts it in a new task.
     */
    public static void startActivityOnContext(Context ctx, Intent intent) {
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * Plays an expired or cancelled ticket again: the editor opens with a copy that starts with
     * the next drawing. A ticket whose submission failed never took part, so it opens itself.
     * @param playOnline The editor is set to play online.
     */
    public static void replayTicket(Context ctx, TicketBundle ticketBundle, boolean hasWinnings, Lottery lottery,
                                    boolean submissionFailed, boolean playOnline) {
        CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.TICKETREPLAY(ticketBundle, hasWinnings));

        Intent intent = new Intent(ctx, TicketEditActivityFinder.forLottery(lottery));
        intent.putExtra(TicketEditActivity.EXTRA_TICKET_ID, ticketBundle.id());
        if (!submissionFailed) {
            intent.putExtra(TicketEditActivity.EXTRA_CREATE_COPY, true);
        }
        intent.putExtra(TicketEditActivity.EXTRA_SET_PLAY_ONLINE, Boolean.toString(playOnline));
        startActivityOnContext(ctx, intent);
    }

    /**
     * Opens the shop's checkout page in a custom tab in the lottery's colour.
     */
    public static void openSubmissionURL(Context ctx, String checkoutURL, Lottery lottery) {
        CustomTabsIntent customTab = new CustomTabsIntent.Builder()
                .setToolbarColor(L.lotteryColor(lottery))
                .build();
        launchCustomTab(ctx, customTab, checkoutURL);
    }

    public static void openURL(Context ctx, String url, int toolbarColor) {
        CustomTabsIntent customTab = new CustomTabsIntent.Builder()
                .setToolbarColor(toolbarColor)
                .build();
        launchCustomTab(ctx, customTab, url);
    }

    /**
     * Opens the page in a custom tab that comes and goes with the given animations.
     */
    public static void openURLInChrome(Context ctx, String url, int enterAnim, int enterExitAnim, int exitEnterAnim, int exitAnim) {
        CustomTabsIntent customTab = new CustomTabsIntent.Builder()
                .setStartAnimations(ctx, enterAnim, enterExitAnim)
                .setExitAnimations(ctx, exitEnterAnim, exitAnim)
                .build();
        launchCustomTab(ctx, customTab, url);
    }

    private static void launchCustomTab(Context ctx, CustomTabsIntent customTab, String url) {
        if (!(ctx instanceof Activity)) {
            customTab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        customTab.launchUrl(ctx, Uri.parse(url));
    }

    /**
     * Opens the share sheet with the link to the shared ticket.
     */
    public static void shareTicket(String ticketBundleShortId) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, SHARE_TICKET_URL + ticketBundleShortId);
        startActivityOnContext(context, Intent.createChooser(share, null));
    }

    /**
     * Opens the share sheet with a link to the app in the Play Store.
     */
    public static void recommendApp(Context ctx) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, PLAY_STORE_WEB_URL + CLM.getConfig().getPlayStoreVersionPackageName());
        startActivityOnContext(ctx != null ? ctx : context, Intent.createChooser(share, null));
    }

    /**
     * Opens the app's page in the Play Store app, or on the web without it.
     */
    public static void openPlayStore(Context ctx) {
        Context from = ctx != null ? ctx : context;
        String packageName = from.getPackageName();
        try {
            startActivityOnContext(from, new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_APP_URL + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivityOnContext(from, new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_WEB_URL + packageName)));
        }
    }

    /**
     * Shares a picture of the app's resources together with a text.
     * @param mimeType "image/png" or "image/gif"
     */
    public static void shareImage(Activity activity, int imageResId, int textResId, String mimeType) {
        try {
            File directory = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share");
            if (!directory.isDirectory() && !directory.mkdirs()) {
                throw new IOException("Couldn't create " + directory);
            }
            File image = new File(directory, "image." + (mimeType.endsWith("gif") ? "gif" : "png"));
            try (InputStream in = activity.getResources().openRawResource(imageResId);
                 OutputStream out = new FileOutputStream(image)) {
                copy(in, out);
            }

            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", image);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(mimeType);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_TEXT, getString(textResId));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(share, getString(R.string.share_image)));
        } catch (IOException e) {
            FKLog.e("Couldn't share image!", e);
        }
    }

    /**
     * Runs the action at once when all permissions are granted. Otherwise it asks for them; the
     * activity's onRequestPermissionsResult goes on from there. A permission the user refused for
     * good leads to a dialog with the message that opens the app's settings.
     */
    public static void callWithPermissions(final Activity activity, int requestCode, String[] permissions, String message, Runnable action) {
        List<String> missing = new ArrayList<>();
        boolean refusedForGood = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                if (CLM.getPreferences().wasPermissionRequested(permission)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    refusedForGood = true;
                }
            }
        }

        if (missing.isEmpty()) {
            action.run();
            return;
        }

        if (refusedForGood) {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(eu.ralbeto.appkit.R.string.ok, (dialog, which) -> {
                        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(settings);
                    })
                    .setNegativeButton(eu.ralbeto.appkit.R.string.cancel, null)
                    .show();
            return;
        }

        String[] request = missing.toArray(new String[0]);
        CLM.getPreferences().setPermissionsRequested(request);
        ActivityCompat.requestPermissions(activity, request, requestCode);
    }

    /**
     * The light version hands over to the full version when that is installed on the device.
     * @return True if the full version was started, and the caller should finish.
     */
    public static boolean forwardToFullVersionIfNecessary(Activity activity) {
        if (!CLM.isLightVersion() || !CLM.getConfig().isWebVersionInstalled()) {
            return false;
        }

        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(CLM.getConfig().getWebVersionPackageName());
        if (launch == null) {
            return false;
        }
        launch.setData(activity.getIntent().getData());
        activity.startActivity(launch);
        return true;
    }

    /**
     * Puts the device into Hessen while the developer setting "simulate Hessen" is on, through a
     * test location provider, and takes it out again when the setting is off. Needs the app to be
     * the device's mock location app.
     */
    public static void updateSimulatedLocation() {
        boolean simulate = CLM.getPreferences().isSimulateHessen();
        if (simulate == sLocationSimulated) {
            return;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = LocationManager.GPS_PROVIDER;
        try {
            if (simulate) {
                locationManager.addTestProvider(provider, false, false, false, false, true, true, true,
                        android.location.provider.ProviderProperties.POWER_USAGE_LOW,
                        android.location.provider.ProviderProperties.ACCURACY_FINE);
                locationManager.setTestProviderEnabled(provider, true);
                Location location = new Location(provider);
                location.setLatitude(HESSEN_LATITUDE);
                location.setLongitude(HESSEN_LONGITUDE);
                location.setAccuracy(1f);
                location.setTime(System.currentTimeMillis());
                location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                locationManager.setTestProviderLocation(provider, location);
            } else {
                locationManager.removeTestProvider(provider);
            }
            sLocationSimulated = simulate;
        } catch (SecurityException e) {
            FKLog.w("Couldn't simulate the location: the app is not the mock location app.");
        }
    }

    //endregion

    //region Push

    /**
     * The message's data as a bundle of strings.
     */
    public static Bundle toBundle(RemoteMessage message) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    //endregion
}
