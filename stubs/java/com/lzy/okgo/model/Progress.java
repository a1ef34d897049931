// Stand-in for OkGo 3's Progress: how much of a download has arrived, from 0 to 1.
package com.lzy.okgo.model;

public class Progress {
    public float fraction;

    public Progress(float fraction) {
        this.fraction = fraction;
    }
}
