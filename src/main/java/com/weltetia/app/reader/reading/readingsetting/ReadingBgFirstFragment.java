/*
 * Shows nine reading-background swatches, marks the one that matches the stored background color,
 * and on a tap writes a full color set to ReadingPreferences and announces it with a local
 * broadcast. onCreateView inflates the layout. onActivityCreated binds the swatch views, attaches
 * click listeners, draws the highlight and panel colors, and registers with EventBus; the swatch
 * fields and context stay null until that step. Each highlight method restyles all nine swatches
 * so that exactly one is marked, and each select method pairs its highlight with the preference
 * writes. Panel colors follow the night-mode preference and are redrawn when a
 * ChangeNightModeEvent arrives.
 */
package com.weltetia.app.reader.reading.readingsetting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.entity.BaseEvent;
import com.weltetia.app.reader.entity.ChangeNightModeEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.weltetia.app.reader.tob.ThemeHighlighter;
import com.weltetia.app.reader.user.ReadingPreferences;

/**
 * The fragment keeps no selection field of its own; the current choice is always read back from
 * ReadingPreferences.
 */
public class ReadingBgFirstFragment extends Fragment
{
    /**
     * Inflated root; every findViewById in this fragment searches within it, so onCreateView must
     * have set it before onActivityCreated or applyColorScheme runs.
     */
    private ViewGroup rootView;
    /**
     * Activity captured in onActivityCreated and passed to every ReadingPreferences call and to
     * LocalBroadcastManager; it stays null until then.
     */
    private Context context;

