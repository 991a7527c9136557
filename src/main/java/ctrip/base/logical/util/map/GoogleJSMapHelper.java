/*
 * Builds one HTML page that loads the Google Maps JavaScript API and defines script functions that
 * call back into a `window.mapDAO` object provided by the page's host. A single lazily created
 * instance first picks the API host from the cached country type, then assembles fixed HTML
 * fragments. getMapHTML joins those fragments around a freshly built inline script. The host must
 * be chosen before the fragments are built, because the API script tag reads
 * mGoogleHostDomainName.
 */
package ctrip.base.logical.util.map;

import android.os.Build;
import android.text.TextUtils;

import ctrip.android.location.CTCountryType;
import ctrip.android.location.CTLocationUtil;
import ctrip.business.bus.Bus;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class GoogleJSMapHelper {
	private static GoogleJSMapHelper instance;
	/**
	 * API host used when the cached country type is OVERSEA.
	 */
	private static String googleApisDomain = "https://maps.googleapis.com";

    static String googleCnDomain = "https://ditu.google.cn";
	/**
	 * Starts at the cn host and is changed only by initHostDomain; being public and static, the
	 * value outlives the instance and is read when the script tag is built.
	 */
	public static String mGoogleHostDomainName = googleCnDomain;

    private String headHtml;
	private String scriptTagHtml;
	private String styleHtml;
	private String bodyHtml;
	private String zoomControlScript;

	private GoogleJSMapHelper(){
		initHostDomain();
		initHtmlParts();
	}
	
	/**
	 * For Domestic, the host comes from a Bus lookup and replaces the current value only if it is
	 * non-empty. For OVERSEA, the googleapis host is used. Any other country type keeps whatever
	 * value is already set.
	 */
	private void initHostDomain() {
		CTCountryType ctCountryType = CTLocationUtil.getCachedCountryType();
		if(ctCountryType == CTCountryType.Domestic) {
			// The Bus result is cast to String and may be null or empty, which the following check
			// treats the same as "no override".
			String dGoogleHostDomainName = (String) Bus.callData(null, "hotel/db/get_google_map_js_url_id");
			if(!StringUtil.emptyOrNull(dGoogleHostDomainName)) {
				mGoogleHostDomainName = dGoogleHostDomainName;
			}
		
		}else if(ctCountryType == CTCountryType.OVERSEA) {
			mGoogleHostDomainName = googleApisDomain;
		}
	}

	/**
	 * Must run after initHostDomain. Every fragment here is computed once, so later changes to the
	 * host or country type do not affect an existing instance.
	 */
	private void initHtmlParts() {
		headHtml = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\" />";
		styleHtml = "<style type=\"text/css\">html { height: 100% } body { height: 100%; margin: 0; padding: 0 } #map_canvas { height: 100% }</style>";
		String googleMapServerAdress = mGoogleHostDomainName;
		LogUtil.d("tag", "googleMapServerAdress" + googleMapServerAdress);
		// The script tag defaults to the cn host, so an empty or null mGoogleHostDomainName still
		// produces a usable src URL.
		scriptTagHtml = "<script type=\"text/javascript\" src=\"" + googleCnDomain + "/maps/api/js?libraries=geometry&sensor=true&language=zhCN\">"+"</script>";
		if(!TextUtils.isEmpty(googleMapServerAdress)){
			scriptTagHtml = "<script type=\"text/javascript\" src=\"" + googleMapServerAdress+ "/maps/api/js?libraries=geometry&sensor=true&language=zhCN\">"+"</script>";
			
		}
		// Closes the head, which was left open so the API tag and inline script land inside it.
		// The body's onload calls initialize(), so the inline script must come before this
		// fragment.
		bodyHtml = "</head><body onload=\"initialize()\"><div id=\"map_canvas\" style=\"width:100%; height:100%\"></div></body></html>";
		// On API level 10 and below, the map shows its built-in zoom control at left centre. Newer
		// levels turn it off, leaving zoomIn()/zoomOut() as the scripted way to zoom.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			zoomControlScript = "zoomControl: true, zoomControlOptions: {position: google.maps.ControlPosition.LEFT_CENTER},";
		} else {
			zoomControlScript = "zoomControl: false,";
		}
	}

	/**
	 * Lazily creates the single instance. The first call fixes the host domain and the HTML parts
	 * for the life of the process.
	 */
	public static GoogleJSMapHelper getInstance() {
		if (instance == null) {
			instance = new GoogleJSMapHelper();
		}
		return instance;
	}

	/**
	 * Order is head, style, API script tag, inline script, body. The API must load before
	 * initialize() runs from the body's onload.
	 */
	public String getMapHTML() {
		StringBuilder html = new StringBuilder();
		html.append(headHtml).append(styleHtml).append(scriptTagHtml).append(buildScriptHtml()).append(bodyHtml);
		return html.toString();
	}

	/**
	 * Rebuilt on every call, with zoomControlScript spliced into mapOptions. The script reads data
	 * from mapDAO (getDataSize, getItemLat, getItemLon, getMarkerIcon, getItemName) and reports
	 * events back to it (load success or failure, centre and zoom changes, marker and star clicks,
	 * on-screen search).
	 */
	private String buildScriptHtml() {
		StringBuilder script = new StringBuilder();
		// initialize() calls onMapLoadFailed and returns if the API did not load, leaving map
		// null. addMarker() refuses to run while markers is non-empty, so clearMarker() must come
		// first. getScreenMapRadius() returns the spherical distance in metres from the centre to
		// the map's north edge at the same longitude. setMapCenterZoom() nudges the zoom +1 then
		// -1, ending at the original level. addStar() and setMyLocation() each replace their
		// previous marker. addStar() adds a title info window only when title is non-empty.
		// performClickMarker(i) fires the click listener that addMarkerInternal attached.
		script.append("<script type=\"text/javascript\">")
        .append("var map = null; var markers = []; var infoWindow = null; var star = null; var myLocation = null;")
        .append("function initialize() { ")
        .append("console.log('initialize()');")
        .append("if (typeof(google) === 'undefined'){console.log('google load error.'); window.mapDAO.onMapLoadFailed(); return;}")
        .append("console.log('init ok?');")
        .append("var mapOptions = { zoom: 18, ")
        .append(zoomControlScript)
        .append("mapTypeControl: false, streetViewControl: false, mapTypeId: google.maps.MapTypeId.ROADMAP };")
        .append("map = new google.maps.Map(document.getElementById('map_canvas'), mapOptions);")
        .append("infoWindow = new google.maps.InfoWindow({maxWidth:window.screen.availWidth/4 });")
        .append("google.maps.event.addListener(map, 'center_changed', function() { var center = map.getCenter(); window.mapDAO.onMapCenterChanged(center.lat(), center.lng()) }); ")
        .append("google.maps.event.addListener(map, 'zoom_changed', function() { window.mapDAO.onMapZoomChanged(map.getZoom()) }); ")
        .append("window.mapDAO.onMapLoaded(); }")
        .append("function addMarker() {console.log('addMarker()'); if (markers.length > 0) { console.log('?! markers is not empty'); return;\t } var markerSize = window.mapDAO.getDataSize();console.log('markerSize = '+markerSize); for (var i = 0; i < markerSize; i++) { addMarkerInternal(i); } }")
        .append("function addHotelDetailMapMarker() {console.log('addMarker()'); if (markers.length > 0) { console.log('?! markers is not empty'); return;\t } var markerSize = window.mapDAO.getDataSize();console.log('markerSize = '+markerSize); for (var i = 0; i < markerSize; i++) { addMarkerInternal(i); } }")
        .append("function clearMarker() {console.log('clearMarker()'); for (var i in markers) { console.log('clearMarker() '+i); +markers[i].setMap(null); } markers.length = 0; }")
        .append("function zoomToSpan(swLat,swLng,neLat,neLng) { console.log('zoomToSpan()'); var swLatLng = new google.maps.LatLng(swLat, swLng); var neLatLng = new google.maps.LatLng(neLat, neLng); var latLngBounds = new google.maps.LatLngBounds(swLatLng, neLatLng); map.fitBounds(latLngBounds); console.log('map.fitBounds()'); }")
        .append("function addMarkerInternal(index) { console.log('addMarkerInternal()'); var coordinate = new google.maps.LatLng(window.mapDAO.getItemLat(index), window.mapDAO.getItemLon(index)); ")
        .append("var marker = new google.maps.Marker({ position: coordinate, map: map, draggable: false, icon: window.mapDAO.getMarkerIcon(index) }); ")
        .append("markers.push(marker); ")
        .append(" google.maps.event.addListener(marker, 'click', function() { infoWindow.setContent(window.mapDAO.getItemName(index)); infoWindow.open(map, marker); window.mapDAO.onMarkerClicked(index); }); }")
        .append("function searchOnMap() { window.mapDAO.searchOnScreenMapBy(map.getCenter().lat(), map.getCenter().lng(), getScreenMapRadius()); }")
        .append("function getScreenMapRadius() { var center = map.getCenter(); " +
        		"var topCenter = new google.maps.LatLng(map.getBounds().getNorthEast().lat(), center.lng()); " +
        		"return google.maps.geometry.spherical.computeDistanceBetween(center, topCenter); }")
        .append("function setMapCenter(lat, lng) {console.log('setMapCenter()'); map.setCenter(new google.maps.LatLng(lat, lng)); }")
        .append("function setMapCenterAndZoom(lat, lng, zoom) { console.log('setMapCenterAndZoom('+lat+','+lng+','+zoom+')'); map.setCenter(new google.maps.LatLng(lat, lng)); map.setZoom(zoom); }")
        .append("function setMapCenterZoom(lat, lng) { console.log('setMapCenterZoom('+lat+','+lng+','+')'); map.setCenter(new google.maps.LatLng(lat, lng)); map.setZoom(map.getZoom()+1);  map.setZoom(map.getZoom()-1);}")
        .append("function addStar(lat,lng,title,iconPath){console.log('addStar()'); if(star !== null){ star.setMap(null); } var starLatLng = new google.maps.LatLng(lat, lng); " +
        		"star = new google.maps.Marker({ position: starLatLng, map: map, draggable: false, icon: iconPath }); " +
        		"if(title !== undefined && title.length > 0){ google.maps.event.addListener(star, 'click', function() { infoWindow.setContent(title); infoWindow.open(map, star); });}" +
        		" google.maps.event.addListener(star, 'click', function () { window.mapDAO.onStarMarkerClicked(); });}")
        .append("function removeStar(){console.log('removeStar()');\tstar.setMap(null); star = null;\t}")
        .append("function setMyLocation(lat,lng){console.log('setMyLocation()');if(myLocation !== null){myLocation.setMap(null);} " +
        		"var latLng = new google.maps.LatLng(lat, lng); " +
        		"myLocation = new google.maps.Marker({ position: latLng, map: map, draggable: false, icon: 'file:///android_asset/ico_map_locate.png' });  }")
        .append("function performClickMarker(index){google.maps.event.trigger(markers[index],'click');}")
        .append("function zoomIn(){ map.setZoom(map.getZoom()+1);}")
        .append("function zoomOut(){ map.setZoom(map.getZoom()-1);}").append("</script>");
		return script.toString();
	}

}
