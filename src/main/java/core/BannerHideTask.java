/*
 * Runnable that hides the activity's banner container.
 */
package core;

import android.view.View;

import com.lannono.pcount.ui.MainActivity;

/**
 * Hides the banner (kind 0), posted after a success banner.
 */
public final class BannerHideTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public BannerHideTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // GONE rather than INVISIBLE, so the banner also gives up its layout space.
        activity.bannerContainer.setVisibility(View.GONE);
    }
}
