/*
 * Shows a daily special-price row of up to eight discounted books, an extra trailing item, and a
 * countdown to the offer's end. Each bind stores the countdown seed in shared preferences and
 * startCountdown reads it back, so the countdown carries across rebinds and newly created views. A
 * daemon Timer posts one-second ticks to the UI thread; each tick decrements remainingSeconds,
 * persists it and redraws the HH：MM：SS text. At zero the offer is marked ended and the presenter,
 * with this view as its ChildModuleView, reloads the module list. Book taps, the more icon and
 * scrolling past the right edge all open BookListActivity for the same module.
 */
package com.weltetia.app.reader.bookstore.moduleview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.bookstore.BookListActivity;
import com.weltetia.app.reader.bookstore.presenter.ModuleListPresenter;
import com.weltetia.app.reader.bookstore.presenter.ModuleListPresenterImpl;
import com.weltetia.app.reader.bookstore.view.ChildModuleView;
import com.weltetia.app.reader.entity.bookstore.BookStoreChildModule;
import com.weltetia.app.reader.entity.bookstore.RecommendBook;
import com.weltetia.app.reader.view.TobReadingRoomHorizontalScrollView;
import com.weltetia.app.reader.view.bookshelf.DragGridView;
import com.weltetia.sdk.jdreader.common.base.imageloader.CommonImageConfig;
import com.weltetia.sdk.jdreader.common.base.imageloader.ImageLoader;
import com.weltetia.sdk.jdreader.common.base.utils.ScreenUtils;
import com.weltetia.sdk.jdreader.common.base.utils.SharedPreferences.SharedPreferencesUtils;
import com.weltetia.sdk.jdreader.common.base.utils.statistics.StatisticsUtils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SpecialPriceView extends ModuleBaseView implements ChildModuleView{
    private LinearLayout moduleLayout;
    private RelativeLayout headLayout;
    private TobReadingRoomHorizontalScrollView booksScroll;
    private LinearLayout booksLayout;
    private TextView moduleNameText;
    private TextView specialTimeText;
    private TextView specialEndText;
    private ImageView moreImage;
    private LinearLayout specialTimeLayout;
    private List<RecommendBook> recommendBooks;
    private BookStoreChildModule childModule;
    private final int secondsPerHour = 3600;// 一小时秒数
    private final int secondsPerMinute = 60;// 一分钟秒数
    /**
     * At most one Timer runs per view, because startCountdown cancels any existing timer before
     * creating another and cancelCountdown nulls the field.
     */
    private Timer countdownTimer = null;
    /**
     * Seeded by startCountdown and decremented by each tick; reaching zero ends the offer.
     */
    private long remainingSeconds = 0;
    /**
     * Set when the countdown ends and a reload is requested; cleared by the next bindModule or
     * showEmpty2.
     */
    private boolean needsRefresh = false;
    private ModuleListPresenter presenter;
    public SpecialPriceView(View itemView, Context context) {
        super(itemView, context);
        initViews();
        presenter = new ModuleListPresenterImpl(this);
    }

    private void initViews(){
        moduleLayout = (LinearLayout) itemView.findViewById(R.id.module_ll);
        moduleNameText = (TextView)itemView.findViewById(R.id.txtModuleName);
        headLayout = (RelativeLayout) itemView.findViewById(R.id.special_price_head);
        specialTimeText = (TextView)itemView.findViewById(R.id.specialtime);
        specialEndText = (TextView)itemView.findViewById(R.id.special_end);
        moreImage = (ImageView)itemView.findViewById(R.id.special_more);
        specialTimeLayout = (LinearLayout)itemView.findViewById(R.id.special_time_ll);
        booksScroll = (TobReadingRoomHorizontalScrollView) itemView.findViewById(R.id.books_scroll);
        booksLayout = (LinearLayout)itemView.findViewById(R.id.books_ll);
        headLayout.setVisibility(View.VISIBLE);
        initBookItems();
        setupScrollListener();
    }

    @Override
    public void bindModule(BookStoreChildModule module) {
        childModule = module;
        // A new bind clears the pending-refresh mark left by a countdown that ended earlier.
        if (needsRefresh) {
            needsRefresh = false;
        }
        recommendBooks = childModule.getResultList();
        if (recommendBooks == null|| recommendBooks.size() <= 0) {
            setVisible(false);
        }else {
            // setTextIfPresent keeps the old title when the module child or its showName is
            // missing or empty.
            setTextIfPresent(moduleNameText, module.getModuleBookChild() != null ? module.getModuleBookChild().showName : "");
            setVisible(true);
            // saveCountdownPrefs hides the item again when the offer has already ended; the
            // visibility check right after catches that, stops any timer and skips the book slots.
            saveCountdownPrefs(childModule);
            if (itemView.getVisibility() != View.VISIBLE) {
                cancelCountdown();
                return;
            }
            // Every slot, including the extra item at index 8, is hidden first, so books from an
            // earlier, longer bind do not linger.
            hideBookItems();
            showBooks();
        }
    }

    @Override
    public void showModuleDetail(BookStoreChildModule module) {

    }

    @Override
    public void hideEmpty() {

    }

    @Override
    public void showEmpty2() {
        // A reload that found no data also clears the pending-refresh mark.
        if (needsRefresh) {
            needsRefresh = false;
        }
    }

    private void setTextIfPresent(TextView textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    private void saveCountdownPrefs(BookStoreChildModule module) {
        specialTimeLayout.setVisibility(View.VISIBLE);
        // Both the saved timestamp and the start of the duration use the module's time when it is
        // positive, falling back to the device clock otherwise.
        long adjustTime = module.getCurrentTime() > 0 ? module.getCurrentTime() : System.currentTimeMillis();
        long countdownStartTime = module.getCurrentTime() > 0 ? module.getCurrentTime() : System.currentTimeMillis();
        long countdownEndTime = module.getEndTime();
        // The duration is the whole number of seconds left until getEndTime: an end 5,400,000 ms
        // after the start gives 5400 s. A zero or negative result hides the item and writes
        // nothing, so any earlier countdown stays stored.
        long countdownSeconds = (countdownEndTime - countdownStartTime) / 1000;
        final long MINIMUM_SECONDS = 0L;
        if (countdownSeconds <= MINIMUM_SECONDS) {
            setVisible(false);
        } else {
            // With this flag false, startCountdown subtracts the time elapsed since the saved
            // timestamp instead of taking the full stored duration. SpecialPriceTime and
            // specialPriceCountdown both start at the full duration, and only
            // specialPriceCountdown is decremented per tick.
            SharedPreferencesUtils.getInstance().putBoolean(context,
                    "getSpecialPriceTime", false);
            // This timestamp is the reference from which startCountdown measures elapsed seconds.
            SharedPreferencesUtils.getInstance().putLong(context,
                    "systemCurrentTimeMillis", adjustTime);
            SharedPreferencesUtils.getInstance().putLong(context,
                    "SpecialPriceTime", countdownSeconds);
            SharedPreferencesUtils.getInstance().putLong(context,
                    "specialPriceCountdown", countdownSeconds);
        }
    }

    private void initBookItems() {
        // Resumes a countdown stored by an earlier bind, if there is one, before any book data is
        // bound; with nothing stored, no timer starts.
        startCountdown();
        int columnCount = DragGridView.getGridColumnOfBookstore(context);
        // Item width is the padded screen width divided by the bookstore grid's column count,
        // minus the book spacing.
        int screenAvailableWidth = (int) (ScreenUtils.getWidthJust(context)
                - getDimensionPixel(R.dimen.book_outside_layout_padding_left_size)
                - getDimensionPixel(R.dimen.book_outside_layout_padding_right_size));
        int itemWidth = screenAvailableWidth / columnCount
                - getDimensionPixel(R.dimen.book_spacing_size);
        // Exactly eight book slots, children 0 to 7 of booksLayout, are set up here; child 8 is
        // the extra item used by showExtraBookItem, so the layout needs at least nine children.
        for (int i = 0; i < 8; i++) {
            View itemView = booksLayout.getChildAt(i);
            ImageView bookCover = (ImageView) itemView.findViewById(R.id.book_cover);
            TextView bookPriceOr = (TextView) itemView.findViewById(R.id.book_price_old);
            RelativeLayout bookCoverLay = (RelativeLayout) itemView.findViewById(R.id.book_cover_layout);

            // Each slot is the item width plus twice the left horizontal padding, and that padding
            // is applied inside the slot.
            itemView.getLayoutParams().width = itemWidth + getDimensionPixel(R.dimen.book_spacing_for_horizontal_padding_left_size) * 2;
            itemView.setPadding(getDimensionPixel(R.dimen.book_spacing_for_horizontal_padding_left_size), getDimensionPixel(R.dimen.book_padding_top_size),
                    getDimensionPixel(R.dimen.book_spacing_for_horizontal_padding_right_size), getDimensionPixel(R.dimen.book_padding_bottom_size));

            // The cover scales from a 300 px reference: an itemWidth of 300 gives scale 1, a right
            // inset of 8, a 4:3 cover height of 292 * 4 / 3 = 389, and a bottom inset of 389 * 9 /
            // 400 = 8.75, truncated to 8.
            float scale = itemWidth / 300f;
            int bookCoverRightPadding = (int) (8 * scale);
            int bookCoverHeight = (itemWidth - bookCoverRightPadding) * 4 / 3;
            int bookCoverBottomPadding = (int) (bookCoverHeight * 9 / 400f);

            bookCoverLay.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, bookCoverHeight));
            bookCoverLay.setPadding(0, 0, bookCoverRightPadding, bookCoverBottomPadding);
            bookCover.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth - bookCoverRightPadding, bookCoverHeight - bookCoverBottomPadding));
            // The strike-through marks the original price; the discounted price goes in
            // book_price.
            bookPriceOr.getPaint().setFlags(bookPriceOr.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemView.findViewById(R.id.book_author).setVisibility(View.GONE);
            itemView.findViewById(R.id.book_price_ll).setVisibility(View.VISIBLE);
            // The 1-based slot number is stored under a key, so it survives fillBookItem's
            // setTag(book), which uses the separate unkeyed tag; the number feeds the statistics
            // label.
            itemView.setTag(R.id.book_cover, i + 1);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T10-今日特价-图书MK" + v.getTag(R.id.book_cover));
                    // The statistics event is recorded before the check, and a null clickChecker
                    // counts as passing. Every book opens the same list for the whole module, not
                    // the tapped book; ftype is set to 2 on the shared module child before it goes
                    // into the intent.
                    if (clickChecker == null || clickChecker.checkPassedClickInterval()) {
                        childModule.getModuleBookChild().ftype = 2;
                        Intent intent = new Intent(context, BookListActivity.class);
                        intent.putExtra("type", 10);
                        intent.putExtra("module", childModule.getModuleBookChild());
                        StatisticsUtils.getInstance().setIntentStatistic(intent);
                        context.startActivity(intent);
                    }
                }
            });
        }
        setVisible(true);
        // The more icon opens the same list but records statistics only after the interval check
        // passes.
        moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickChecker.checkPassedClickInterval()) {
                    StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T10-今日特价");
                    childModule.getModuleBookChild().ftype = 2;
                    Intent intent = new Intent(context, BookListActivity.class);
                    intent.putExtra("type", 10);
                    intent.putExtra("module", childModule.getModuleBookChild());
                    StatisticsUtils.getInstance().setIntentStatistic(intent);
                    context.startActivity(intent);
                }
            }
        });
    }

    private void hideBookItems() {
        for (int i = 0; i < booksLayout.getChildCount(); i++) {
            View itemView = booksLayout.getChildAt(i);
            itemView.setVisibility(View.GONE);
        }
    }

    private void showBooks() {
        if (recommendBooks == null || recommendBooks.size() == 0) {
            return;
        }

        // Restarts the countdown from the preferences that saveCountdownPrefs just wrote,
        // replacing any running timer.
        startCountdown();

        // At most eight books fill slots 0 to 7. The extra item appears when a ninth book exists,
        // which also stops the loop, or when the last book lands in slot 4 or later: 6 books show
        // it at i = 5, 10 books at i = 8, and 3 books never show it.
        for (int i = 0; i < recommendBooks.size(); i++) {
            if (i >= 8) {
                showExtraBookItem();
                break;
            }
            View bookView = booksLayout.getChildAt(i);
            fillBookItem(bookView,recommendBooks.get(i));
            bookView.setVisibility(View.VISIBLE);
            if (i >= 4 && i == recommendBooks.size() - 1) {
                showExtraBookItem();
            }
        }
        setVisible(true);
    }

    private void fillBookItem(View itemView, RecommendBook book) {
        // Prices are formatted with two decimals, so 3.5 becomes ¥3.50.
        DecimalFormat df = new DecimalFormat("0.00");
        ImageView bookCover = (ImageView) itemView.findViewById(R.id.book_cover);
        TextView bookName = (TextView) itemView.findViewById(R.id.book_name);
        TextView bookPrice = (TextView) itemView.findViewById(R.id.book_price);
        TextView bookPriceOr = (TextView) itemView.findViewById(R.id.book_price_old);
        if (!TextUtils.isEmpty(book.getNewImageUrl())) {
            ImageLoader.loadImage(bookCover, book.getNewImageUrl(), CommonImageConfig.getDefaultBookDisplayOptions(), null);
        }

        // An empty name clears the text so a reused slot does not keep an older title.
        if (!TextUtils.isEmpty(book.name)) {
            bookName.setText(book.name);
        } else {
            bookName.setText("");
        }
        bookPrice.setText("¥" + df.format(book.jdPrice));
        bookPriceOr.setText("¥" + df.format(book.price));
        itemView.setTag(book);
    }

    // Restores the remaining seconds from preferences and starts a one-second tick timer.
    private void startCountdown() {
        // When getSpecialPriceTime is true, the full stored duration is used as it is. The timer
        // starts only while the persisted per-tick value is positive, so an ended countdown, which
        // stores 0 or less, stays stopped.
        boolean canShow =SharedPreferencesUtils.getInstance().getBoolean(context, "getSpecialPriceTime");
        long remainTime = SharedPreferencesUtils.getInstance().getLong(context,
                "specialPriceCountdown");

        final long COUNTDOWN_STARTED = 0L;
        final long COUNTDOWN_ENDED = 0L;
        if (remainTime > 0) {
            long specialPriceTime = SharedPreferencesUtils.getInstance().getLong(context, "SpecialPriceTime");
            if (canShow){
                remainingSeconds = specialPriceTime;
            }else{
                long saveSysCurrentTime = SharedPreferencesUtils.getInstance().
                        getLong(context, "systemCurrentTimeMillis",COUNTDOWN_ENDED);
                // A zero timestamp, either the default or the value written when a countdown ends,
                // means there is no reference time, so nothing starts.
                if (0 == saveSysCurrentTime) {
                    return;
                }
                long currentTime = System.currentTimeMillis();
                // Elapsed time is subtracted only when it lies strictly between zero and the
                // stored duration: a 5400 s duration saved 120 s ago resumes at 5280. Otherwise
                // the last per-tick value is used, for example right after a bind when no whole
                // second has passed yet.
                long passedSeconds = (currentTime - saveSysCurrentTime) / 1000;

                if (passedSeconds > COUNTDOWN_STARTED && passedSeconds < specialPriceTime) {
                    remainingSeconds = specialPriceTime - passedSeconds;
                } else {
                    remainingSeconds = remainTime;
                }
            }
            // Cancelling first keeps a single timer per view.
            cancelCountdown();

            // A daemon timer ticks immediately and then every 1000 ms, so the first tick already
            // shows the remaining time minus one.
            countdownTimer = new Timer(true);
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    tickCountdown();
                }
            }, 0, 1000);
        }
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
    }
    /**
     * Views must be touched only on the UI thread, so each tick runs its work through the context,
     * which therefore has to be an Activity.
     */
    private void tickCountdown() {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A finishing activity stops the timer and makes no further changes.
                    if (((Activity) context).isFinishing()) {
                        cancelCountdown();
                        return;
                    }
                    remainingSeconds--;
                    // Each tick persists the new value so that a later bind or another instance
                    // can resume from it.
                    SharedPreferencesUtils.getInstance().putLong(context,
                            "specialPriceCountdown", remainingSeconds);
                    final long COUNTDOWN_COMPLETED = 0L;
                    if (remainingSeconds <= COUNTDOWN_COMPLETED) {
                        remainingSeconds = 0;
                        // Clearing the timestamp and cancelling the timer keep startCountdown from
                        // restarting this ended countdown.
                        SharedPreferencesUtils.getInstance().putLong(context,
                                "systemCurrentTimeMillis", 0);
                        cancelCountdown();
                        if (specialTimeLayout != null) {
                            specialTimeLayout.setVisibility(View.GONE);
                        }
                        if (specialEndText != null) {
                            specialEndText.setVisibility(View.VISIBLE);
                        }
                        needsRefresh = true;
                        // The view is marked for refresh, and the module list is requested again
                        // for this module's fid.
                        presenter.loadModuleList(childModule.getModuleBookChild().fid, 10, true,
                                    false, null);
                    } else {
                        // The remaining seconds are split into hours, minutes and seconds, each
                        // padded to two digits: 5399 gives 1 h, (5399 - 3600) / 60 = 29 min and 59
                        // s, shown as 01：29：59 with full-width colons.
                        int hours = (int) (remainingSeconds / secondsPerHour);
                        int minutes = (int) ((remainingSeconds - hours * secondsPerHour) / secondsPerMinute);
                        int seconds = (int) (remainingSeconds - hours * secondsPerHour - minutes
                                * secondsPerMinute);
                        if (specialTimeText != null) {
                            String hourText = hours < 10 ? "0" + hours : hours + "";
                            String minuteText = minutes < 10 ? "0" + minutes : minutes + "";
                            String secondText = seconds < 10 ? "0" + seconds : seconds + "";
                            specialTimeText.setText(hourText + "：" + minuteText + "：" + secondText);
                        }
                        if (specialTimeLayout != null) {
                            specialTimeLayout.setVisibility(View.VISIBLE);
                        }
                        if (specialEndText != null) {
                            specialEndText.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }
    private void setVisible(boolean isVisible) {
        if (isVisible) {
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    private void setupScrollListener() {
        // Scrolling past the right end opens the module's list with no click-interval check and
        // without setting ftype.
        booksScroll.setOnToRightListener(new TobReadingRoomHorizontalScrollView.OnToRightListener() {
            @Override
            public void onToRight() {
                StatisticsUtils.getInstance().onActionClick((Activity) context, 1, "T10-今日特价");
                Intent intent = new Intent(context, BookListActivity.class);
                intent.putExtra("module", childModule.getModuleBookChild());
                intent.putExtra("type", 10);
                StatisticsUtils.getInstance().setIntentStatistic(intent);
                context.startActivity(intent);
            }
        });
    }

    private void showExtraBookItem() {
        // Child index 8 holds the extra trailing item; only this method makes it visible, and
        // hideBookItems hides it.
        View largeForLastView = booksLayout.getChildAt(8);
        largeForLastView.setVisibility(View.VISIBLE);
    }
}
