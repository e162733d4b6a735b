/*
 * Base for activities shown as dialogs. onCreate sets the layout named by getLayoutRes and only
 * then calls initData, so subclasses can look up views there by name through the findViewById
 * overload. onStart sizes and centers the window before calling the superclass.
 */
package com.ixtalor.paysdk.base;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixtalor.paysdk.utils.XTInflaterUtils;

public abstract class XTBaseActivityDialog extends XTBaseActivity {

	protected abstract String getLayoutRes();
	protected abstract void initData();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(XTInflaterUtils.getLayout(this, getLayoutRes()));
		initData();
	}

	@Override
	protected void onStart() {
		Window window = getWindow();
		WindowManager manager = window.getWindowManager();
		Point point = new Point();
		manager.getDefaultDisplay().getSize(point);

		// Size the dialog width relative to the screen orientation
		if (point.x >= point.y) {
			// Landscape uses 88% of the height and portrait uses 90% of the width. A 1920x1080
			// screen gives (int)(1080 * 0.8f * 1.1) = 950 px, and a 1080x1920 screen gives
			// (int)(1080 * 0.9f) = 972 px.
			window.getAttributes().width = (int) (point.y * 0.8f * 1.1);
		} else {
			window.getAttributes().width = (int) (point.x * 0.9f);
		}
		window.setGravity(Gravity.CENTER);
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so Activity's default key-down handling,
		// including its back-key tracking, does not run.
		return false;
	}

	@Override
	public void finish() {
		// Passing 0 for both animations asks for no transition when the dialog closes.
		overridePendingTransition(0, 0);
		super.finish();
	}

	protected <T extends View> T findViewById(String idString) {
		return super.findViewById(XTInflaterUtils.getId(this, idString));
	}
}
