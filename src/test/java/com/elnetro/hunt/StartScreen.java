package com.elnetro.hunt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elnetro.hunt.server.HuntServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): runs the backend replacement and launches an activity (default: the launcher
 * MainActivity) under Robolectric, follows the screens it opens, prints each screen's texts and saves a PNG of each.
 * Settings: -Dstart.activity=class name, -Dstart.login=mobile (a logged-in user), -Dstart.png=file prefix.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

	@Test
	public void start() throws Exception {
		HuntServer server = AppTestSupport.startServer();
		try {
			String login = System.getProperty("start.login", "");
			if (!login.isEmpty()) {
				AppTestSupport.logInRegistered(server, login, "猎头" + login.substring(login.length() - 4));
			}
			String png = System.getProperty("start.png", "target/screen");
			Intent intent = new Intent().setClassName("com.elnetro.hunt",
					System.getProperty("start.activity", "com.elnetro.hunt.activity.MainActivity"));
			for (int screen = 1; intent != null && screen <= 4; screen++) {
				Activity activity = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
				AppTestSupport.settle();
				show(activity, png + "-" + screen + ".png");
				// 引导页：翻到最后一页，点击进入（另一版本：StartActivity 的介绍页，LoveKeyActivity 的进入按钮）
				ViewPager guide = (ViewPager) find(activity, R.id.vp, R.id.viewpagerLayout);
				View enter = find(activity, R.id.btn_guide, R.id.startButton);
				if (guide != null) {
					guide.setCurrentItem(guide.getAdapter().getCount() - 1);
				}
				if (enter != null) {
					enter.performClick();
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
				intent = shadowOf(activity).getNextStartedActivity();
			}
		} finally {
			server.stop();
		}
	}

	private static View find(Activity activity, int id, int otherId) {
		View view = activity.findViewById(id);
		return view != null ? view : activity.findViewById(otherId);
	}

	private static void show(Activity activity, String file) throws Exception {
		Activity shown = activity instanceof ActivityGroup && ((ActivityGroup) activity).getCurrentActivity() != null
				? ((ActivityGroup) activity).getCurrentActivity() : activity;
		System.out.println("=== " + activity.getClass().getName()
				+ (shown != activity ? " showing " + shown.getClass().getName() : "") + " ===");
		View root = activity.getWindow().getDecorView();
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("(saved " + file + ")");
	}

	private static void print(View view) {
		// a word laid over a hidden button is 0 wide: not on the screen
		if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0) {
			return;
		}
		if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
			CharSequence hint = ((EditText) view).getHint();
			if (hint != null) {
				System.out.println("[" + hint + "]");
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
