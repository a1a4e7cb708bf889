package com.mpaas.android.cube_card_web_image.autogenerate;

public final class R {

    private R() {
        //empty constructor
    }
}
