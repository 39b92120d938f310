package com.ralbeza.mxvideotube.activity;

/** Plays the Dailymotion video whose id comes as "urldailymotion". */
public class DailPlayerActivity extends PlayerActivity {

    @Override
    protected String embedUrl() {
        return "https://www.dailymotion.com/embed/video/" + getIntent().getStringExtra("urldailymotion") + "?autoplay=1";
    }
}
