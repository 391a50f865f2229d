// Stand-in for the XRecyclerView library's ProgressStyle: the loading-spinner style constant that
// the app names. The callers pass this constant and the literal 22 for the same spinner, so it is 22.
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int BallSpinFadeLoader = 22;
}
