package com.bririvia.promo;

import com.bririvia.race.R;

/** Promo's resources, as aapt numbers them in the app's R. */
public final class R_2 {
    public static final class layout {
        public static final int activity_main = R.layout.activity_main;
    }

    public static final class id {
        public static final int videoView = R.id.videoView;
        public static final int buttonClose = R.id.buttonClose;
        public static final int buttonDownload = R.id.buttonDownload;
        public static final int buttonOffSound = R.id.buttonOffSound;
        public static final int buttonOnSound = R.id.buttonOnSound;
        public static final int buttonSkip = R.id.buttonSkip;
        public static final int progressBar = R.id.progressBar;
        public static final int imageView = R.id.imageView;
        public static final int imageViewBlack = R.id.imageViewBlack;
        public static final int imageViewIco = R.id.imageViewIco;
        public static final int textViewCompany = R.id.textViewCompany;
        public static final int textViewName = R.id.textViewName;
        public static final int textViewProgress = R.id.textViewProgress;
    }
}
