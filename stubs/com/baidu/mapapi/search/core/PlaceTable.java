// Part of the stand-in for Baidu's search server: the table of named places (places.txt beside this package) that GeoCoder and SuggestionSearch answer from.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each line of com/baidu/mapapi/search/places.txt (on the class path) is
 * name|address|city|province|latitude|longitude; # starts a comment.
 */
public final class PlaceTable {
	private static List<Place> places;

	public static final class Place {
		public final String name;
		public final String address;
		public final String city;
		public final String province;
		public final LatLng location;

		Place(String[] f) {
			name = f[0];
			address = f[1];
			city = f[2];
			province = f[3];
			location = new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
		}

		public PoiInfo toPoi() {
			PoiInfo poi = new PoiInfo();
			poi.name = name;
			poi.address = address;
			poi.city = city;
			poi.location = location;
			return poi;
		}
	}

	public static synchronized List<Place> all() {
		if (places == null) {
			List<Place> list = new ArrayList<Place>();
			InputStream in = PlaceTable.class.getResourceAsStream("/com/baidu/mapapi/search/places.txt");
			if (in == null) {
				throw new IllegalStateException("places.txt is not on the class path");
			}
			try {
				BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				String line;
				while ((line = r.readLine()) != null) {
					line = line.trim();
					if (line.length() > 0 && !line.startsWith("#")) {
						list.add(new Place(line.split("\\|")));
					}
				}
				r.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			places = list;
		}
		return places;
	}

	/**
	 * Places whose name or address holds text (or whose name text holds), those in city first; empty
	 * text finds nothing.
	 */
	public static List<Place> find(String text, final String city) {
		List<Place> found = new ArrayList<Place>();
		if (text == null || text.trim().length() == 0) {
			return found;
		}
		String t = text.trim();
		for (Place p : all()) {
			if (p.name.contains(t) || p.address.contains(t) || t.contains(p.name)) {
				found.add(p);
			}
		}
		Collections.sort(found, new Comparator<Place>() {
			public int compare(Place a, Place b) {
				return Boolean.compare(!a.city.equals(city), !b.city.equals(city));
			}
		});
		return found;
	}

	/** Places within radiusMeters of point, nearest first. */
	public static List<Place> near(final LatLng point, double radiusMeters) {
		List<Place> found = new ArrayList<Place>();
		for (Place p : all()) {
			if (distance(point, p.location) <= radiusMeters) {
				found.add(p);
			}
		}
		Collections.sort(found, new Comparator<Place>() {
			public int compare(Place a, Place b) {
				return Double.compare(distance(point, a.location), distance(point, b.location));
			}
		});
		return found;
	}

	/** Great-circle distance in metres. */
	static double distance(LatLng a, LatLng b) {
		double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
		double dla = la2 - la1, dlo = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dla / 2) * Math.sin(dla / 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
