/*
 * Reads and writes the theme mode and font size in PreferenceStore and turns them into theme style
 * ids, overlay alpha, HTML font size and CSS for mail bodies. Mode 0 is treated as day.
 * isDarkTheme treats any other value as dark, while the dark CSS is injected only for mode 1.
 * wrapHtmlWithStyle and removeDarkStyle build the same dark CSS string, so removal works only
 * while the two stay identical. The setters only store values; styles change where
 * getThemeStyleRes is read again.
 */
package app.format;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.galtavel.mailcalendarforhotmailandoutlook.R;

import app.prefs.PreferenceStore;

public class ThemeUtils
{

    public static String wrapHtmlWithStyle(Context context, String html, boolean isWebView2)
    {
        String themeMode = "";
        int style = getThemeMode();
        // E.g. 1080 pixels at density 2.75 gives 392 after truncation and 352 after the margin.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // The pixel width is turned into CSS pixels, minus 40 for margins. The density is used
        // with its fraction, so a density of 2.75 divides by 2.75.
        width = (int) (width / context.getResources().getDisplayMetrics().density) - 40;
        // The same two colors appear in removeDarkStyle, picked there by isInDarkTheme; that flag
        // must match isWebView2 for a later removal to find the CSS.
        String backgroundColor = isWebView2 ? "#424e5f" : "#1c2532";
        if (style == 1)
        {
            themeMode = "* { background-color: " + backgroundColor + " !important;color: #ececec !important; } a { color: #3781eb !important; }";
        }
        // The font size rule is skipped whenever "table" appears anywhere in the HTML,
        // case-sensitively, including in plain text.
        if (!html.contains("table"))
        {
            themeMode = themeMode + " html { font-size: " + getHtmlFontSize() + "px; }";
        }
        html = "<style> a,.pre{word-wrap: break-word;} body{margin: 0; max-width: " + width + "} img { max-width: 100% !important; height: auto !important;}" +
                themeMode + " </style>" + html;
        // Pre blocks become paragraphs with class pre, which the style block gives word-wrap so
        // long lines break.
        return html.replaceAll("<pre>", "<p class='pre'>").replaceAll("</pre>", "</p>");
    }

    public static int getOverlayAlpha()
    {
        // Mode 0 gives 0.4 × 255 = 102; any other mode gives 178, because the cast drops the .5 of
        // 178.5.
        return (int) ((getThemeMode() == 0 ? 0.4 : 0.7) * 255);
    }

    public static int getThemeMode()
    {
        return PreferenceStore.getInt("key_theme_mode", 0);
    }

