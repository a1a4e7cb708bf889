package com.mpaas.android.cube_card.autogenerate;

public final class R {

    private R() {
        //empty constructor
    }
}
