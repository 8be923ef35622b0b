/*
 * Holds the colours and header-image flag parsed from the configuration, and applies the title bar
 * to an activity. Colours are packed ARGB ints, with white backgrounds and black text as defaults.
 * applyToActivity reads only the header background colour and the image flag.
 */
package com.cyvotia.app120673.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app120673.R;

public  final class HeaderStyle
{
    private int headerBgColor = Color.WHITE;
    private int sectionHeaderBgColor = Color.WHITE;
    private int headerTitleBgColor = Color.BLACK;
    private int rowDescColor = Color.BLACK;
    private int rowTitleColor = Color.BLACK;
    /**
     * ConfigLoader writes this and rowTitleColor from the same components, so the two stay in
     * step; this one is an rgb() string.
     */
    private String rowTitleColorCss = "#000000";
    private boolean hasHeaderImage = false;
    private String headerImage;



    public void setHeaderBgColor(int headerBgColor) {
        this.headerBgColor = headerBgColor;
    }

    public void setSectionHeaderBgColor(int sectionHeaderBgColor) {
        this.sectionHeaderBgColor = sectionHeaderBgColor;
    }

    public void setHeaderTitleBgColor(int headerTitleBgColor) {
        this.headerTitleBgColor = headerTitleBgColor;
    }

    public int getRowDescColor() {
        return rowDescColor;
    }

    public void setRowDescColor(int rowDescColor) {
        this.rowDescColor = rowDescColor;
    }

    public int getRowTitleColor() {
        return rowTitleColor;
    }

    public void setRowTitleColor(int rowTitleColor) {
        this.rowTitleColor = rowTitleColor;
    }

    public String getRowTitleColorCss() {
        return rowTitleColorCss;
    }

    public void setRowTitleColorCss(String rowTitleColorCss) {
        this.rowTitleColorCss = rowTitleColorCss;
    }

    public void setHasHeaderImage(boolean hasHeaderImage) {
        this.hasHeaderImage = hasHeaderImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    /**
     * The activity's layout must contain the titletext and titleimage views, since both are used
     * without null checks.
     */
    public void applyToActivity(Activity activity, String title )
    {
        TextView titleText = (TextView) activity.findViewById(R.id.titletext);


        ImageView titleImage = (ImageView) activity.findViewById(R.id.titleimage);

        // Landscape takes priority: both title views are hidden and the window goes fullscreen,
        // whether or not a header image exists.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            titleImage.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else if (hasHeaderImage) {
            titleText.setVisibility(View.GONE);
            // The image comes from the app's header drawable resource.
            titleImage.setImageResource(R.drawable.header);
            titleImage.setVisibility(View.VISIBLE);

        } else {
            titleImage.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
            // Only the text branch applies a colour, and only the header background colour.
            titleText.setBackgroundColor(headerBgColor);
        }



    }
}
