/*
 * Runs the home-screen widget end to end. createWidget makes the provider start the monitor,
 * sender and refresh services. The sender fetches products from a StandInServer into WidgetHelper,
 * the refresher draws one product, and a click opens its URL. A shadow AppWidgetManager applies
 * per-provider and partial updates to the hosted views, so the test can read what a launcher would
 * show. A second test checks that an image-only update leaves the product name in place after the
 * widget is rebuilt.
 */
package ctrip.android.view.appwidget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.sender.commonality.httpsender.cachebean.ProductRecommendModel;
import ctrip.sender.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widget: enabling it starts the monitor, the sender fetches recommendations from
 * the app-server stand-in, the refresher shows one, and a tap opens the product's URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ProviderUpdatingAppWidgetManager.class)
public class WidgetTest {

    /** Robolectric's widget host applies only per-id updates; a launcher applies per-provider ones too. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdatingAppWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Applies a per-provider update to every widget id of that provider.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        /** A launcher applies a partial update onto the views it shows. */
        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            for (int id : appWidgetIds) {
                // Reapplies the partial views onto the existing hosted view, leaving fields the
                // update does not touch as they were.
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    private StandInServer server;

    /** the next start of that service (the app's own start also starts other services) */
    private static Intent nextStartedService(Application app, Class<?> service) {
        Intent intent;
        // Discards non-matching intents along the way, so callers must ask for services in the
        // order they were started. Throws once the queue is empty.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(service.getName() + " not started");
    }

    @After
    public void tearDown() throws Exception {
        // Only the first test starts a server, so this may still be null.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void widgetShowsRecommendationAndTapOpensIt() throws Exception {
        server = new StandInServer().start();

        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget runs the provider, which starts the services drained below.
        int widgetId = widgets.createWidget(CtripWidgetProvider.class, R.layout.common_ctripwidget_container_layout);

        // Monitor, sender and refresher are taken in this order because a skipped intent is lost.
        Intent monitor = nextStartedService(app, ScreenMonitorService.class);
        Robolectric.buildService(ScreenMonitorService.class, monitor).create();
        Intent sender = nextStartedService(app, WidgetSenderService.class);
        Intent refresher = nextStartedService(app, WidgetRefreshService.class);

        // The fetch runs off the main thread. The loop idles the main looper every 20 ms, for up
        // to ten seconds, until the product cache is filled.
        Robolectric.buildService(WidgetSenderService.class, sender).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        while (WidgetHelper.getInstance().getProductsCache() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(WidgetHelper.getInstance().getProductsCache());

        // The refresher runs only after the cache is filled, so it has a product to draw.
        Robolectric.buildService(WidgetRefreshService.class, refresher).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        View view = widgets.getViewFor(widgetId);
        String name = WidgetHelper.getInstance().getProduct().model.productname;
        assertEquals(name, ((TextView) view.findViewById(R.id.comment_product_tv)).getText().toString());
        // The price view shows "¥ " followed by the price.
        assertEquals("¥ " + WidgetHelper.getInstance().getProduct().model.price,
                ((TextView) view.findViewById(R.id.product_price_tv)).getText().toString());

        // The click sends the PendingIntent the refresher set on the root view, which starts the
        // activity checked below.
        view.findViewById(R.id.ctripwidget_vg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String productUrl = WidgetHelper.getInstance().getProduct().model.url;
        Intent opened;
        // The empty body skips started activities until one's data is the product URL. opened is
        // null if none matches.
        while ((opened = shadowOf(app).getNextStartedActivity()) != null && !productUrl.equals(opened.getDataString())) {
        }
        assertNotNull(productUrl + " not opened", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
    }

    @Test
    public void imageUpdateKeepsProductCard() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(CtripWidgetProvider.class, R.layout.common_ctripwidget_container_layout);
        ProductViewModel product = new ProductViewModel();
        product.model = new ProductRecommendModel();
        product.model.productname = "上海一日游";
        // The product has a name but no image yet, so the first refresh draws only text.
        WidgetHelper.getInstance().setProduct(product);
        CtripWidgetProvider provider = new CtripWidgetProvider();
        provider.onReceive(app, new Intent("ctrip.android.view.action.WIDGET_REFRESH"));

        // the product's image has loaded
        product.image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The image update arrives as a partial update, which the shadow reapplies onto the shown
        // view.
        provider.onReceive(app, new Intent("ctrip.android.view.action.IMAGE_UPDATE"));
        assertNotNull(((ImageView) widgets.getViewFor(widgetId).findViewById(R.id.product_iv)).getDrawable());
        // the launcher rebuilds the widget (e.g. on rotation) from the views it was last given
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(widgetId);
        TextView name = (TextView) widgets.getViewFor(widgetId).findViewById(R.id.comment_product_tv);
        assertNotNull(name);
        assertEquals("上海一日游", name.getText().toString());
    }
}
