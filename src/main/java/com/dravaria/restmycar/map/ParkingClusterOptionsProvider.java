/*
 * Supplies cluster icons for the map. Each cluster gets a balloon bitmap with its marker count
 * drawn in white at the center. The base bitmaps are decoded once in the constructor, and
 * generated icons are cached by count so that clusters of equal size reuse one descriptor. One
 * shared ClusterOptions object is returned every time, with only its icon replaced.
 */
package com.dravaria.restmycar.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.util.LruCache;

import com.androidmapsextensions.ClusterOptions;
import com.androidmapsextensions.ClusterOptionsProvider;
import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.dravaria.restmycar.R;

import java.util.List;

public class ParkingClusterOptionsProvider implements ClusterOptionsProvider {

	private static final int res[] = new int[] { R.drawable.balloon_s_n, R.drawable.balloon_l_n };
	/**
	 * Exclusive upper limits, paired by index with res: counts below 10 use the first drawable,
	 * and all others use the second. For example, 9 gives the first and 10 gives the second.
	 */
	private static final int forCounts[] = new int[] { 10, Integer.MAX_VALUE };

	private LruCache<Integer, BitmapDescriptor> cache;
	private Bitmap[] baseBitmaps;
	private Paint paint;
	private Rect bounds;
	private ClusterOptions clusterOptions;

	public ParkingClusterOptionsProvider(Resources resources) {
		// Holds icons for up to 128 distinct counts; beyond that the least recently used icon is
		// evicted.
		cache = new LruCache<Integer, BitmapDescriptor>(128);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bounds = new Rect();
		baseBitmaps = new Bitmap[res.length];
		for (int i = 0; i < res.length; i++) {
			baseBitmaps[i] = BitmapFactory.decodeResource(resources, res[i]);
		}
		// Centers the cluster icon on the cluster position.
		clusterOptions = new ClusterOptions().anchor(0.5f, 0.5f);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(resources.getDimension(R.dimen.map_textsize));
	}

	@Override
	public ClusterOptions getClusterOptions(List<Marker> markers) {
		int markersCount = markers.size();
		BitmapDescriptor icon = cache.get(markersCount);
		if (icon != null) {
			return clusterOptions.icon(icon);
		}
		int index = 0;
		// pick the first base bitmap whose count limit exceeds the cluster size
		for (Bitmap baseBitmap : baseBitmaps) {
			int forCount = forCounts[index++];
			if (markersCount < forCount) {
				// Draws on a mutable copy because Canvas needs a mutable bitmap and the decoded
				// base must stay clean for other counts.
				Bitmap bitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
				String text = String.valueOf(markersCount);
				paint.getTextBounds(text, 0, text.length(), bounds);
				float x = bitmap.getWidth() / 2.0f;
				// Centers the text vertically. bounds.top is negative above the baseline, so
				// subtracting it moves the baseline down. For example, height 40 with bounds top
				// -12 and bottom 0 gives (40 - 12) / 2 + 12 = 26.
				float y = (bitmap.getHeight() - bounds.height()) / 2.0f - bounds.top;
				Canvas canvas = new Canvas(bitmap);
				canvas.drawText(text, x, y, paint);
				icon = BitmapDescriptorFactory.fromBitmap(bitmap);
				cache.put(markersCount, icon);
				return clusterOptions.icon(icon);
			}
		}
		// Reached only when the count is at least Integer.MAX_VALUE.
		return null;
	}

}
