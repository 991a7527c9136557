/*
 * Turns popup data (view type, title, snippet, favourite flag) into an AMap marker icon by asking
 * a caller-supplied adapter for a View and turning that View into a bitmap. The Builder collects
 * the values. getMarkerIcon renders again on every call and falls back to the default marker.
 */
package ctrip.base.logical.util.map;

import android.view.View;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;

public final class PopupInfoMarker {

	public interface PopupInfoMarkerAdapter {
		View getView(int viewType, String title, String snippet,
				boolean isFavorite);
	}

	public static final class Builder {
		private int viewType;
		private String title;
		private String snippet;
		private boolean isFavorite;
		private PopupInfoMarkerAdapter adapter;

		public Builder setViewType(int value) {
			viewType = value;
			return this;
		}

		public Builder setViewTitle(String value) {
			title = value;
			return this;
		}

		public Builder setViewSnippet(String value) {
			snippet = value;
			return this;
		}

		public Builder setViewIsFavorite(boolean value) {
			isFavorite = value;
			return this;
		}

		public Builder setViewAdapter(PopupInfoMarkerAdapter value) {
			adapter = value;
			return this;
		}

		/**
		 * Leaves isFavorite out, so the adapter always receives false for markers built this way.
		 */
		public PopupInfoMarker buildV1() {
			return new PopupInfoMarker(viewType, title, snippet, adapter);
		}

		public PopupInfoMarker build() {
			return new PopupInfoMarker(viewType, title, snippet, isFavorite,
					adapter);
		}
	}

	private int viewType;
	private String title;
	private String snippet;
	private boolean isFavorite;
	private PopupInfoMarkerAdapter adapter;

	private PopupInfoMarker(int viewType, String title, String snippet,
			PopupInfoMarkerAdapter adapter) {
		this.viewType = viewType;
		this.title = title;
		this.snippet = snippet;
		this.adapter = adapter;
	}

	private PopupInfoMarker(int viewType, String title, String snippet,
			boolean isFavorite, PopupInfoMarkerAdapter adapter) {
		this.viewType = viewType;
		this.title = title;
		this.snippet = snippet;
		this.isFavorite = isFavorite;
		this.adapter = adapter;
	}

	/**
	 * With no adapter, or when the adapter returns null, the default marker icon is returned.
	 */
	public BitmapDescriptor getMarkerIcon() {
		if (adapter != null) {
			View view = adapter.getView(viewType, title, snippet, isFavorite);
			if (view != null) {
				// UNSPECIFIED lets the view take its natural size. It must be measured and laid
				// out before its drawing cache is built, or it has no size to draw.
				view.measure(
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED));
				view.layout(0, 0, view.getMeasuredWidth(),
						view.getMeasuredHeight());
				view.buildDrawingCache();
				return BitmapDescriptorFactory.fromBitmap(view
						.getDrawingCache());
			}
		}

		return BitmapDescriptorFactory.defaultMarker();
	}
}