    /**
     * Returns the raw data word of the resolved value with references followed, which for a color
     * attribute is the color int; an unresolved attribute leaves the default 0.
     */
    public static int resolveThemeAttr(Context context, int attrResId)
    {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attrResId, typedValue, true);
        return typedValue.data;
    }

    @SuppressWarnings("deprecation")
    public static Drawable getThemeDrawable(Context context, int drawableId)
    {
        // Reads the attribute from R.style.AppTheme rather than the context's current style, then
        // loads the drawable. The TypedArray is recycled on both paths before returning.
        int[] attrs = new int[]{drawableId};
        TypedArray ta = context.getTheme().obtainStyledAttributes(R.style.AppTheme, attrs);
        int idSrcDrawable = ta.getResourceId(0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            ta.recycle();
            return context.getResources().getDrawable(idSrcDrawable, context.getTheme());
        }
        ta.recycle();
        return context.getResources().getDrawable(idSrcDrawable);
    }

    public static Typeface getSemiBoldTypeface(Context context)
    {
        // Each call loads the font file from assets again; nothing is cached here.
        return Typeface.createFromAsset(context.getAssets(), "fonts/Metropolis-SemiBold.otf");
    }

    public static Typeface getRegularTypeface(Context context)
    {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Metropolis-Regular.otf");
    }

    public static int getHtmlFontSize()
    {
        // Size 0 maps to 10px, 2 to 15px, and 1 or any unknown value to 12px.
        switch (PreferenceStore.getInt("key_font_size", 1))
        {
            case 0:
                return 10;
            case 2:
                return 15;
            default:
                return 12;
        }
    }

    public static int getThemeStyleRes()
    {
        // Picks one of six styles: unknown sizes fall back to Normal, as in getHtmlFontSize, and
        // any mode other than 0 picks Night.
        int fontSize = PreferenceStore.getInt("key_font_size", 1);
        int theme = PreferenceStore.getInt("key_theme_mode", 0);
        switch (fontSize)
        {
            case 0:
                return theme == 0 ? R.style.AppTheme_Small_Day : R.style.AppTheme_Small_Night;
            case 2:
                return theme == 0 ? R.style.AppTheme_Large_Day : R.style.AppTheme_Large_Night;
            case 1: //default
            default:
                return theme == 0 ? R.style.AppTheme_Normal_Day : R.style.AppTheme_Normal_Night;
        }
    }

    public static boolean isDarkTheme()
    {
        return PreferenceStore.getInt("key_theme_mode", 0) != 0;
    }

    public static String removeDarkStyle(String html, boolean isInDarkTheme)
    {
        // Rebuilds the exact CSS that wrapHtmlWithStyle injects; when the mode is not 1 the target
        // is empty and html comes back unchanged.
        String darkThemeColorValue = getThemeMode() == 1 ? "* { background-color: " + (isInDarkTheme ? "#424e5f" : "#1c2532") + " !important;color: #ececec !important; } a { color: #3781eb !important; }" : "";
        return html.replace(darkThemeColorValue, "");
    }

    public static void setFontSize(int fontSizeId)
    {
        // The setters only persist the value; nothing already shown is restyled.
        PreferenceStore.putInt("key_font_size", fontSizeId);
    }

    public static void setThemeMode(int themeMode)
    {
        PreferenceStore.putInt("key_theme_mode", themeMode);

    }

    public static void markFontSizeChanged()
    {
        PreferenceStore.putBoolean("key_has_change_font_size", true);
    }

    /**
     * Perform a set of toolbar stylings base on the given toolbar navigation style configuration.
     */
    public static void styleToolbar(Toolbar toolbar, boolean isNavigationIconClose)
    {
        ThemeUtils.styleToolbarWithIcons(toolbar, isNavigationIconClose, false);
    }

    public static void styleToolbarWithIcons(Toolbar toolbar, boolean isNavigationIconClose, boolean isNavigationIconHamburger)
    {

        int navigationIcon;
        boolean isDarkTheme = ThemeUtils.isDarkTheme();
        // The hamburger flag wins, so isNavigationIconClose matters only for the other icons.
        if (isNavigationIconHamburger)
        {
            navigationIcon = isDarkTheme ? R.drawable.ic_hamburger_dark : R.drawable.ic_hamburger;
        }
        else
        {
            navigationIcon = isDarkTheme ? (isNavigationIconClose ? R.drawable.ic_close : R.drawable.ic_navigation)
                    : (isNavigationIconClose ? R.drawable.ic_close_white_dark : R.drawable.ic_navigation_dark);
        }
        toolbar.setNavigationIcon(navigationIcon);
        // Dark theme keeps the toolbar's themed colors and stops after the icon; only light theme
        // forces a white background and black text.
        if (isDarkTheme) return;

        @ColorInt int color = Color.BLACK;

        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setTitleTextColor(color);
        toolbar.setSubtitleTextColor(color);
        Drawable overflowIcon = toolbar.getOverflowIcon();
        if (overflowIcon != null)
        {
            // Wrap and mutate give this toolbar its own drawable state, so the black tint does not
            // spread to other users of the same icon.
            overflowIcon = DrawableCompat.wrap(overflowIcon);
            DrawableCompat.setTint(overflowIcon.mutate(), color);
            toolbar.setOverflowIcon(overflowIcon);
        }
    }
}
