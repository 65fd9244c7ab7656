/*
 * Fades the splash layout from transparent to opaque over 1.5 seconds, then starts GameActivity
 * and finishes itself so the splash does not remain on the back stack.
 */
package com.telrovia.wlzz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class SplashActivity extends Activity {
	private RelativeLayout rlSplash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		rlSplash = findViewById(R.id.rl_splash);
		// An instance that is not the root of its task is finished here.
		if (!isTaskRoot()) {
			finish();
		}
		startAnim();
	}

	private void startAnim() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
		alphaAnimation.setDuration(1500);
		// Keeps the layout fully opaque after the animation ends instead of letting it snap back
		// to transparent.
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				jumpNextPage();
			}
		});
		rlSplash.startAnimation(alphaAnimation);
	}

	private void jumpNextPage() {
		Intent intent = new Intent(this, GameActivity.class);
		startActivity(intent);
		finish();
	}
}
