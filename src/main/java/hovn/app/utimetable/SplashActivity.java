/*
 * Plays a fade in the theme colour for a duration taken from preferences, then sends the user to
 * first-run setup or the chosen main screen and closes itself. A splash time of 0 skips the layout
 * and the animation. goSelect is the only exit, reached either directly or from the animation's
 * end callback.
 */
package hovn.app.utimetable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.util.ThemeUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.kd.SPUtil;

public class SplashActivity extends BaseActivity
{

	int splash_time = 500;
	private Handler mHandler;

	public SplashActivity()
	{
		mHandler = new Handler();
	}

	private void goSelect()
	{
		Intent i;
		// "first_run" defaults to true, so a fresh install goes to FirstRunActivity.
		Boolean isFirstRun = SPUtil.getValue("first_run", true);
		if(isFirstRun)
		{
			i = new Intent(this, FirstRunActivity.class);
		}else
		{
			String useModel = SPUtil.getValue("main_ui", "TabListView");
			// Only the exact value "GirdView" picks the grid screen; any other value opens
			// MainActivity.
			if(useModel.equals("GirdView"))
			{
				i = new Intent(this, Tools.getJumpToGirdView_Clazz());
			}else
			{
				i = new Intent(this, MainActivity.class);
			}
		}
		startActivity(i);
		// Finishing keeps Back from returning to the splash.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The duration is stored as text; a non-numeric value makes Integer.parseInt throw here.
		splash_time = Integer.parseInt(SPUtil.getValue("splash_time", "100"));
		if(splash_time == 0)
		{
			goSelect();
			return;
		}
		getActionBar().hide();
		setContentView(R.layout.activity_splash);
		View v = findViewById(R.id.root_container);
		v.setBackgroundColor(ThemeUtil.getAppTheme(this).themePrimaryColor);
		Animation splashalpha = AnimationUtils.loadAnimation(this, R.anim.splashalpha);
		// The preference value overrides the duration defined in the animation resource.
		splashalpha.setDuration(splash_time);
		v.startAnimation(splashalpha);
		splashalpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Navigation waits until the fade has finished.
				goSelect();
			}
		});
	}

}
