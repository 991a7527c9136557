/*
 * Drives the home-screen product widget. Refresh broadcasts and system updates rebuild every
 * widget instance from the product held by WidgetHelper, image-update broadcasts swap in just the
 * bitmap, and the two jump actions log a code and open the URL carried in the intent extra. Taps
 * on the widget are wired back to this same receiver as explicit broadcasts, so a click returns
 * here through onReceive. Enabling the first widget starts ScreenMonitorService, and disabling the
 * last one stops it.
 */
package ctrip.android.view.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.R;

public class CtripWidgetProvider extends AppWidgetProvider {
	/**
	 * Reused on every refresh; each refresh overwrites their target class and the URL extra.
	 */
	private Intent productIntent;
	private Intent moreIntent;

	public CtripWidgetProvider(){
		productIntent = new Intent("ctrip.android.view.action.APPWIDGET_JUMP_PRODUCT");
		moreIntent = new Intent("ctrip.android.view.action.APPWIDGET_JUMP_MORE");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		// super.onReceive has already dispatched the standard widget events, such as update to
		// onUpdate, so only the custom actions are matched here.
		if ("ctrip.android.view.action.WIDGET_REFRESH".equals(action)) {
			refreshWidgets(context);
		} else if ("ctrip.android.view.action.APPWIDGET_JUMP_PRODUCT".equals(action)) {
			CtripActionLogUtil.logCode("c_widget_productRecommend");
			jumpToUrl(context, intent);
		} else if ("ctrip.android.view.action.APPWIDGET_JUMP_MORE".equals(action)) {
			CtripActionLogUtil.logCode("c_widget_productMore");
			jumpToUrl(context, intent);
		} else if ("ctrip.android.view.action.IMAGE_UPDATE".equals(action)) {
			refreshImage(context);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		refreshWidgets(context);
	}

	@Override
	public void onEnabled(Context context) {
		startMonitor(context);
	}

	@Override
	public void onDisabled(Context context) {
		stopMonitor(context);
	}

	private void refreshWidgets(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ComponentName widget = new ComponentName(context, CtripWidgetProvider.class);
		int ids[] = manager.getAppWidgetIds(widget);
		// With no widget instances placed, nothing is built or pushed.
		if (ids == null || ids.length == 0) {
			return;
		}

		ProductViewModel product = WidgetHelper.getInstance().getProduct();
		RemoteViews container;
		RemoteViews productView;

		container = new RemoteViews(context.getPackageName(), R.layout.common_ctripwidget_container_layout);
		productView = new RemoteViews(context.getPackageName(), R.layout.common_ctripwidget_layout);
		// A null product still pushes the container with an empty product layout and no click
		// handlers.
		if (product != null) {
			if (product.image != null && !product.image.isRecycled()) {
				productView.setImageViewBitmap(R.id.product_iv, product.image);
			}

			String productName;
			String originProductName = product.model.productname;
			// Names over 18 characters are cut to 18 plus "...", so a 25-character name shows as
			// 21 characters; null or empty names pass through unchanged.
			if (!TextUtils.isEmpty(originProductName) && originProductName.length() > 18) {
				productName = originProductName.substring(0, 18) + "...";
			} else {
				productName = originProductName;
			}
			productView.setTextViewText(R.id.comment_product_tv, productName);
			productView.setTextViewText(R.id.product_price_tv, context.getResources().getString(R.string.RMB) + " " + product.model.price);

			// Android 8+ 不向清单中的接收器投递隐式广播, 点击广播指明本接收器
			productIntent.setClass(context, CtripWidgetProvider.class);
			moreIntent.setClass(context, CtripWidgetProvider.class);
			productIntent.putExtra("extra_jump_url", product.model.url);
			// The "more" link carries the product title as its URL, which jumpToUrl then opens.
			moreIntent.putExtra("extra_jump_url", product.title);

			// Both PendingIntents share request code 0 but differ in action, so they stay separate
			// and FLAG_UPDATE_CURRENT only refreshes each one's extras; FLAG_IMMUTABLE keeps those
			// extras fixed once handed out.
			PendingIntent productPendingIntent = PendingIntent.getBroadcast(context, 0, productIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			productView.setOnClickPendingIntent(R.id.ctripwidget_vg, productPendingIntent);
			PendingIntent morePendingIntent = PendingIntent.getBroadcast(context, 0, moreIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			productView.setOnClickPendingIntent(R.id.more_tv, morePendingIntent);
			// Clears the container slot before adding the product view, so the slot holds only one
			// copy.
			container.removeAllViews(R.id.ctripwidget_container_vg);
			container.addView(R.id.ctripwidget_container_vg, productView);
		}  else {
			container.addView(R.id.ctripwidget_container_vg, productView);
		}
		// Updating by component name applies the same views to every instance of this widget.
		manager.updateAppWidget(new ComponentName(context, CtripWidgetProvider.class), container);
	}

	private void refreshImage(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ComponentName widget = new ComponentName(context, CtripWidgetProvider.class);
		int ids[] = manager.getAppWidgetIds(widget);
		if (ids == null || ids.length == 0) {
			return;
		}

		ProductViewModel product = WidgetHelper.getInstance().getProduct();
		RemoteViews container;

		container = new RemoteViews(context.getPackageName(), R.layout.common_ctripwidget_container_layout);
		if (product != null) {
			if (product.image != null && !product.image.isRecycled()) {
				container.setImageViewBitmap(R.id.product_iv, product.image);
			}
		}
		// partiallyUpdateAppWidget merges only the bitmap into the current views, keeping the text
		// and click handlers from the last full refresh.
		manager.partiallyUpdateAppWidget(ids, container);
	}

	private void jumpToUrl(Context context, Intent intent) {
		String url = intent.getStringExtra("extra_jump_url");
		// A null or empty URL is ignored, so nothing opens.
		if(!TextUtils.isEmpty(url)) {
			Intent toUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK is needed because the activity is started from a receiver's context, not
			// from an activity.
			toUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(toUrlIntent);
		}
	}

	private void startMonitor(Context context) {
		Intent intent = new Intent(context, ScreenMonitorService.class);
		context.startService(intent);
	}

	private void stopMonitor(Context context) {
		Intent intent = new Intent(context, ScreenMonitorService.class);
		context.stopService(intent);
	}
}