    /**
     * One view per background choice. All nine are bound in onActivityCreated and dereferenced by
     * every reset and highlight method, so none of those methods may run before binding.
     */
    private View allWhiteThemeView;
    private View beigeThemeView;
    private View whitepaperThemeView;
    private View pinkThemeView;
    private View paperYellowThemeView;
    private View blueThemeView;
    private View greyThemeView;
    private View caramelThemeView;
    private View sepiaThemeView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The root is kept in a field so later lifecycle steps can look up its children without a
        // view argument.
        rootView = (ViewGroup) inflater.inflate(R.layout.reading_color_select, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Taken here because getActivity is available once the fragment is attached, and every
        // later preference read or write depends on it.
        context = getActivity();
        // Each id must exist in reading_color_select; a missing one leaves a null that fails at
        // the listener assignment below.
        allWhiteThemeView = rootView.findViewById(R.id.allwhiteTheme);
        beigeThemeView = rootView.findViewById(R.id.beigeTheme);
        whitepaperThemeView = rootView.findViewById(R.id.whitepaperTheme);
        pinkThemeView = rootView.findViewById(R.id.pinkTheme);
        paperYellowThemeView = rootView.findViewById(R.id.paper_yellow_Theme);
        blueThemeView = rootView.findViewById(R.id.blueTheme);
        greyThemeView = rootView.findViewById(R.id.greyTheme);
        caramelThemeView = rootView.findViewById(R.id.caramelTheme);
        sepiaThemeView = rootView.findViewById(R.id.sepiaTheme);

        // Each listener object is given this fragment instance, which gives it access to the
        // package-private final select methods.
        allWhiteThemeView.setOnClickListener(new AllWhiteClickListener(this));
        beigeThemeView.setOnClickListener(new BeigeClickListener(this));
        whitepaperThemeView.setOnClickListener(new WhitepaperClickListener(this));
        pinkThemeView.setOnClickListener(new PinkClickListener(this));
        paperYellowThemeView.setOnClickListener(new PaperYellowClickListener(this));
        blueThemeView.setOnClickListener(new BlueClickListener(this));
        greyThemeView.setOnClickListener(new GreyClickListener(this));
        caramelThemeView.setOnClickListener(new CaramelClickListener(this));
        sepiaThemeView.setOnClickListener(new SepiaClickListener(this));

        // The highlight restores the stored choice whenever the view is created again.
        // applyColorScheme colors the panel chrome for the current mode. The two touch different
        // views, so their order does not matter.
        updateThemeHighlight();
        applyColorScheme();

        // EventBus throws if the same subscriber registers twice, and onActivityCreated can run
        // again for the same instance, so registration is guarded here and undone only in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // The framework can call this before onActivityCreated has bound the swatch views or set
        // context, and the reset would then dereference nulls. The exception is printed and
        // ignored, and the highlight is drawn again once onActivityCreated runs.
        try
        {
            updateThemeHighlight();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears every swatch, then marks the one whose stored background constant matches, using the
     * same constants the select methods write. For example, a stored value of -6161 skips the
     * first three tests and marks pink. If nothing matches, every swatch is left unmarked.
     */
    private void updateThemeHighlight()
    {
        // 重置所有主题背景
        resetThemeBackgrounds();

        // Only the background color decides the branch; the sub color is consulted only for the
        // all-white case.
        int bgColor = ReadingPreferences.getReadBgColor(context);

        // 根据当前颜色高亮相应主题
        if (bgColor == -1 && ReadingPreferences.getReadSubColor(context) == -1)
        {
            highlightAllWhiteTheme();
        }
        else if (bgColor == -530466)
        {
            highlightBeigeTheme();
        }
        else if (bgColor == -531498)
        {
            highlightWhitepaperTheme();
        }
        else if (bgColor == -6161)
        {
            highlightPinkTheme();
        }
        else if (bgColor == -2177124)
        {
            highlightPaperYellowTheme();
        }
        else if (bgColor == -16230004)
        {
            highlightBlueTheme();
        }
        else if (bgColor == -15711943)
        {
            highlightGreyTheme();
        }
        else if (bgColor == -14595750)
        {
            highlightCaramelTheme();
        }
        else if (bgColor == -14605279)
        {
            highlightSepiaTheme();
        }
    }

    /**
     * Leaves night mode, recolors this panel immediately, then notifies other subscribers.
     */
    final void applyDayMode()
    {
        ReadingPreferences.setNightMode(getActivity(), false);
        applyColorScheme();
        // Posted after the preference write, so any subscriber that reads isNightMode in its
        // handler sees false.
        EventBus.getDefault().post(new ChangeNightModeEvent());
    }

    /**
     * Delivered on the main thread whatever thread posted, so the view updates in applyColorScheme
     * can run directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event)
    {
        // Other BaseEvent types reaching this subscriber are ignored.
        if (event instanceof ChangeNightModeEvent)
        {
            applyColorScheme();
        }
    }

    /**
     * Puts every swatch back to its plain drawable, giving the highlight methods a known starting
     * point.
     */
    private void resetThemeBackgrounds()
    {
        allWhiteThemeView.setBackgroundResource(R.drawable.read_allwhite_theme);
        beigeThemeView.setBackgroundResource(R.drawable.read_beige_theme);
        whitepaperThemeView.setBackgroundResource(R.drawable.read_whitepaper_theme);
        pinkThemeView.setBackgroundResource(R.drawable.read_pink_theme);
        paperYellowThemeView.setBackgroundResource(R.drawable.read_paper_yellow_theme);
        blueThemeView.setBackgroundResource(R.drawable.read_blue_theme);
        greyThemeView.setBackgroundResource(R.drawable.read_grey_theme);
        caramelThemeView.setBackgroundResource(R.drawable.read_caramel_theme);
        sepiaThemeView.setBackgroundResource(R.drawable.read_sepia_theme);
    }

    /**
     * Marks one swatch and restores the plain drawable on the other eight. The select methods call
     * the highlight methods without a prior reset, so each highlight method has to clear the
     * others itself; the other eight highlight methods follow the same pattern for their own
     * swatch.
     */
    private void highlightAllWhiteTheme()
    {
        // Both highlight variants are handed over and ThemeHighlighter picks which one to apply.
        ThemeHighlighter.setHighlightBackground(allWhiteThemeView, R.drawable.read_allwhite_theme_highlight, R.drawable.read_allwhite_theme_highlight_blue);
        beigeThemeView.setBackgroundResource(R.drawable.read_beige_theme);
        whitepaperThemeView.setBackgroundResource(R.drawable.read_whitepaper_theme);
        pinkThemeView.setBackgroundResource(R.drawable.read_pink_theme);
        paperYellowThemeView.setBackgroundResource(R.drawable.read_paper_yellow_theme);
        blueThemeView.setBackgroundResource(R.drawable.read_blue_theme);
        greyThemeView.setBackgroundResource(R.drawable.read_grey_theme);
        caramelThemeView.setBackgroundResource(R.drawable.read_caramel_theme);
        sepiaThemeView.setBackgroundResource(R.drawable.read_sepia_theme);
    }

    /**
     * Each select method marks its swatch at once, then writes the background, sub and text colors
     * plus the dark flag, then broadcasts. All nine write -1 as the sub color, so after any
     * selection the all-white test depends on the background alone.
     */
    final void selectAllWhiteTheme()
    {
        highlightAllWhiteTheme();

        // The background constant must match the one tested in updateThemeHighlight, or the swatch
        // is not marked again when the panel is rebuilt.
        ReadingPreferences.setReadBgColor(context, -1);
        ReadingPreferences.setReadSubColor(context, -1);
        ReadingPreferences.setReadTextColor(context, -16777216);
        // The dark flag is false for all-white, beige, whitepaper, pink and paper-yellow, and true
        // for blue, grey, caramel and sepia.
        ReadingPreferences.setReadDarkTheme(context, false);

        // Sent only after every preference write, so a receiver for this action that reads
        // ReadingPreferences gets the complete new set. LocalBroadcastManager delivers it only
        // within this app's process.
        Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.readstylechange");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void highlightBeigeTheme()
    {
        allWhiteThemeView.setBackgroundResource(R.drawable.read_allwhite_theme);
        ThemeHighlighter.setHighlightBackground(beigeThemeView, R.drawable.read_beige_theme_highlight, R.drawable.read_beige_theme_highlight_blue);
        whitepaperThemeView.setBackgroundResource(R.drawable.read_whitepaper_theme);
        pinkThemeView.setBackgroundResource(R.drawable.read_pink_theme);
        paperYellowThemeView.setBackgroundResource(R.drawable.read_paper_yellow_theme);
        blueThemeView.setBackgroundResource(R.drawable.read_blue_theme);
        greyThemeView.setBackgroundResource(R.drawable.read_grey_theme);
        caramelThemeView.setBackgroundResource(R.drawable.read_caramel_theme);
        sepiaThemeView.setBackgroundResource(R.drawable.read_sepia_theme);
    }

    final void selectBeigeTheme()
    {
        highlightBeigeTheme();

        // Same order as the other select methods: constants first, broadcast last.
        ReadingPreferences.setReadBgColor(context, -530466);
        ReadingPreferences.setReadSubColor(context, -1);
        ReadingPreferences.setReadTextColor(context, -13553615);
        ReadingPreferences.setReadDarkTheme(context, false);

        Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.readstylechange");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void highlightWhitepaperTheme()
    {
        allWhiteThemeView.setBackgroundResource(R.drawable.read_allwhite_theme);
        beigeThemeView.setBackgroundResource(R.drawable.read_beige_theme);
        ThemeHighlighter.setHighlightBackground(whitepaperThemeView, R.drawable.read_whitepaper_theme_highlight, R.drawable.read_whitepaper_theme_highlight_blue);
        pinkThemeView.setBackgroundResource(R.drawable.read_pink_theme);
        paperYellowThemeView.setBackgroundResource(R.drawable.read_paper_yellow_theme);
        blueThemeView.setBackgroundResource(R.drawable.read_blue_theme);
        greyThemeView.setBackgroundResource(R.drawable.read_grey_theme);
        caramelThemeView.setBackgroundResource(R.drawable.read_caramel_theme);
        sepiaThemeView.setBackgroundResource(R.drawable.read_sepia_theme);
    }

    final void selectWhitepaperTheme()
    {
        highlightWhitepaperTheme();

        // This background constant is written here and tested in updateThemeHighlight; the two
        // places must be changed together.
        ReadingPreferences.setReadBgColor(context, -531498);
        ReadingPreferences.setReadSubColor(context, -1);
        ReadingPreferences.setReadTextColor(context, -13554647);
        ReadingPreferences.setReadDarkTheme(context, false);

        Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.readstylechange");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void highlightPinkTheme()
    {
        allWhiteThemeView.setBackgroundResource(R.drawable.read_allwhite_theme);
        beigeThemeView.setBackgroundResource(R.drawable.read_beige_theme);
        whitepaperThemeView.setBackgroundResource(R.drawable.read_whitepaper_theme);
        ThemeHighlighter.setHighlightBackground(pinkThemeView, R.drawable.read_pink_theme_highlight, R.drawable.read_pink_theme_highlight_blue);
        paperYellowThemeView.setBackgroundResource(R.drawable.read_paper_yellow_theme);
        blueThemeView.setBackgroundResource(R.drawable.read_blue_theme);
        greyThemeView.setBackgroundResource(R.drawable.read_grey_theme);
        caramelThemeView.setBackgroundResource(R.drawable.read_caramel_theme);
        sepiaThemeView.setBackgroundResource(R.drawable.read_sepia_theme);
    }

    final void selectPinkTheme()
    {
        highlightPinkTheme();

        // The pink background constant is the one the trace in updateThemeHighlight uses as its
        // example.
        ReadingPreferences.setReadBgColor(context, -6161);
        ReadingPreferences.setReadSubColor(context, -1);
        ReadingPreferences.setReadTextColor(context, -13554646);
        ReadingPreferences.setReadDarkTheme(context, false);

        Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.readstylechange");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void highlightPaperYellowTheme()
    {
        allWhiteThemeView.setBackgroundResource(R.drawable.read_allwhite_theme);
        beigeThemeView.setBackgroundResource(R.drawable.read_beige_theme);
        whitepaperThemeView.setBackgroundResource(R.drawable.read_whitepaper_theme);
        pinkThemeView.setBackgroundResource(R.drawable.read_pink_theme);
        ThemeHighlighter.setHighlightBackground(paperYellowThemeView, R.drawable.read_paperyellow_theme_highlight, R.drawable.read_paperyellow_theme_highlight_blue);
        blueThemeView.setBackgroundResource(R.drawable.read_blue_theme);
        greyThemeView.setBackgroundResource(R.drawable.read_grey_theme);
        caramelThemeView.setBackgroundResource(R.drawable.read_caramel_theme);
        sepiaThemeView.setBackgroundResource(R.drawable.read_sepia_theme);
    }

    final void selectPaperYellowTheme()
    {
        highlightPaperYellowTheme();

        // As with every select method, the stored text color is set together with the background,
        // so the two are always replaced as a pair.
        ReadingPreferences.setReadBgColor(context, -2177124);
        ReadingPreferences.setReadSubColor(context, -1);
        ReadingPreferences.setReadTextColor(context, -13560832);
        ReadingPreferences.setReadDarkTheme(context, false);

        Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.readstylechange");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void highlightBlueTheme()
    {
        allWhiteThemeView.setBackgroundResource(R.drawable.read_allwhite_theme);
        beigeThemeView.setBackgroundResource(R.drawable.read_beige_theme);
        whitepaperThemeView.setBackgroundResource(R.drawable.read_whitepaper_theme);
        pinkThemeView.setBackgroundResource(R.drawable.read_pink_theme);
        paperYellowThemeView.setBackgroundResource(R.drawable.read_paper_yellow_theme);
        ThemeHighlighter.setHighlightBackground(blueThemeView, R.drawable.read_blue_theme_highlight, R.drawable.read_blue_theme_highlight_blue);
        greyThemeView.setBackgroundResource(R.drawable.read_grey_theme);
        caramelThemeView.setBackgroundResource(R.drawable.read_caramel_theme);
        sepiaThemeView.setBackgroundResource(R.drawable.read_sepia_theme);
    }

    final void selectBlueTheme()
    {
        highlightBlueTheme();

        // First of the four choices that also set the dark flag to true.
        ReadingPreferences.setReadBgColor(context, -16230004);
        ReadingPreferences.setReadSubColor(context, -1);
        ReadingPreferences.setReadTextColor(context, -3217417);
        // The dark flag here is stored separately from the night-mode preference that
        // applyColorScheme reads; selecting a swatch does not switch this panel's palette.
        ReadingPreferences.setReadDarkTheme(context, true);

        Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.readstylechange");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void highlightGreyTheme()
    {
        allWhiteThemeView.setBackgroundResource(R.drawable.read_allwhite_theme);
        beigeThemeView.setBackgroundResource(R.drawable.read_beige_theme);
        whitepaperThemeView.setBackgroundResource(R.drawable.read_whitepaper_theme);
        pinkThemeView.setBackgroundResource(R.drawable.read_pink_theme);
        paperYellowThemeView.setBackgroundResource(R.drawable.read_paper_yellow_theme);
        blueThemeView.setBackgroundResource(R.drawable.read_blue_theme);
        ThemeHighlighter.setHighlightBackground(greyThemeView, R.drawable.read_grey_theme_highlight, R.drawable.read_grey_theme_highlight_blue);
        caramelThemeView.setBackgroundResource(R.drawable.read_caramel_theme);
        sepiaThemeView.setBackgroundResource(R.drawable.read_sepia_theme);
    }

    final void selectGreyTheme()
    {
        highlightGreyTheme();

        // Grey, caramel and sepia write the same sub color and dark flag as blue and differ only
        // in their background and text constants.
        ReadingPreferences.setReadBgColor(context, -15711943);
        ReadingPreferences.setReadSubColor(context, -1);
        ReadingPreferences.setReadTextColor(context, -1053738);
        ReadingPreferences.setReadDarkTheme(context, true);

        Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.readstylechange");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void highlightCaramelTheme()
    {
        allWhiteThemeView.setBackgroundResource(R.drawable.read_allwhite_theme);
        beigeThemeView.setBackgroundResource(R.drawable.read_beige_theme);
        whitepaperThemeView.setBackgroundResource(R.drawable.read_whitepaper_theme);
        pinkThemeView.setBackgroundResource(R.drawable.read_pink_theme);
        paperYellowThemeView.setBackgroundResource(R.drawable.read_paper_yellow_theme);
        blueThemeView.setBackgroundResource(R.drawable.read_blue_theme);
        greyThemeView.setBackgroundResource(R.drawable.read_grey_theme);
        ThemeHighlighter.setHighlightBackground(caramelThemeView, R.drawable.read_caramel_theme_highlight, R.drawable.read_caramel_theme_highlight_blue);
        sepiaThemeView.setBackgroundResource(R.drawable.read_sepia_theme);
    }

    final void selectCaramelTheme()
    {
        highlightCaramelTheme();

        // The caramel background constant is tested in its own branch in updateThemeHighlight.
        ReadingPreferences.setReadBgColor(context, -14595750);
        ReadingPreferences.setReadSubColor(context, -1);
        ReadingPreferences.setReadTextColor(context, -1055769);
        ReadingPreferences.setReadDarkTheme(context, true);

        Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.readstylechange");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void highlightSepiaTheme()
    {
        allWhiteThemeView.setBackgroundResource(R.drawable.read_allwhite_theme);
        beigeThemeView.setBackgroundResource(R.drawable.read_beige_theme);
        whitepaperThemeView.setBackgroundResource(R.drawable.read_whitepaper_theme);
        pinkThemeView.setBackgroundResource(R.drawable.read_pink_theme);
        paperYellowThemeView.setBackgroundResource(R.drawable.read_paper_yellow_theme);
        blueThemeView.setBackgroundResource(R.drawable.read_blue_theme);
        greyThemeView.setBackgroundResource(R.drawable.read_grey_theme);
        caramelThemeView.setBackgroundResource(R.drawable.read_caramel_theme);
        ThemeHighlighter.setHighlightBackground(sepiaThemeView, R.drawable.read_sepia_theme_highlight, R.drawable.read_sepia_theme_highlight_blue);
    }

    final void selectSepiaTheme()
    {
        highlightSepiaTheme();

        // Last branch of updateThemeHighlight; a stored background matching none of these
        // constants leaves every swatch plain.
        ReadingPreferences.setReadBgColor(context, -14605279);
        ReadingPreferences.setReadSubColor(context, -1);
        ReadingPreferences.setReadTextColor(context, -1055768);
        ReadingPreferences.setReadDarkTheme(context, true);

        Intent intent = new Intent("com.weltetia.app.reader.readoverlayactivity.readstylechange");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Colors the panel chrome, not the swatches, from one of two resource sets chosen by the
     * stored night-mode flag. Each label is found by id on every call rather than kept in a field,
     * so it works after the view is created again without extra binding.
     */
    private void applyColorScheme()
    {
        if (ReadingPreferences.isNightMode(context))
        {
            // Night palette: n_ resources for the panel background, the nine labels, both dividers
            // and the spacer.
            rootView.setBackgroundColor(getResources().getColor(R.color.n_bg_main));
            ((TextView)rootView.findViewById(R.id.allwhiteThemeText)).setTextColor(getResources().getColor(R.color.n_text_main));
            ((TextView)rootView.findViewById(R.id.beigeThemeText)).setTextColor(getResources().getColor(R.color.n_text_main));
            ((TextView)rootView.findViewById(R.id.whitepaperThemeText)).setTextColor(getResources().getColor(R.color.n_text_main));
            ((TextView)rootView.findViewById(R.id.pinkThemeText)).setTextColor(getResources().getColor(R.color.n_text_main));
            ((TextView)rootView.findViewById(R.id.paper_yellow_ThemeText)).setTextColor(getResources().getColor(R.color.n_text_main));
            ((TextView)rootView.findViewById(R.id.blueThemeText)).setTextColor(getResources().getColor(R.color.n_text_main));
            ((TextView)rootView.findViewById(R.id.greyThemeText)).setTextColor(getResources().getColor(R.color.n_text_main));
            ((TextView)rootView.findViewById(R.id.caramelThemeText)).setTextColor(getResources().getColor(R.color.n_text_main));
            ((TextView)rootView.findViewById(R.id.sepiaThemeText)).setTextColor(getResources().getColor(R.color.n_text_main));

            // Both dividers take the same line color, and the spacer takes the secondary
            // background.
            rootView.findViewById(R.id.color_divider1).setBackgroundColor((getResources().getColor(R.color.n_hariline)));
            rootView.findViewById(R.id.color_divider2).setBackgroundColor((getResources().getColor(R.color.n_hariline)));
            rootView.findViewById(R.id.color_space1).setBackgroundColor(getResources().getColor(R.color.n_bg_sub));
        }
        else
        {
            // Day palette: the same views with the matching r_ resources, so switching mode
            // rewrites every view the night branch touched.
            rootView.setBackgroundColor(getResources().getColor(R.color.r_bg_main));
            ((TextView)rootView.findViewById(R.id.allwhiteThemeText)).setTextColor(getResources().getColor(R.color.r_text_main));
            ((TextView)rootView.findViewById(R.id.beigeThemeText)).setTextColor(getResources().getColor(R.color.r_text_main));
            ((TextView)rootView.findViewById(R.id.whitepaperThemeText)).setTextColor(getResources().getColor(R.color.r_text_main));
            ((TextView)rootView.findViewById(R.id.pinkThemeText)).setTextColor(getResources().getColor(R.color.r_text_main));
            ((TextView)rootView.findViewById(R.id.paper_yellow_ThemeText)).setTextColor(getResources().getColor(R.color.r_text_main));
            ((TextView)rootView.findViewById(R.id.blueThemeText)).setTextColor(getResources().getColor(R.color.r_text_main));
            ((TextView)rootView.findViewById(R.id.greyThemeText)).setTextColor(getResources().getColor(R.color.r_text_main));
            ((TextView)rootView.findViewById(R.id.caramelThemeText)).setTextColor(getResources().getColor(R.color.r_text_main));
            ((TextView)rootView.findViewById(R.id.sepiaThemeText)).setTextColor(getResources().getColor(R.color.r_text_main));

            rootView.findViewById(R.id.color_divider1).setBackgroundColor((getResources().getColor(R.color.r_hariline)));
            rootView.findViewById(R.id.color_divider2).setBackgroundColor((getResources().getColor(R.color.r_hariline)));
            rootView.findViewById(R.id.color_space1).setBackgroundColor(getResources().getColor(R.color.r_bg_sub));
        }
    }

    @Override
    public void onDestroyView()
    {
        // Only delegates to the superclass; the swatch fields keep pointing at the old views until
        // onActivityCreated binds them again.
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Unregisters here, matching the fragment's full lifetime rather than its view's. Events
        // can still reach applyColorScheme between onDestroyView and this call.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only delegates to the superclass; results are not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
