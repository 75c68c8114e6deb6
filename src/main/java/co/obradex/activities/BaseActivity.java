package co.obradex.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import co.obradex.Utils.ToastUtils;
import co.obradex.objects.ActivityManager;

public class BaseActivity extends AppCompatActivity {

	@Override
	@CallSuper
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (ActivityManager.getCurrentActivity() != this) {
			ActivityManager.setCurrentActivity(this);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(0x00000000);
		}
	}

	@Override
	@CallSuper
	protected void onDestroy() {
		super.onDestroy();
		
		if (ActivityManager.getCurrentActivity() == this) {
			ActivityManager.setCurrentActivity(null);
		}
	}

	public void showToast(String text, int duration, boolean important)
	{
		ToastUtils.showToastShort(this, text);
	}
}
