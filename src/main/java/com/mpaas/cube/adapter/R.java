package com.mpaas.cube.adapter;

public final class R {

    private R() {
        //empty constructor
    }
}
