package com.brinetor.mobile.wom;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brinetor.mobile.utils.AppPublicFunInterFace;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A screen with @ContentViewById shows that layout, gets its @ViewById fields bound and then runs
 * initComponents, initData and addListener, in that order. A screen without it sets its own view.
 */
public class BaseActivity extends Activity implements AppPublicFunInterFace {
	protected String tag = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (inject(this)) {
			initComponents();
			initData();
			addListener();
		}
	}

	/**
	 * Sets the layout of the activity's @ContentViewById and binds every @ViewById field of its
	 * class and superclasses, with their clicks. False when the class has no layout annotation.
	 */
	public static boolean inject(final Activity act) {
		ContentViewById content = act.getClass().getAnnotation(ContentViewById.class);
		if (content == null) {
			return false;
		}
		act.setContentView(content.value());
		for (Class<?> cls = act.getClass(); cls != null && cls != Activity.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				ViewById viewById = field.getAnnotation(ViewById.class);
				if (viewById == null) {
					continue;
				}
				try {
					View view = act.findViewById(viewById.value());
					field.setAccessible(true);
					field.set(act, view);
					if (view != null && viewById.click().length() > 0) {
						final Method method = act.getClass().getMethod(viewById.click(), View.class);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									method.invoke(act, v);
								} catch (Exception e) {
									throw new RuntimeException(e);
								}
							}
						});
					}
				} catch (Exception e) {
					MLog.e("BaseActivity", field.getName(), e);
				}
			}
		}
		return true;
	}

	/** Closes the screen with the given transition. */
	public void finish(int enterAnim, int exitAnim) {
		finish();
		overridePendingTransition(enterAnim, exitAnim);
	}

	@Override
	public void initComponents() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void addListener() {
	}
}
