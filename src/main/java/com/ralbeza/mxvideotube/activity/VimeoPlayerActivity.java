package com.ralbeza.mxvideotube.activity;

/** Plays the Vimeo video whose numeric id comes as "urlvimeo". */
public class VimeoPlayerActivity extends PlayerActivity {

    @Override
    protected String embedUrl() {
        return "https://player.vimeo.com/video/" + getIntent().getStringExtra("urlvimeo") + "?autoplay=1";
    }
}
