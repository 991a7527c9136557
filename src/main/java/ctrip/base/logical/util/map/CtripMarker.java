/*
 * Wraps a Baidu map Marker so that callers use CtripLatLng and never touch the Baidu types.
 * Positions pass through CtripBaiduMapUtil: convertAmapToBaidu on the way in and
 * convertBaiduToAmap on the way out. Every method checks for a null marker; setters then do
 * nothing, and getters return null, or -1 for the anchors.
 */
package ctrip.base.logical.util.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

public class CtripMarker {
	private Marker marker;

	public CtripMarker(Marker marker) {
		this.marker = marker;
	}

	public void setPosition(CtripLatLng point) {
		// The point is converted before the null check, so conversion runs even when no marker is
		// wrapped.
		LatLng position = CtripBaiduMapUtil.convertAmapToBaidu(point);
		if (null != marker) {
			marker.setPosition(position);
		}

	}

	public CtripLatLng getPosition() {
		if (null != marker) {
			return CtripBaiduMapUtil.convertBaiduToAmap(marker.getPosition());
		}
		return null;
	}

	public void removeMarker() {
		if (null != marker) {
			marker.remove();
		}
	}

	public void setExtraInfo(Bundle extraInfo) {
		if (null != marker) {
			marker.setExtraInfo(extraInfo);
		}
	}

	public Bundle getExtraInfo() {
		if (null != marker) {
			return marker.getExtraInfo();
		}
		return null;
	}

	public void setAnchor(float anchorX, float anchorY) {
		if (null != marker) {
			marker.setAnchor(anchorX, anchorY);
		}
	}

	public float getAnchorX() {
		if (null != marker) {
			return marker.getAnchorX();
		}
		return -1;
	}

	public float getAnchorY() {
		if (null != marker) {
			return marker.getAnchorY();
		}
		return -1;
	}

	public void setTitle(String title) {
		if (null != marker) {
			marker.setTitle(title);
		}
	}

	public String getTitle() {
		if (null != marker) {
			return marker.getTitle();
		}
		return null;
	}

	public void setIcon(int resId) {
		if (null != marker) {
			// The icon is built from a drawable resource id.
			BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(resId);
			marker.setIcon(icon);

		}
	}

	public void setToTop() {
		if (null != marker) {
			marker.setToTop();
		}
	}

	public void setIcon(View view) {
		if (null != marker) {
			// The icon is built from a rendered View.
			BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);
			marker.setIcon(icon);
		}
	}

}
